/*
 * Runs a name search through SearchByNameModel and reports the outcome to the SearchByNameView
 * passed to the constructor. search hands the keyword and album number to the model, with this
 * presenter as the callback, and the model later calls onSuccess or onFailure. A result with at
 * least one album goes to onSearchByNameLoaded. A null result or a null or empty album list is
 * treated as the error code "portal100022". Failures map to "eb2" or "500", and each error code is
 * both logged through Logger and passed to onSearchByNameError.
 */
package com.dorravik.newvideotwo.mvp.presenter;

import com.dorravik.newvideotwo.mvp.a.BasePresenter;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.a.Logger;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.beanResult.SearchByNameResult;
import com.dorravik.newvideotwo.mvp.model.SearchByNameModel;
import com.dorravik.newvideotwo.mvp.model.contract.SearchByNameSource;
import com.dorravik.newvideotwo.mvp.view.SearchByNameView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

/**
 * SearchByNamePresenter
 */

public class SearchByNamePresenter extends BasePresenter<SearchByNameView> implements ResultCallback<SearchByNameResult> {

    private SearchByNameSource model;
    private String keyword;

    public SearchByNamePresenter(SearchByNameView view) {
        super(view);
        model = new SearchByNameModel();
    }

    public void search(String keyword, String albumNum) {
        model.searchByName(keyword, albumNum, this);
        // Set after the request starts, so if the model calls back synchronously the callback runs
        // while keyword still holds the previous search.
        this.keyword = keyword;
    }

    @Override
    public void onSuccess(SearchByNameResult movieResult) {
        if (null == movieResult || movieResult.getAlbumList() == null || movieResult.getAlbumList().size() == 0) {
            AppLog.info("SearchByNamePresenter", "显示Dialog信息EB1");
            Logger.getInstance().log("portal100022");
            view.onSearchByNameError("portal100022");
            return;
        } else {
            AppLog.info("SearchByNamePresenter", "获取数据成功 searchStr=" + movieResult.getSearchStr());
            // The search string shown comes from the result itself, not from the stored keyword.
            view.onSearchByNameLoaded(movieResult, movieResult.getSearchStr());
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        String log;
        // instanceof also matches subclasses of these three exception types, so any of them gives
        // "eb2"; every other throwable gives "500".
        if (throwable instanceof TimeoutException || throwable instanceof ConnectException || throwable instanceof SocketTimeoutException) {
            AppLog.info("SearchByNamePresenter", "显示Dialog信息EB2");
            log = "eb2";

        } else {
            AppLog.info("SearchByNamePresenter", "显示Dialog信息EB3");
            log = "500";
        }
        Logger.getInstance().log(log);
        view.onSearchByNameError(log);
    }
}
