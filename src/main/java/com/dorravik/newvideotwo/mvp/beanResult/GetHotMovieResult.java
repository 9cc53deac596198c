/*
 * Holds the reply's movie list. getData hands out the stored list itself and returns null when
 * none was set.
 */
package com.dorravik.newvideotwo.mvp.beanResult;

import com.dorravik.newvideotwo.mvp.bean.MovieDetail;

import java.io.Serializable;
import java.util.List;

/**
 * The movies of one list request (hot, all or today's).
 */
public class GetHotMovieResult implements Serializable {

    private List<MovieDetail> data;

    public List<MovieDetail> getData() {
        return data;
    }

    public void setData(List<MovieDetail> data) {
        this.data = data;
    }
}
