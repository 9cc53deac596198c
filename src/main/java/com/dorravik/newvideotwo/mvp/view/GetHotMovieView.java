/*
 * Receives either a loaded hot-movie result or an error message.
 */
package com.dorravik.newvideotwo.mvp.view;

import com.dorravik.newvideotwo.mvp.beanResult.GetHotMovieResult;

public interface GetHotMovieView {

    void onHotMovieLoaded(GetHotMovieResult result);

    void onHotMovieError(String msg);
}
