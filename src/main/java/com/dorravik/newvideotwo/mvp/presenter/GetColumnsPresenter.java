/*
 * Loads column contents through the model, gathers successful batches into one reusable aggregate,
 * and hands it to the view once every requested id has been answered. requestColumn seeds a one-id
 * list, while requestColumns loads with a null id. onSuccess appends each batch and then either
 * requests the next id or delivers the aggregate. Network failures move to the next EPG server and
 * repeat the load, and reach the view as "eb2" only on the last server; other failures become
 * "500".
 */
package com.dorravik.newvideotwo.mvp.presenter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.a.BasePresenter;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.a.Logger;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResult;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResultData;
import com.dorravik.newvideotwo.mvp.model.GetColumnsByTypeModel;
import com.dorravik.newvideotwo.mvp.model.contract.GetColumnsModel;
import com.dorravik.newvideotwo.mvp.view.GetColumnsView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class GetColumnsPresenter extends BasePresenter<GetColumnsView> implements ResultCallback<GetColumnsResult>{
    private String tag = "GetColumnsPresenter";
    /**
     * Passed on to follow-up loads and to the id-list failover retry.
     */
    private boolean refresh;
    private GetColumnsModel model = new GetColumnsByTypeModel();
    private long requestTime = 0;
    /**
     * Nothing here changes it, so every view call passes page 0.
     */
    private int pageNo = 0;
    /**
     * Counts the successful batches in the current chain and doubles as the index of the next id
     * to load.
     */
    private int mTotalSize = 0;
    private List<String> ids = null;
    /**
     * Aggregate handed to the view; the same object is reused for every request, so its data is
     * emptied when a new request starts.
     */
    private GetColumnsResult mTempResult;
    private List<GetColumnsResultData> mTempColumnsResult = new ArrayList<GetColumnsResultData>();

    public GetColumnsPresenter(GetColumnsView v) {
        super(v);
        mTotalSize = 0;
        mTempResult = new GetColumnsResult();
        // At construction the aggregate is given mTempColumnsResult as its data list.
        mTempResult.setData(mTempColumnsResult);
    }

    public void cancel() {
        if (model!=null) {
            model.cancel();
        }
    }

    /**
     * ids holds exactly this one id, so the first success completes the request. mTotalSize counts
     * successes and is reset here, and the data collected by an earlier request is emptied.
     */
    public void requestColumn(String id, boolean refresh) {
        AppLog.debug(tag, "GetColumnContentsBean");
        this.refresh = refresh;
        mTotalSize = 0;
        mTempResult.getData().clear();
        ids = new ArrayList<String>();
        ids.add(id);
        model.loadColumnContents(ids.get(0), this, refresh);
        requestTime = System.currentTimeMillis();
    }

    public void requestColumns(boolean refresh) {
        AppLog.debug(tag, "GetColumnContentsBean");
        this.refresh = refresh;
        // While ids is still null, onSuccess delivers after the first non-empty batch.
        model.loadColumnContents(null, this, refresh);
        requestTime = System.currentTimeMillis();
        mTempColumnsResult.clear();
        mTempResult.getData().clear();
    }

    @Override
    public void onSuccess(GetColumnsResult result) {
        Logger.getInstance().log("");
            if (result == null || result.getData() == null || result.getData().size() <= 0) {
                AppLog.info(tag, "显示Dialog信息EB1");
                Logger.getInstance().log("portal100022");
                view.onColumnsError("portal100022", pageNo);
            } else {
                // addAll copies the element references, so clearing result's own list below leaves
                // the aggregate intact.
                mTempResult.getData().addAll(result.getData());
                mTotalSize += 1;

                AppLog.debug(tag, tag + "  onNext mTotalSize=" + mTotalSize + " result=" + result.toString());
                result.getData().clear();
                // load the next requested column until all are collected
                if (ids == null || mTotalSize >= ids.size()) {
                    view.onColumnsLoaded(mTempResult, pageNo);
                } else {
                    model.loadColumnContents(ids.get(mTotalSize), this, refresh);
                }
            }
    }

    @Override
    public void onFailure(Throwable e) {
        ThrowableExtension.printStackTrace(e);
        String errCode = null;
        if (e instanceof TimeoutException || e instanceof ConnectException
                || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            errCode = "eb2";
            AppLog.info(tag, "显示Dialog信息EB2");
            if (!NewDTVApp.getInstance().isLastEpgServer()) {
                NewDTVApp.getInstance().advanceEpgServer();
                // The retry restarts from the first id when an id list exists; otherwise it reruns
                // the null-id load, which clears the collected data.
                if (ids != null && ids.size() > 0)
                    model.loadColumnContents(ids.get(0), this, refresh);
                else
                    requestColumns(false);
                // Returning skips the error log and the view call, so nothing reaches the view
                // while servers remain.
                return;
            }
        } else {
            errCode = "500";
            AppLog.info(tag, "显示Dialog信息EB3");
        }
        Logger.getInstance().log(errCode);
        view.onColumnsError(errCode, pageNo);

        if (e instanceof org.xutils.ex.HttpException) {
        }
    }
}
