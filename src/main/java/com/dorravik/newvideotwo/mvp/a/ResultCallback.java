/*
 * Receives the outcome of an asynchronous load: the models call onSuccess with the parsed data or
 * onFailure with the error.
 */
package com.dorravik.newvideotwo.mvp.a;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onFailure(Throwable t);

    /**
     * Each nested interface extends the raw type and adds nothing, so its onSuccess takes Object.
     */
    public interface ColumnsCallback extends ResultCallback {
    }

    public interface AllMovieCallback extends ResultCallback {
    }
    public interface HotMovieCallback extends ResultCallback {
    }
    public interface TodayMovieCallback extends ResultCallback {
    }
    public interface FilterContentCallback extends ResultCallback {
    }
    public interface ApkInfoCallback extends ResultCallback {
    }
    public interface MovieDetailCallback extends ResultCallback {
    }

}
