/*
 * Fetches a range of movies from the movies URL and hands the parsed GetHotMovieResult to a
 * ResultCallback on the handler's thread. loadHotMovies builds a GET with a bearer token and a
 * Range header and enqueues it; the OkHttp callback either re-enqueues a timed-out request or
 * posts a failure or the parsed result to handler. cancel removes pending posts and stops the call
 * held in call.
 */
package com.dorravik.newvideotwo.mvp.model;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.os.Handler;

import com.dorravik.newvideotwo.ApiUrls;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.JsonUtils;
import com.dorravik.newvideotwo.mvp.beanResult.GetHotMovieResult;
import com.dorravik.newvideotwo.mvp.model.contract.HotMoviesModel;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class GetAllMovieModel implements HotMoviesModel {
    private okhttp3.Call call;
    private String tag = "GetAllMovieModel";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this model, so
     * that thread needs one; every posted callback runs there.
     */
    Handler handler = new Handler();
    private int retryCount = 0;

    @Override
    public void cancel() {
        // Pending posts go first, so a result already posted but not yet run is not delivered
        // after cancel.
        handler.removeCallbacksAndMessages(null);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void loadHotMovies(final ResultCallback callback, int from, int to) {
        AppLog.log(tag, "getHotMovie");
        // Range is sent as from-to, e.g. from 0 and to 19 give 0-19.
        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .header("Cache-Control", "no-cache")
                .header("Range", from + "-" + to)
                .header("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                .url(ApiUrls.getMoviesUrl())
                .get()
                .build();
        // A new client per load with OkHttp's default timeouts, which decide when a
        // SocketTimeoutException reaches the retry branch.
        final OkHttpClient client = new OkHttpClient.Builder()
                .build();

        try {
            call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final okhttp3.Call call, final IOException e) {

                    // Only timeouts are retried. retryCount is never reset here, so all loads on
                    // this instance share at most three retries. The retry is kept in call, so
                    // cancel stops it too.
                    if (e instanceof SocketTimeoutException && retryCount < 3) {
                        // On a fresh instance a load can make four attempts: retryCount goes 1, 2,
                        // 3 on the first three timeouts, and the fourth timeout takes the else
                        // branch.
                        retryCount++;
                        okhttp3.Call retryCall = client.newCall(call.request());
                        GetAllMovieModel.this.call = retryCall;
                        // The same callback object is reused, so a retry's response also goes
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
                    // string() reads the whole body before the status is checked, so a failing
                    // status still downloads its body.
                    final String responseData = response.body().string();

                    // 206 is accepted along with 200 because a Range request may get a partial
                    // response. This failure is posted to handler like the results.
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
                                    callback.onSuccess(result);
                                }
                            } catch (Exception ex) {
                                // Exceptions thrown by onSuccess itself also land here and are
                                // reported through onFailure.
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                                callback.onFailure(ex);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only errors from creating or enqueueing the call reach this catch; they go to the
            // callback on the calling thread, not through handler.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            callback.onFailure(e);
        }
    }
}
