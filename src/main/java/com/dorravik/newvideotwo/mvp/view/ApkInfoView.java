/*
 * Receives a loaded APK info item or an error message, each paired with an int position.
 */
package com.dorravik.newvideotwo.mvp.view;

import com.dorravik.newvideotwo.mvp.bean.ApkInfoItem;

public interface ApkInfoView {

    void onApkInfoLoaded(ApkInfoItem result, int position);

    void onApkInfoError(String msg, int position);
}
