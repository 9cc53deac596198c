package com.dorravik.newvideotwo.mvp.view;

import com.dorravik.newvideotwo.mvp.bean.MovieDetail;

/**
 * The error callback here keeps the name onFilterContentError.
 */
public interface MovieDetailView {

    void onMovieDetailLoaded(MovieDetail cmsResult);

    void onFilterContentError(String msg);
}
