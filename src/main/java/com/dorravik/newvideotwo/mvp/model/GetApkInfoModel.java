package com.dorravik.newvideotwo.mvp.model;

import a.aa;
import a.v;
import a.y;

import android.os.Handler;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.b.JsonUtils;
import com.dorravik.newvideotwo.mvp.bean.ApkInfoItem;
import com.dorravik.newvideotwo.mvp.model.contract.ApkInfoModel;

import java.io.IOException;

public class GetApkInfoModel implements ApkInfoModel {
    private a.e call;
    private String tag = "GetMovieDetailModel";
    /**
     * Bound to the constructing thread's Looper; network failures and parsed results are both
     * posted there.
     */
    Handler handler = new Handler();

    @Override
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (call != null && !call.d()) {
            call.c();
        }
    }

    @Override
    public void loadApkInfo(final ResultCallback callback) {
        AppLog.log(tag, "getChannel");

        // Looks the entry up by this app's own package name.
        y request = new y.a_2()
                .a("http://apps.example/app/detail/get?package=" + NewDTVApp.getInstance().getPackageName())
                .a()
                .b();

        call = new v.a_2().a(NewDTVApp.getInstance().logConfig).a().a(request);
        call.a(new a.f() {
            @Override
            public void a(final a.e call, final IOException e) {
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
                // Only 200 counts as success here. This failure is reported directly rather than
                // posted to handler.
                if (response.b() != 200) {
                    callback.onFailure(new Exception());
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A body with error_code -1 is treated as a failure before any
                            // parsing, even when the status was 200.
                            if (responseData.contains("\"error_code\":-1")) {
                                callback.onFailure(new Exception());
                                return;
                            }
                            ApkInfoItem apkInfoItem = JsonUtils.fromJson2(responseData, ApkInfoItem.class);
                            // If Gson yields null, neither callback runs.
                            if (apkInfoItem != null) {
                                callback.onSuccess(apkInfoItem);
                            }
                        } catch (Exception ex) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                            callback.onFailure(ex);
                        }
                    }
                });

            }
        });

    }
}
