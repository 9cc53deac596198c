package com.dorravik.newvideotwo.mvp.model;

import a.aa;
import a.v;
import a.y;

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
    private a.e call;
    private String tag = "GetColumnsByTypeModel";
    private int initialPage = 1;
    Handler handler = new Handler();

    @Override
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (call != null && !call.d()) {
            call.c();
        }
    }

    @Override
    public void loadColumnContents(String type, final ResultCallback callback, boolean refresh) {
        AppLog.log(tag, "getColumnContents=" + type);
        y request = null;
        // An IllegalArgumentException while building the request is reported to the callback and
        // to ErrorLog, and nothing is sent.
        try {
            request = new y.a_2()
                    .b("Content-Type", "application/json")
                    .b("Cache-Control", "no-cache")
                    .b("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                    .a(ApiUrls.getCategoryUrl())
                    .a()
                    .b();
        } catch (IllegalArgumentException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            callback.onFailure(e);
            ErrorLog.reportError();
            return;
        }

        v client = null;
        // With a type, the interceptor adds type=eq.<type>, e.g. "movie" gives type=eq.movie. A
        // null type sends the request without that parameter.
        if (type != null) {
            client = new v.a_2()
                    .a(NewDTVApp.getInstance().logConfig)
                    .a(new FormParamInterceptor
                            .Builder()
                            .addUrlParam("type", "eq." + type)
                            .build())
                    .a();
        } else {
            client = new v.a_2()
                    .a(NewDTVApp.getInstance().logConfig)
                    .a();
        }

        try {
            call = client.a(request);
            call.a(new a.f() {
                @Override
                public void a(final a.e call, final IOException e) {
                    // Network failures are posted to handler, so they arrive on the constructing
                    // thread and are dropped by cancel.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }

                @Override
                public void a(final a.e call, final aa response) throws IOException {
                    final String responseData = response.g().e();

                    // Any status other than 200 or 206 fails at once, without going through
                    // handler.
                    if (response.b() != 200 && response.b() != 206) {
                        callback.onFailure(new Exception());
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Wrapping the bare array as "{data:...}" lets Gson map it onto
                                // the data field; the unquoted key needs Gson's lenient parsing.
                                GetColumnsResult result = JsonUtils.fromJson2("{data:" + responseData + "}", GetColumnsResult.class);
                                // A null parse result produces neither callback.
                                if (result != null) {
                                    callback.onSuccess(result);

                                }
                            } catch (Exception ex) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                                callback.onFailure(ex);
                                // Parse failures are also passed to ErrorLog, besides the
                                // callback.
                                ErrorLog.reportMessage("something wrong with data.");
                            }


                        }
                    });

                }
            });
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            callback.onFailure(e);
        }
    }
}
