/*
 * Contract for loading column contents into a callback, with a refresh flag, and cancelling the
 * load.
 */
package com.dorravik.newvideotwo.mvp.model.contract;

import com.dorravik.newvideotwo.mvp.a.ResultCallback;

public interface GetColumnsModel {
    void loadColumnContents(String columnId, ResultCallback callback, boolean refresh);
    void cancel();
}
