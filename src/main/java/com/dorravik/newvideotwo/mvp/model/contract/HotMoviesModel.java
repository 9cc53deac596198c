package com.dorravik.newvideotwo.mvp.model.contract;

import com.dorravik.newvideotwo.mvp.a.ResultCallback;

public interface HotMoviesModel {
    /**
     * from and to, the first and last index of the range, come unchanged from the presenter's
     * request.
     */
    void loadHotMovies(ResultCallback callback, int from, int to);
    void cancel();
}
