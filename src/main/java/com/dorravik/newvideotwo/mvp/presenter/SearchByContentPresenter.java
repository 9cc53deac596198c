/*
 * Passes a movie to the content search model and turns its callback into view calls. The model
 * used here answers before returning, so the view method runs on the caller's thread before
 * searchByContent returns. A non-empty album list is shown; a null or empty one becomes
 * "portal100022". Failures become "eb2" or "500" without retry.
 */
package com.dorravik.newvideotwo.mvp.presenter;

import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.a.BasePresenter;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.a.Logger;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.beanResult.SearchByContentResult;
import com.dorravik.newvideotwo.mvp.model.SearchByContentModel;
import com.dorravik.newvideotwo.mvp.model.contract.SearchByContentSource;
import com.dorravik.newvideotwo.mvp.view.SearchByContentView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public class SearchByContentPresenter extends BasePresenter<SearchByContentView> implements ResultCallback<SearchByContentResult>{
    private SearchByContentSource model = new SearchByContentModel();

    public SearchByContentPresenter(SearchByContentView v) {
        super(v);
    }

    public void searchByContent(MovieDetail mMovieDetail) {
        model.searchByContent(mMovieDetail, this);
    }

    @Override
    public void onSuccess(SearchByContentResult result) {
            // An empty list is an error here, so a movie with no related albums, even after the
            // category fallback, shows "portal100022".
            if (result == null || result.getAlbumList() == null || result.getAlbumList().size() == 0) {
                AppLog.info("SearchByContentPresenter", "显示Dialog信息EB1");
                Logger.getInstance().log("portal100022");
                view.onSearchByContentError("portal100022");
            } else {
                AppLog.info("SearchByContentPresenter", "获取数据成功");
                view.onSearchByContentLoaded(result);
            }
    }

    @Override
    public void onFailure(Throwable e) {
        String errCode = null;
        // Timeout and connection failures give "eb2" and any other throwable gives "500"; no stack
        // trace is printed and nothing is retried.
        if (e instanceof TimeoutException || e instanceof ConnectException
                || e instanceof SocketTimeoutException) {
            errCode = "eb2";
            AppLog.info("SearchByContentPresenter", "显示Dialog信息EB2");
        } else {
            errCode = "500";
            AppLog.info("SearchByContentPresenter", "显示Dialog信息EB3");
        }
        Logger.getInstance().log(errCode);
        view.onSearchByContentError(errCode);
    }
}
