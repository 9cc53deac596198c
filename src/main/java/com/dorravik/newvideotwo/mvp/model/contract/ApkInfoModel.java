/*
 * Contract for loading APK information into a callback, and for cancelling that load.
 */
package com.dorravik.newvideotwo.mvp.model.contract;

import com.dorravik.newvideotwo.mvp.a.ResultCallback;

public interface ApkInfoModel {
    void loadApkInfo(ResultCallback callback);
    void cancel();
}
