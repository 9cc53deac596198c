package com.dorravik.newvideotwo.mvp.model.contract;

import com.dorravik.newvideotwo.mvp.a.ResultCallback;

public interface MovieDetailModel {
    /**
     * The presenter re-issues the same movieId and categoryId pair on server failover.
     */
    void loadMovieDetail(String movieId,String categoryId, ResultCallback callback);
    void cancel();
}
