/*
 * Settings screen with three rows and an all-clear button for wiping stored records. findViews
 * inflates and sizes the layout, and initView then routes clicks on all four containers to one
 * shared listener. A click on the collection or play-history row deletes records of type 1 or type
 * 0 through VodDao. The image-cache row only changes its status text, and the all-clear button
 * does all three. Each action shows a toast and sets the row's status text to the success string.
 */
package com.dorravik.newvideotwo.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.wonderfulyueplus.R;

public class ClearCacheActivity extends Activity
{

    private static final String TAG = ClearCacheActivity.class.getSimpleName();
    private TextView titleView = null;
    private RelativeLayout imgCacheLayout = null;
    private TextView imgCacheTipView = null;
    private TextView imgCacheView = null;
    private RelativeLayout collectRecordLayout = null;
    private TextView collectRecordTipView = null;
    private TextView collectRecordView = null;
    private RelativeLayout playRecordLayout = null;
    private TextView playRecordTipView = null;
    private TextView playRecordView = null;
    private RelativeLayout allClearLayout = null;
    private TextView allClearView = null;

    /**
     * Created with the activity and called from the click listener, so the delete calls are made
     * on the UI thread.
     */
    private VodDao recordDao = new VodDao();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_cache_activity);
        initView();
        // initData sets no values; it only writes a log line.
        initData();
    }

    private void initView()
    {
        AppLog.debug(TAG, "initView: ");
        findViews();

        // clickListener is a field initializer, so it already exists when onCreate reaches here;
        // the row containers, not their inner text views, receive the clicks.
        imgCacheLayout.setOnClickListener(clickListener);
        collectRecordLayout.setOnClickListener(clickListener);
        playRecordLayout.setOnClickListener(clickListener);
        allClearLayout.setOnClickListener(clickListener);


    }

    private void findViews()
    {
        AppLog.debug(TAG, "findviewById: ");
        titleView = (TextView) findViewById(R.id.title);
        LayoutUtils.setLinearLeftTop(titleView, -1, -1, -1, 123);
        DisplayUtil.setScaledTextSize(titleView, 51);

        imgCacheLayout = (RelativeLayout) findViewById(R.id.img_cache_layout);
        // The three rows pass the same 1432 and 140 arguments, and their tip and status views the
        // same offsets and text size 34, so a layout change to one row has to be repeated for the
        // others.
        LayoutUtils.setLinearLeftTop(imgCacheLayout, 1432, 140, -1, 114);

        imgCacheTipView = (TextView) findViewById(R.id.img_cache_tip);
        LayoutUtils.setRelativeLeftTop(imgCacheTipView, -1, -1, 37, -1);
        DisplayUtil.setScaledTextSize(imgCacheTipView, 34);

        imgCacheView = (TextView) findViewById(R.id.img_cache);
        LayoutUtils.setScaledPadding(imgCacheView, 42, 2, 42, 2);
        LayoutUtils.setRelativeRightTop(imgCacheView, -1, -1, 26, -1);
        DisplayUtil.setScaledTextSize(imgCacheView, 34);

        collectRecordLayout = (RelativeLayout) findViewById(R.id.collect_record_layout);
        LayoutUtils.setLinearLeftTop(collectRecordLayout, 1432, 140, -1, -1);

        collectRecordTipView = (TextView) findViewById(R.id.collect_record_tip);
        LayoutUtils.setRelativeLeftTop(collectRecordTipView, -1, -1, 37, -1);
        DisplayUtil.setScaledTextSize(collectRecordTipView, 34);

        collectRecordView = (TextView) findViewById(R.id.collect_record);
        LayoutUtils.setScaledPadding(collectRecordView, 42, 2, 42, 2);
        LayoutUtils.setRelativeRightTop(collectRecordView, -1, -1, 26, -1);
        DisplayUtil.setScaledTextSize(collectRecordView, 34);

        playRecordLayout = (RelativeLayout) findViewById(R.id.play_record_layout);
        LayoutUtils.setLinearLeftTop(playRecordLayout, 1432, 140, -1, -1);

        playRecordTipView = (TextView) findViewById(R.id.play_record_tip);
        LayoutUtils.setRelativeLeftTop(playRecordTipView, -1, -1, 37, -1);
        DisplayUtil.setScaledTextSize(playRecordTipView, 34);

        playRecordView = (TextView) findViewById(R.id.play_record);
        LayoutUtils.setScaledPadding(playRecordView, 42, 2, 42, 2);
        LayoutUtils.setRelativeRightTop(playRecordView, -1, -1, 26, -1);
        DisplayUtil.setScaledTextSize(playRecordView, 34);

        allClearLayout = (RelativeLayout) findViewById(R.id.all_clear_layout);
        LayoutUtils.setLinearRightBottom(allClearLayout, -1, -1, -1, 133);

        allClearView = (TextView) findViewById(R.id.all_clear);
        LayoutUtils.setScaledPadding(allClearView, 61, 23, 61, 23);
        LayoutUtils.setRelativeMargins(allClearView, -1, -1, 11, 11, 11, 11);
        DisplayUtil.setScaledTextSize(allClearView, 34);
    }

    private void initData()
    {
        AppLog.debug(TAG, "initData: ");
    }

    /**
     * One listener for all four containers, dispatching on the clicked view's id; any other id
     * does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_cache_layout:
                    Toast.makeText(v.getContext(), "图片缓存", Toast.LENGTH_SHORT).show();
                    // No storage call is made for the image cache; only the status text changes.
                    imgCacheView.setText(getString(R.string.clear_cache_state_success_img));
                    break;
                case R.id.collect_record_layout:
                    Toast.makeText(v.getContext(), "收藏记录", Toast.LENGTH_SHORT).show();
                    // Type 1 is the record type this row clears for collections.
                    recordDao.deleteRecordsByType(1);
                    collectRecordView.setText(getString(R.string.clear_cache_state_success_img));
                    break;
                case R.id.play_record_layout:
                    Toast.makeText(v.getContext(), "播放记录", Toast.LENGTH_SHORT).show();
                    // Type 0 is the record type this row clears for play history.
                    recordDao.deleteRecordsByType(0);
                    playRecordView.setText(getString(R.string.clear_cache_state_success_img));
                    break;
                case R.id.all_clear_layout:
                    Toast.makeText(v.getContext(), "全部清除", Toast.LENGTH_SHORT).show();
                    // Repeats the three row actions in order: image status text, then the type 1
                    // delete, then the type 0 delete, each followed by its row's success text;
                    // every row reuses the same success string.
                    imgCacheView.setText(getString(R.string.clear_cache_state_success_img));
                    recordDao.deleteRecordsByType(1);
                    collectRecordView.setText(getString(R.string.clear_cache_state_success_img));
                    recordDao.deleteRecordsByType(0);
                    playRecordView.setText(getString(R.string.clear_cache_state_success_img));
                    break;


            }
        }
    };


}
