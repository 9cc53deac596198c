package com.dorravik.newvideotwo.mvp.model.contract;

import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;

public interface SearchByContentSource {
    /**
     * Results arrive via callback; SearchByContentModel calls it synchronously.
     */
    void searchByContent(MovieDetail mMovieDetail, ResultCallback callback);
}
