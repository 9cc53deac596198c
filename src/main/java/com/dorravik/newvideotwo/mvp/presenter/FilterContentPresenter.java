/*
 * Forwards a country, tag and year filter request to the model and turns its callback into view
 * updates. A non-empty album list goes to onFilterContentLoaded. A null or empty result, or any
 * failure, becomes an error code that is logged and then passed to onFilterContentError. There is
 * no server failover and no cancel.
 */
package com.dorravik.newvideotwo.mvp.presenter;

import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.a.BasePresenter;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.a.Logger;
import com.dorravik.newvideotwo.mvp.beanResult.FilterContentResult;
import com.dorravik.newvideotwo.mvp.model.GetFilterContentModel;
import com.dorravik.newvideotwo.mvp.model.contract.FilterContentModel;
import com.dorravik.newvideotwo.mvp.view.FilterContentView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public class FilterContentPresenter extends BasePresenter<FilterContentView> implements ResultCallback<FilterContentResult> {
    /**
     * The last requested filter values, read only by the success log line.
     */
    private String tag;
    private String country;
    private String year;
    private FilterContentModel model = new GetFilterContentModel();

    public FilterContentPresenter(FilterContentView v) {
        super(v);
    }

    public void filterContent(String country, String tag, String year) {
        model.loadFilterContent(country, tag, year, this);
        this.country = country;
        this.tag = tag;
        this.year = year;
    }

    @Override
    public void onSuccess(FilterContentResult result) {
            // A null result, a null list and an empty list all give the same "portal100022" error.
            if (result == null || result.getAlbumList() == null || result.getAlbumList().size() == 0) {
                AppLog.info("FilterContentPresenter", "显示Dialog信息EB1");
                Logger.getInstance().log("portal100022");
                view.onFilterContentError("portal100022");
            } else {
                AppLog.info("FilterContentPresenter", "获取数据成功" + " country=" + this.country + " tag=" + this.tag + " year=" + this.year);
                // The second argument to onFilterContentLoaded is null on this path.
                view.onFilterContentLoaded(result, null);
            }
    }

    @Override
    public void onFailure(Throwable e) {
        String errCode = null;
        // Only timeout and connection failures map to "eb2"; anything else, including an unknown
        // host, maps to "500".
        if (e instanceof TimeoutException || e instanceof ConnectException
                || e instanceof SocketTimeoutException) {
            errCode = "eb2";
            AppLog.info("FilterContentPresenter", "显示Dialog信息EB2");
        } else {
            errCode = "500";
            AppLog.info("FilterContentPresenter", "显示Dialog信息EB3");
        }
        Logger.getInstance().log(errCode);
        view.onFilterContentError(errCode);
    }
}
