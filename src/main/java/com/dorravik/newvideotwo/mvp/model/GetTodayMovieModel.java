package com.dorravik.newvideotwo.mvp.model;

import a.aa;
import a.v;
import a.y;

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
    private a.e call;
    private String tag = "GetTodayMovieModel";
    /**
     * Bound to the constructing thread's Looper; parsed results are delivered there.
     */
    Handler handler = new Handler();
    private int retryCount = 0;

    @Override
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (call != null && !call.d()) {
            call.c();
        }
    }

    @Override
    public void loadHotMovies(final ResultCallback callback, int from, int to) {
        AppLog.log(tag, "getHotMovie");
        // Range carries the requested slice, e.g. from 20 and to 39 send "20-39".
        y request = new y.a_2()
                .b("Content-Type", "application/json")
                .b("Cache-Control", "no-cache")
                .b("Range", from + "-" + to)
                .b("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                .a(ApiUrls.getTodayUrl())
                .a()
                .b();
        final v client = new v.a_2()
                .a(NewDTVApp.getInstance().logConfig)
                .a(10, TimeUnit.SECONDS)
                .b(20, TimeUnit.SECONDS)
                .a();

        try {
            call = client.a(request);
            call.a(new a.f() {
                @Override
                public void a(final a.e call, final IOException e) {

                    // Only timeouts are retried. retryCount is never reset here, so the three
                    // retries are shared by every load on this instance.
                    if (e instanceof SocketTimeoutException && retryCount < 3) {
                        retryCount++;
                        a.e retryCall = client.a(call.a());
                        retryCall.a(this);
                    } else {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        callback.onFailure(e);
                    }
                }

                @Override
                public void a(final a.e call, final aa response) throws IOException {
                    AppLog.log(tag, "onResponse code=" + response.b());
                    // The status is checked before the body is read. A status other than 200 or
                    // 206 fails directly, not through handler.
                    if (response.b() != 200 && response.b() != 206) {
                        callback.onFailure(new Exception());
                        return;
                    }

                    final String responseData = response.g().e();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // The bare array is parsed straight into a list and set as data,
                                // so no "{data:...}" wrapping is needed here.
                                GetHotMovieResult result = new GetHotMovieResult();
                                Gson gson = new Gson();
                                java.lang.reflect.Type type = new TypeToken<List<MovieDetail>>() {
                                }.getType();
                                // Gson returns null for an empty body, and the null list is still
                                // delivered as a success.
                                List<MovieDetail> list = gson.fromJson(responseData, type);
                                result.setData(list);
                                if (result != null) {
                                    callback.onSuccess(result);
                                }
                            } catch (Exception ex) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                                callback.onFailure(ex);
                            }
                        }
                    });

                }
            });
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            callback.onFailure(ex);
        }
    }
}
