/*
 * Loads a range of movies through one of three models chosen at construction and passes the result
 * to the view. The from and to bounds are stored on each load, so a network failure can replay the
 * same range after switching EPG servers. Successful results go to onHotMovieLoaded. A null
 * result, null data, or a failure on the last server becomes an error code for onHotMovieError.
 */
package com.dorravik.newvideotwo.mvp.presenter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.a.BasePresenter;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.a.Logger;
import com.dorravik.newvideotwo.mvp.beanResult.GetHotMovieResult;
import com.dorravik.newvideotwo.mvp.model.GetAllMovieModel;
import com.dorravik.newvideotwo.mvp.model.GetHotMovieModel;
import com.dorravik.newvideotwo.mvp.model.GetTodayMovieModel;
import com.dorravik.newvideotwo.mvp.model.contract.HotMoviesModel;
import com.dorravik.newvideotwo.mvp.view.GetHotMovieView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public class GetHotMoviePresenter extends BasePresenter<GetHotMovieView> implements ResultCallback<GetHotMovieResult>{
    private String tag = "GetHotMoviePresenter";
    private boolean refresh;
    private HotMoviesModel model = null;
    private int from = 0;
    private int to = 0;

    /**
     * type 0 selects GetHotMovieModel, 1 selects GetAllMovieModel and any other value selects
     * GetTodayMovieModel, so model is set by every path of the constructor.
     */
    public GetHotMoviePresenter(GetHotMovieView v, int type) {
        super(v);
        if (type == 0)
            model = new GetHotMovieModel();
        else if (type == 1)
            model = new GetAllMovieModel();
        else
            model = new GetTodayMovieModel();
    }

    public void cancel() {
        if (model!=null)
            model.cancel();
    }

    /**
     * from and to are saved so a server failover can reload the same range.
     */
    public void loadHotMovies(boolean refresh, int from, int to) {
            this.from = from;
            this.to = to;
            if (model!=null)
                model.loadHotMovies(this, from, to);
            this.refresh = refresh;
    }

    @Override
    public void onSuccess(GetHotMovieResult result) {
            Logger.getInstance().log("");
            // An empty data list does not match this test and is passed to onHotMovieLoaded; only
            // a null result or null data produce "portal100022".
            if (result == null || result.getData() == null || result.getData().size() < 0) {
                AppLog.info(tag, "显示Dialog信息EB1");
                Logger.getInstance().log("portal100022");
                view.onHotMovieError("portal100022");
            } else {
                AppLog.debug(tag, tag + "  onNext result=" + result.toString());
                view.onHotMovieLoaded(result);
            }
    }

    @Override
    public void onFailure(Throwable e) {
        ThrowableExtension.printStackTrace(e);
        String errCode = null;
        // Timeouts, refused connections and unknown hosts count as network errors and may trigger
        // failover; anything else is "500" with no retry.
        if (e instanceof TimeoutException || e instanceof ConnectException
                || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            errCode = "eb2";
            AppLog.info(tag, "显示Dialog信息EB2");
            // While the EPG server is unavailable, each network failure advances to the next
            // server and repeats the same range with refresh false. No error reaches the view until
            // isLastEpgServer() returns true or a non-network error occurs.
            if (!NewDTVApp.getInstance().isLastEpgServer()) {
                NewDTVApp.getInstance().advanceEpgServer();
                loadHotMovies(false, from, to);
                return;
            }
        } else {
            errCode = "500";
            AppLog.info(tag, "显示Dialog信息EB3");
        }
        // Reached only on the last server or for a non-network error; the code is logged before
        // the view sees it.
        Logger.getInstance().log(errCode);
        view.onHotMovieError(errCode);
    }
}
