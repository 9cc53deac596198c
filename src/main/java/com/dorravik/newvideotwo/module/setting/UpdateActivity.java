/*
 * Shows the message passed in from the settings screen. When the install flag is set, it waits
 * three seconds on a worker thread and then calls installDownloadedApk.
 */
package com.dorravik.newvideotwo.module.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.wonderfulyueplus.R;

public class UpdateActivity extends BaseActivity {
    private static final String TAG = "UpdateActivity";

    // Layout
    private TextView latestVersion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_activity);
        initView();
        initData();
    }

    private void initView() {
        latestVersion = ((TextView)findViewById(R.id.latest_version));
        LayoutUtils.setRelativeLeftTop(latestVersion, 1042, 540,
                -1, -1);
        DisplayUtil.setScaledTextSize(latestVersion, 28.0F);
    }

    private void initData() {
        // Both extras come from SettingActivity.startUpdateActivity. A missing install extra
        // defaults to false, so the screen then only shows the text.
        boolean install = getIntent().getBooleanExtra("install", false);
        String msg = getIntent().getStringExtra("msg");

        latestVersion.setText(msg);

        if(install){
            // The sleep delays the install by 3000 ms after the text is set. An interrupt only
            // prints the stack trace and the install still runs, on this worker thread rather than
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    installDownloadedApk();
                }
            }).start();
        }
    }
}
