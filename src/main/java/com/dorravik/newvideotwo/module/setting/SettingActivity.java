/*
 * Shows a settings screen of four clickable tiles (update, play settings, clear cache, about us)
 * and sends each click to a follow-up screen. onCreate sets the layout; initView then finds and
 * sizes the views and attaches one shared click listener, which switches on the clicked view's id.
 * The update tile does not open a fixed screen. checkUpdate picks a message and an install flag
 * from the network state and the updateVersion and downloadFinished values. startUpdateActivity
 * passes both to UpdateActivity as intent extras.
 */
package com.dorravik.newvideotwo.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.view.ApkInfoView;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.wonderfulyueplus.R;

public class SettingActivity extends BaseActivity implements ApkInfoView {
    private static final String TAG = "SettingActivity";

    // Layout
    private RelativeLayout updateLayout = null;
    private ImageView updateImage = null;
    private TextView updateText = null;

    private RelativeLayout playSettingLayout = null;
    private ImageView playSettingImage = null;
    private TextView playSettingText = null;

    private RelativeLayout clearCacheLayout = null;
    private ImageView clearCacheImage = null;
    private TextView clearCacheText = null;

    private RelativeLayout aboutUsLayout = null;
    private ImageView aboutUsImage = null;
    private TextView aboutUsText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity);
        // initView must run after setContentView, because findViewById returns null until a layout
        // is set, and the listener calls in initView would then throw.
        initView();
        initData();
    }

    private void initView() {
        AppLog.i(TAG, "initView: ");
        findViews();

        // findViews must run first, since these fields stay null until it assigns them. All four
        // tiles share clickListener, which tells them apart by view id, so each layout id used
        // here needs a matching case in its switch.
        updateLayout.setOnClickListener(clickListener);
        playSettingLayout.setOnClickListener(clickListener);
        clearCacheLayout.setOnClickListener(clickListener);
        aboutUsLayout.setOnClickListener(clickListener);
    }

    private void findViews() {
        AppLog.i(TAG, "findviewById: ");

        // Every tile is a RelativeLayout holding an image and a caption, and all four get the same
        // numbers: tile 376 by 376, image 348 by 348, 43 in the caption's last slot and text size
        // 25. The only difference is that the first tile passes -1 instead of 39 as the third
        // argument of setLinearLeftTop.
        updateLayout = ((RelativeLayout)findViewById(R.id.update_layout));
        LayoutUtils.setLinearLeftTop(updateLayout, 376, 376, -1, -1);

        updateImage = ((ImageView)findViewById(R.id.update_img));
        LayoutUtils.setRelativeLeftTop(updateImage, 348, 348, -1,
                -1);

        updateText = ((TextView)findViewById(R.id.update_txt));
        LayoutUtils.setRelativeRightBottom(updateText, -1,
                -1, -1, 43);
        DisplayUtil.setScaledTextSize(updateText, 25.0F);

        playSettingLayout = (RelativeLayout) findViewById(R.id.play_setting_layout);
        LayoutUtils.setLinearLeftTop(playSettingLayout, 376, 376, 39, -1);

        playSettingImage = (ImageView) findViewById(R.id.play_setting_img);
        LayoutUtils.setRelativeLeftTop(playSettingImage, 348, 348, -1,
                -1);

        playSettingText = ((TextView) findViewById(R.id.play_setting_txt));
        LayoutUtils.setRelativeRightBottom(playSettingText, -1,
                -1, -1, 43);
        DisplayUtil.setScaledTextSize(playSettingText, 25.0F);

        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
        LayoutUtils.setLinearLeftTop(clearCacheLayout, 376, 376, 39, -1);

        clearCacheImage = (ImageView) findViewById(R.id.clear_cache_img);
        LayoutUtils.setRelativeLeftTop(clearCacheImage, 348, 348,
                -1, -1);

        clearCacheText = ((TextView) findViewById(R.id.clear_cache_txt));
        LayoutUtils.setRelativeRightBottom(clearCacheText, -1,
                -1, -1, 43);
        DisplayUtil.setScaledTextSize(clearCacheText, 25.0F);

        aboutUsLayout = ((RelativeLayout) findViewById(R.id.about_us_layout));
        LayoutUtils.setLinearLeftTop(aboutUsLayout, 376, 376, 39, -1);

        aboutUsImage = ((ImageView) findViewById(R.id.about_us_img));
        LayoutUtils.setRelativeLeftTop(aboutUsImage, 348, 348,
                -1, -1);

        aboutUsText = ((TextView) findViewById(R.id.about_us_txt));
        LayoutUtils.setRelativeRightBottom(aboutUsText, -1,
                -1, -1, 43);
        DisplayUtil.setScaledTextSize(aboutUsText, 25.0F);
    }

    private void initData() {
        AppLog.i(TAG, "initData: ");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click from a view without one of these four ids matches no case and does nothing.
            switch (v.getId()) {
                case R.id.update_layout:
                    checkUpdate();
                    break;
                // The other three tiles open their screens with plain intents that carry no
                // extras.
                case R.id.play_setting_layout:
                    startActivity(new Intent(SettingActivity.this, PlaySettingActivity.class));
                    break;
                case R.id.clear_cache_layout:
                    startActivity(new Intent(SettingActivity.this, ClearCacheActivity.class));
                    break;
                case R.id.about_us_layout:
                    startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                    break;
            }
        }
    };

    /**
     * Three outcomes. With the network up, updateVersion above zero and downloadFinished false, it
     * shows the force_update message with install false. The same case with downloadFinished true
     * shows download_over_notify with install true. Anything else, including a working network
     * with updateVersion of 0, shows setting_chckeupodate with install false.
     */
    private void checkUpdate(){
        if(AppUtils.isNetworkAvailable(this) && updateVersion>0){
            if (!downloadFinished) {
                startUpdateActivity(getString(R.string.force_update), false);
            } else {
                startUpdateActivity(getString(R.string.download_over_notify), true);
            }
        }else{
            startUpdateActivity(getString(R.string.setting_chckeupodate), false);
            AppLog.i(TAG, "net is not ok!");

        }
    }

    /**
     * The extra keys "install" and "msg" are read back by UpdateActivity.initData, so renaming
     * either one here needs the same change there.
     */
    private void startUpdateActivity(String message, boolean install){
        Intent intent = new Intent(SettingActivity.this, UpdateActivity.class);
        intent.putExtra("install", install);
        intent.putExtra("msg", message);
        startActivity(intent);
    }

}
