/*
 * Looks up this app's package details from a fixed URL and returns them as an ApkInfoItem on the
 * handler's thread. loadApkInfo enqueues a plain GET through a client with the shared log
 * interceptor; the OkHttp callback posts either a failure or the parsed item to handler. cancel
 * drops pending posts and stops the stored call.
 */
package com.dorravik.newvideotwo.mvp.model;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.os.Handler;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.JsonUtils;
import com.dorravik.newvideotwo.mvp.bean.ApkInfoItem;
import com.dorravik.newvideotwo.mvp.model.contract.ApkInfoModel;

import java.io.IOException;

public class GetApkInfoModel implements ApkInfoModel {
    private okhttp3.Call call;
    private String tag = "GetMovieDetailModel";
    /**
     * Bound to the Looper of the constructing thread; each callback to ResultCallback runs there.
     */
    Handler handler = new Handler();

    @Override
    public void cancel() {
        // Pending posts are removed before the call is stopped, so nothing already queued reaches
        // the callback afterwards.
        handler.removeCallbacksAndMessages(null);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void loadApkInfo(final ResultCallback callback) {
        AppLog.log(tag, "getChannel");

        // The package name is concatenated into the query without URL encoding, and no auth header
        // is sent.
        Request request = new Request.Builder()
                .url("http://apps.example/app/detail/get?package=" + NewDTVApp.getInstance().getPackageName())
                .get()
                .build();

        // Nothing here is caught, so an exception from building the client or the call propagates
        // to the caller of loadApkInfo.
        call = new OkHttpClient.Builder().addInterceptor(NewDTVApp.getInstance().logInterceptor).build().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final okhttp3.Call call, final IOException e) {
                // A call that cancel stopped reports nothing.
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
                // The body is read in full before the status check.
                final String responseData = response.body().string();
                // Only 200 counts as success here. This failure is posted to handler like the
                // results.
                if (response.code() != 200) {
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
                            // A body holding the exact text "error_code":-1 anywhere, e.g.
                            // {"error_code":-1,...}, counts as failure even with status 200; the
                            // check runs before parsing.
                            if (responseData.contains("\"error_code\":-1")) {
                                callback.onFailure(new Exception());
                                return;
                            }
                            // The whole body maps straight onto ApkInfoItem with no data wrapper;
                            // a null parse calls neither callback method.
                            ApkInfoItem apkInfoItem = JsonUtils.fromJson(responseData, ApkInfoItem.class);
                            if (apkInfoItem != null) {
                                callback.onSuccess(apkInfoItem);
                            }
                        } catch (Exception ex) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                            // Also reached when onSuccess itself throws, which is then reported
                            // through onFailure.
                            callback.onFailure(ex);
                        }
                    }
                });

            }
        });

    }
}
