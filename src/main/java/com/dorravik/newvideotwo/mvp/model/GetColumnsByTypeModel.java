/*
 * Loads the category columns, optionally filtered by type, and hands the parsed GetColumnsResult
 * to a ResultCallback on the handler's thread. loadColumnContents first builds the GET and reports
 * bad input at once, then picks a client with or without a FormParamInterceptor that adds the type
 * filter, and enqueues the call. The OkHttp callback posts failures and results to handler; cancel
 * drops those posts and stops the stored call.
 */
package com.dorravik.newvideotwo.mvp.model;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.os.Handler;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.ApiUrls;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.log.ErrorLog;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.FormParamInterceptor;
import com.dorravik.newvideotwo.mvp.b.JsonUtils;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResult;
import com.dorravik.newvideotwo.mvp.model.contract.GetColumnsModel;

import java.io.IOException;

public class GetColumnsByTypeModel implements GetColumnsModel {
    private okhttp3.Call call;
    private String tag = "GetColumnsByTypeModel";
    private int initialPage = 1;
    /**
     * The no-argument Handler uses the constructing thread's Looper, so that thread needs one and
     * receives every posted callback.
     */
    Handler handler = new Handler();

    @Override
    public void cancel() {
        // Removing posts first means a parsed result already queued is not delivered after cancel.
        handler.removeCallbacksAndMessages(null);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void loadColumnContents(String type, final ResultCallback callback, boolean refresh) {
        AppLog.log(tag, "getColumnContents=" + type);
        Request request = null;
        try {
            request = new Request.Builder()
                    .header("Content-Type", "application/json")
                    .header("Cache-Control", "no-cache")
                    .header("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                    .url(ApiUrls.getCategoryUrl())
                    .get()
                    .build();
        } catch (IllegalArgumentException e) {
            // OkHttp's Request.Builder throws IllegalArgumentException for a malformed URL or an
            // illegal header value, such as an auth string with a line break; the failure goes to
            // the callback on the calling thread, is logged with ErrorLog, and no call is made.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            callback.onFailure(e);
            ErrorLog.reportError();
            return;
        }

        OkHttpClient client = null;
        // A non-null type adds the query parameter type=eq.<type>, e.g. type movie gives
        // ?type=eq.movie; null sends the request unfiltered.
        if (type != null) {
            // Interceptors run in the order added, so logInterceptor receives the request before
            // the type parameter is appended.
            client = new OkHttpClient.Builder()
                    .addInterceptor(NewDTVApp.getInstance().logInterceptor)
                    .addInterceptor(new FormParamInterceptor
                            .Builder()
                            .addUrlParam("type", "eq." + type)
                            .build())
                    .build();
        } else {
            client = new OkHttpClient.Builder()
                    .addInterceptor(NewDTVApp.getInstance().logInterceptor)
                    .build();
        }

        try {
            call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final okhttp3.Call call, final IOException e) {
                    // Network failures are posted to handler, so they arrive on the constructing
                    // thread and are dropped by cancel; a call that cancel stopped reports nothing.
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

                    // Any status other than 200 or 206 fails through handler, like the results.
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
                                // {data:[{...}]}, so the list fills the result's data field.
                                GetColumnsResult result = JsonUtils.fromJson("{data:" + responseData + "}", GetColumnsResult.class);
                                // A null parse calls neither callback method.
                                if (result != null) {
                                    callback.onSuccess(result);

                                }
                            } catch (Exception ex) {
                                // Parse errors and exceptions thrown by onSuccess both land here,
                                // and each is also reported to ErrorLog.
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                                callback.onFailure(ex);
                                ErrorLog.reportMessage("something wrong with data.");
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
