/*
 * Receives a loaded columns result or an error message, each paired with an int position.
 */
package com.dorravik.newvideotwo.mvp.view;

import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResult;

public interface GetColumnsView {

    void onColumnsLoaded(GetColumnsResult result, int position);

    void onColumnsError(String msg, int position);
}
