package com.dorravik.newvideotwo.mvp.model.contract;

import com.dorravik.newvideotwo.mvp.a.ResultCallback;

public interface MovieDetailModel {
    /**
     * The presenter re-issues the same movieId and type pair on server failover.
     */
    void loadMovieDetail(String movieId,String type, ResultCallback callback);
    void cancel();
}
