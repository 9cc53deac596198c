package com.dorravik.newvideotwo.mvp.model;

import a.aa;
import a.v;
import a.y;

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
    private a.e call;
    private String tag = "GetHotMovieModel";
    /**
     * Bound to the constructing thread's Looper; parsed results are delivered on that thread.
     */
    Handler handler = new Handler();
    private int retryCount = 0;

    @Override
    public void cancel() {
        // Clears queued runnables so no posted result reaches the callback after cancel.
        handler.removeCallbacksAndMessages(null);
        if (call != null && !call.d()) {
            call.c();
        }
    }

    @Override
    public void loadHotMovies(final ResultCallback callback, int from, int to) {
        AppLog.log(tag, "getHotMovie");
        y request = new y.a_2()
                .b("Content-Type", "application/json")
                .b("Cache-Control", "no-cache")
                .b("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                .a(ApiUrls.getHotMovieUrl())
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

                    // Only SocketTimeoutException is retried. retryCount is an instance field that
                    // is never reset here, so every load on this model shares three retries.
                    if ((e instanceof SocketTimeoutException) && retryCount < 3) {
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
                    final String responseData = response.g().e();

                    // 200 and 206 are accepted. Other statuses fail directly on the callback's own
                    // thread, not through handler.
                    if (response.b() != 200 && response.b() != 206) {
                        callback.onFailure(new Exception());
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The bare array is wrapped as "{data:...}" so Gson fills the data
                                // field; the unquoted key depends on Gson's lenient parsing.
                                GetHotMovieResult result = JsonUtils.fromJson2("{data:" + responseData + "}", GetHotMovieResult.class);
                                // A null parse result produces neither callback.
                                if (result != null) {
                                    callback.onSuccess(result);

                                }
                            } catch (Exception ex) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                                callback.onFailure(ex);
                                // Bad data is also passed to ErrorLog.
                                ErrorLog.reportMessage("something wrong with data.");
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
