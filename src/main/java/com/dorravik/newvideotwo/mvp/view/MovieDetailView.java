package com.dorravik.newvideotwo.mvp.view;

import com.dorravik.newvideotwo.mvp.bean.MovieDetail;

/**
 * Receives either the movie's details or an error message.
 */
public interface MovieDetailView {

    void onMovieDetailLoaded(MovieDetail cmsResult);

    void onMovieDetailError(String msg);
}
