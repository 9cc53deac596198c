package com.dorravik.newvideotwo.mvp.model.contract;

import com.dorravik.newvideotwo.mvp.a.ResultCallback;

public interface HotMoviesModel {
    /**
     * page and pageSize come unchanged from the presenter's request.
     */
    void loadHotMovies(ResultCallback callback, int page, int pageSize);
    void cancel();
}
