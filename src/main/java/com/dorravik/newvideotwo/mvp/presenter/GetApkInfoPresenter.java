/*
 * Requests APK information from the model and turns the callback into view calls that carry either
 * an error code or the loaded item. The refresh flag saved by requestData decides what a success
 * means: with refresh true, a valid result is reported as error "ed1" instead of being loaded.
 * Failures are sorted into network ("eb2") and other ("500") codes, logged, and passed to the view
 * without retry.
 */
package com.dorravik.newvideotwo.mvp.presenter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.a.BasePresenter;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.a.Logger;
import com.dorravik.newvideotwo.mvp.bean.ApkInfoItem;
import com.dorravik.newvideotwo.mvp.model.GetApkInfoModel;
import com.dorravik.newvideotwo.mvp.model.contract.ApkInfoModel;
import com.dorravik.newvideotwo.mvp.view.ApkInfoView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public class GetApkInfoPresenter extends BasePresenter<ApkInfoView> implements ResultCallback<ApkInfoItem> {
    private String tag = "GetApkInfoPresenter";
    private boolean refresh;
    /**
     * Nothing in this class changes it, so every view call made here passes page 1.
     */
    private int page = 1;
    private ApkInfoModel model = new GetApkInfoModel();

    public GetApkInfoPresenter(ApkInfoView v) {
        super(v);
    }

    public void requestData(boolean refresh) {
        AppLog.debug(tag, "requestData");
        // refresh is stored before the load starts, so it is already set if the model calls back
        // synchronously.
        this.refresh = refresh;
        model.loadApkInfo(this);
    }

    public void cancel() {
        if (model!=null)
            model.cancel();
    }

    @Override
    public void onSuccess(ApkInfoItem result) {
        Logger.getInstance().log("");
        if (result == null) {
            AppLog.info(tag, "显示Dialog信息EB1");
            Logger.getInstance().log("portal100022");
            view.onApkInfoError("portal100022", 1);
        } else {
            if (refresh) {
                AppLog.info(tag, "显示Dialog信息ED1");
                Logger.getInstance().log("ed1");
                view.onApkInfoError("ed1", page);
            } else {
                view.onApkInfoLoaded(result, page);
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // The stack trace is printed before classification; unknown hosts fall into the "500"
        // branch.
        ThrowableExtension.printStackTrace(e);
        String errCode = null;
        if (e instanceof TimeoutException || e instanceof ConnectException
                || e instanceof SocketTimeoutException) {
            errCode = "eb2";
            AppLog.info(tag, "显示Dialog信息EB2");
        } else {
            errCode = "500";
            AppLog.info(tag, "显示Dialog信息EB3");
        }
        Logger.getInstance().log(errCode);
        view.onApkInfoError(errCode, 1);
        if (e instanceof org.xutils.ex.HttpException) {
        }
    }
}
