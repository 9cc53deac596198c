/*
 * Fetches the detail record for one movie in one category and returns the first match, or null, on
 * the handler's thread. loadMovieDetail builds a bearer-token GET to the movies URL and a client
 * whose FormParamInterceptor adds movie_id and category_id filters with 5 s timeouts. The OkHttp
 * callback posts failures or the parsed result to handler, and cancel removes those posts and
 * stops the stored call.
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
import com.dorravik.newvideotwo.log.ErrorLog;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.FormParamInterceptor;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.model.contract.MovieDetailModel;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GetMovieDetailModel implements MovieDetailModel {
    private okhttp3.Call call;
    private String tag = "GetMovieDetailModel";
    /**
     * The no-argument Handler uses the constructing thread's Looper, so that thread needs one and
     * runs every posted callback.
     */
    Handler handler = new Handler();

    @Override
    public void cancel() {
        // Removing posts before stopping the call keeps a result already queued from being
        // delivered after cancel.
        handler.removeCallbacksAndMessages(null);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void loadMovieDetail(String movie_id, String categoryId, final ResultCallback callback) {
        AppLog.log(tag, "getHotMovie");
        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .header("Cache-Control", "no-cache")
                .header("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                .url(ApiUrls.getMoviesUrl())
                .get()
                .build();

        // The filters become movie_id=eq.<id> and category_id=eq.<id>, e.g. ids 42 and 7 give
        // movie_id=eq.42 and category_id=eq.7; their order in the query is not fixed, a null id
        // becomes the text eq.null, and logInterceptor, added first, receives the request before
        // they are appended.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(NewDTVApp.getInstance().logInterceptor)
                .addInterceptor(new FormParamInterceptor
                        .Builder()
                        .addUrlParam("movie_id", "eq." + movie_id)
                        .addUrlParam("category_id", "eq." + categoryId)
                        .build())
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        try {
            // There is no retry here, so a timeout after 5 s on connect, read or write goes
            // straight to onFailure.
            call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final okhttp3.Call call, final IOException e) {
                    // Posting keeps network failures on the constructing thread and lets cancel
                    // drop them; a call that cancel stopped reports nothing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled())
                                callback.onFailure(e);
                        }
                    });
                }

                @Override
                public void onResponse(final okhttp3.Call call, final Response response) throws IOException {
                    // The body is read in full before the status is checked.
                    final String responseData = response.body().string();
                    // Statuses other than 200 or 206 fail through handler, like the results.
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
                                // A body exactly equal to Bad Request under an accepted status
                                // counts as no match rather than a failure.
                                if (responseData.equals("Bad Request")) {
                                    callback.onSuccess(null);
                                } else {
                                    Gson gson = new Gson();
                                    // The body is parsed as a bare JSON array of MovieDetail, with
                                    // no data wrapper.
                                    java.lang.reflect.Type type = new TypeToken<List<MovieDetail>>() {
                                    }.getType();
                                    List<MovieDetail> result = gson.fromJson(responseData, type);
                                    if (result != null && result.size() > 0) {
                                        // Only the first element is used, e.g. an array of three
                                        // entries yields the first.
                                        MovieDetail movieDetail = result.get(0);
                                        callback.onSuccess(movieDetail);
                                    } else {
                                        // An empty array or a null parse also gives
                                        // onSuccess(null), so callers must accept a null result.
                                        callback.onSuccess(null);
                                    }
                                }
                            } catch (Exception ex) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                                // Parse errors and exceptions thrown by onSuccess both land here
                                // and are also reported to ErrorLog.
                                callback.onFailure(ex);
                                ErrorLog.reportMessage("something wrong with data.");
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            // Only errors from creating or enqueueing the call reach this catch; they go to the
            // callback on the calling thread, not through handler.
            callback.onFailure(ex);
        }
    }
}
