/*
 * Fetches a range of today's movies and delivers them wrapped in a GetHotMovieResult on the
 * handler's thread, retrying timeouts. loadHotMovies sends a bearer-token GET with a Range header
 * through a client with the log interceptor and fixed timeouts; the OkHttp callback re-enqueues
 * timed-out requests or posts a failure or the parsed list to handler. cancel removes pending
 * posts and stops the latest call, retries included.
 */
package com.dorravik.newvideotwo.mvp.model;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorravik.newvideotwo.ApiUrls;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.beanResult.GetHotMovieResult;
import com.dorravik.newvideotwo.mvp.model.contract.HotMoviesModel;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GetTodayMovieModel implements HotMoviesModel {
    private okhttp3.Call call;
    private String tag = "GetTodayMovieModel";
    /**
     * Bound to the Looper of the constructing thread, which must have one; each posted callback
     * runs there.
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
        // Range is sent as from-to, e.g. from 20 and to 39 give 20-39.
        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .header("Cache-Control", "no-cache")
                .header("Range", from + "-" + to)
                .header("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                .url(ApiUrls.getTodayUrl())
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

                    // Only timeouts are retried. retryCount is never reset here, so the three
                    // retries are shared by every load on this instance. The retry is kept in
                    // call, so cancel stops it too.
                    if (e instanceof SocketTimeoutException && retryCount < 3) {
                        // On a fresh instance a load can make four attempts: retryCount goes 1, 2,
                        // 3 on the first three timeouts, and the fourth takes the else branch.
                        retryCount++;
                        okhttp3.Call retryCall = client.newCall(call.request());
                        GetTodayMovieModel.this.call = retryCall;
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
                    // This log runs on OkHttp's callback thread, before anything is posted.
                    AppLog.log(tag, "onResponse code=" + response.code());
                    // The status is checked before the body is read. A status other than 200 or
                    // 206 closes the response and fails through handler, like the results.
                    if (response.code() != 200 && response.code() != 206) {
                        response.close();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(new Exception());
                            }
                        });
                        return;
                    }

                    // Only reached for 200 or 206; string() reads the rest of the body and closes
                    // it.
                    final String responseData = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // The result is created here and filled from the bare array, so no
                                // data wrapper is needed, and a null parse still reaches onSuccess
                                // with null data.
                                GetHotMovieResult result = new GetHotMovieResult();
                                Gson gson = new Gson();
                                java.lang.reflect.Type type = new TypeToken<List<MovieDetail>>() {
                                }.getType();
                                // A body such as [{...},{...}] yields a list of two MovieDetail
                                // entries.
                                List<MovieDetail> list = gson.fromJson(responseData, type);
                                result.setData(list);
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
        } catch (Exception ex) {
            // Only errors from creating or enqueueing the call reach this catch; they go to the
            // callback on the calling thread, not through handler.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            callback.onFailure(ex);
        }
    }
}
