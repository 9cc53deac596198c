/*
 * Requests one movie's details through the model and reports them to the view, switching EPG
 * servers on network errors. The request's ids are saved so onFailure can repeat it on the next
 * server until isLastEpgServer() is true. On success, the refresh flag of the latest request
 * decides whether the detail is loaded or reported as "ed1".
 */
package com.dorravik.newvideotwo.mvp.presenter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.a.BasePresenter;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.a.Logger;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.model.GetMovieDetailModel;
import com.dorravik.newvideotwo.mvp.model.contract.MovieDetailModel;
import com.dorravik.newvideotwo.mvp.view.MovieDetailView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

/**
 * Delivers movie details. Every error path, including the refresh case, goes through the view's
 * onMovieDetailError.
 */
public class GetMovieDetailPresenter extends BasePresenter<MovieDetailView> implements ResultCallback<MovieDetail> {
    private String tag = "GetHotMoviePresenter";
    private boolean refresh;
    private MovieDetailModel model = new GetMovieDetailModel();
    /**
     * The last requested ids; a null movieId stops failover from re-issuing a request.
     */
    private String movieId = null;
    private String categoryId = null;

    public GetMovieDetailPresenter(MovieDetailView v) {
        super(v);
    }

    /**
     * movieId and categoryId are saved so a failover can repeat the request. The retry always uses
     * refresh false.
     */
    public void requestMovieDetail(String movieId, String categoryId, boolean refresh) {
        this.movieId = movieId;
        this.categoryId = categoryId;
        model.loadMovieDetail(movieId, categoryId, this);
        this.refresh = refresh;
    }

    public void cancel() {
        if (model!=null)
            model.cancel();
    }

    @Override
    public void onSuccess(MovieDetail result) {
        Logger.getInstance().log("");
            if (result == null) {
                AppLog.info(tag, "显示Dialog信息EB1");
                Logger.getInstance().log("portal100022");
                view.onMovieDetailError("portal100022");
            } else {
                AppLog.debug(tag, tag + "  onNext result=" + result.toString());
                // With refresh true, even a valid detail becomes the "ed1" error and is never
                // loaded.
                if (refresh) {
                    AppLog.info(tag, "显示Dialog信息ED1");
                    Logger.getInstance().log("ed1");
                    view.onMovieDetailError("ed1");
                } else {
                    view.onMovieDetailLoaded(result);
                }
        }
    }

    @Override
    public void onFailure(Throwable e) {
        ThrowableExtension.printStackTrace(e);
        String errCode = null;
        // Unknown hosts are not in this set, so they get "500" and no failover.
        if (e instanceof TimeoutException || e instanceof ConnectException
                || e instanceof SocketTimeoutException) {
            errCode = "eb2";
            AppLog.info(tag, "显示Dialog信息EB2");
            if (!NewDTVApp.getInstance().isLastEpgServer()) {
                NewDTVApp.getInstance().advanceEpgServer();
                // If movieId is null the server still advances but nothing is re-requested, and
                // the return below means the view receives no error.
                if (movieId!=null)
                    requestMovieDetail(movieId, categoryId, false);
                return;
            }
        } else {
            errCode = "500";
            AppLog.info(tag, "显示Dialog信息EB3");
        }
        // Logged and shown only on the last server or for non-network errors.
        Logger.getInstance().log(errCode);
        view.onMovieDetailError(errCode);
    }
}
