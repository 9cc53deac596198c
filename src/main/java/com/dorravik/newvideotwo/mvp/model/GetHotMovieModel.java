/*
 * Fetches the hot-movie list and delivers the parsed GetHotMovieResult to a ResultCallback on the
 * handler's thread, retrying timeouts. loadHotMovies builds a bearer-token GET on a client with
 * the log interceptor and fixed timeouts, then enqueues it; the OkHttp callback either re-enqueues
 * a timed-out request or posts a failure or the result to handler. cancel removes pending posts
 * and stops the tracked call.
 */
package com.dorravik.newvideotwo.mvp.model;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.os.Handler;

import com.dorravik.newvideotwo.ApiUrls;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.log.ErrorLog;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.JsonUtils;
import com.dorravik.newvideotwo.mvp.beanResult.GetHotMovieResult;
import com.dorravik.newvideotwo.mvp.model.contract.HotMoviesModel;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

public class GetHotMovieModel implements HotMoviesModel {
    private okhttp3.Call call;
    private String tag = "GetHotMovieModel";
    /**
     * Bound to the Looper of the thread that constructs the model; every posted callback runs on
     * that thread.
     */
    Handler handler = new Handler();
    private int retryCount = 0;

    @Override
    public void cancel() {
        // Posts are removed before the call is stopped, so a result already queued is not
        // delivered after cancel.
        handler.removeCallbacksAndMessages(null);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void loadHotMovies(final ResultCallback callback, int from, int to) {
        AppLog.log(tag, "getHotMovie");
        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .header("Cache-Control", "no-cache")
                .header("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                .url(ApiUrls.getHotMovieUrl())
                .get()
                .build();
        // A connect may wait up to 10 s and each read up to 20 s; going past either raises the
        // SocketTimeoutException that the retry branch checks for.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(NewDTVApp.getInstance().logInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        try {
            call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final okhttp3.Call call, final IOException e) {

                    // Only SocketTimeoutException is retried. retryCount is an instance field that
                    // is never reset here, so every load on this model shares three retries. The
                    // retry is kept in call, so cancel stops it too.
                    if ((e instanceof SocketTimeoutException) && retryCount < 3) {
                        // On a fresh instance a load can make four attempts: retryCount goes 1, 2,
                        // 3 on the first three timeouts, and the fourth takes the else branch.
                        retryCount++;
                        okhttp3.Call retryCall = client.newCall(call.request());
                        GetHotMovieModel.this.call = retryCall;
                        // The same callback object is reused, so the retry's response also goes
                        // through onResponse below.
                        retryCall.enqueue(this);
                    } else {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        // Posted like the results; a call that cancel stopped reports nothing.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!call.isCanceled())
                                    callback.onFailure(e);
                            }
                        });
                    }
                }

                @Override
                public void onResponse(final okhttp3.Call call, final Response response) throws IOException {
                    // The body is read in full before the status is known, so a failing status
                    // still downloads it.
                    final String responseData = response.body().string();

                    // 200 and 206 are accepted. Other statuses fail through handler, like the
                    // results.
                    if (response.code() != 200 && response.code() != 206) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(new Exception());
                            }
                        });
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The body becomes the value of data, e.g. [{...}] turns into
                                // {data:[{...}]}, which fills the result's data list.
                                GetHotMovieResult result = JsonUtils.fromJson("{data:" + responseData + "}", GetHotMovieResult.class);
                                if (result != null) {
                                    // A null parse calls neither callback method.
                                    callback.onSuccess(result);

                                }
                            } catch (Exception ex) {
                                // Parse errors and exceptions thrown by onSuccess both land here;
                                // each is reported through onFailure and to ErrorLog.
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                                callback.onFailure(ex);
                                ErrorLog.reportMessage("something wrong with data.");
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            // Only errors from creating or enqueueing the call reach this catch, and they go to
            // the callback on the calling thread, not through handler.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            callback.onFailure(ex);
        }
    }
}
