/*
 * Lets the user pick a playback ratio from the play_setting_playratio string array with the left
 * and right keys, and stores the choice on back. initView opens the yuevideo preferences and finds
 * the views, and initData loads the options and shows the stored index. onKeyDown moves through
 * the options with wraparound, and onKeyUp saves the shown option's index as play_ratio before
 * finishing. The text shown in valueView is the only selection state, and each step finds its
 * index by matching that text.
 */
package com.dorravik.newvideotwo.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.wonderfulyueplus.R;

public class PlaySettingActivity extends Activity
{

    private static final String TAG = PlaySettingActivity.class.getSimpleName();
    private TextView titleView = null;
    private RelativeLayout showLayout = null;
    private TextView showTipView = null;
    private ImageView rightArrow = null;
    private ImageView leftArrow = null;
    private TextView valueView = null;

    /**
     * Opened in initView and read by initData and savePlaySettingInfo, so initView has to run
     * before either.
     */
    private SharedPreferences preferences;
    /**
     * Loaded in initData; onKeyDown and savePlaySettingInfo match valueView's text against these
     * entries.
     */
    private String[] ratioOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_setting_activity);
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // find the index of the shown value in ratioOptions.
        String selectedString = (String) valueView.getText();
        // Text that matches no option leaves the index at 0, so right then shows the second option
        // and left shows the last one.
        int selectedIndex = 0;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                for (int i = 0; i < ratioOptions.length; i++)
                {
                    if (selectedString != null && selectedString.equals(ratioOptions[i]))
                    {
                        selectedIndex = i;
                    }
                }
                // Right wraps from the last option to the first; with four options, index 3 goes
                // to 0 and index 1 goes to 2.
                if (selectedIndex == ratioOptions.length - 1)
                {
                    valueView.setText(ratioOptions[0]);
                }
                else
                {
                    valueView.setText(ratioOptions[selectedIndex + 1]);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                for (int i = 0; i < ratioOptions.length; i++)
                {
                    if (selectedString != null && selectedString.equals(ratioOptions[i]))
                    {
                        selectedIndex = i;
                    }
                }
                // Left wraps from the first option to the last, e.g. index 0 to index 3 with four
                // options.
                if (selectedIndex == 0)
                {
                    valueView.setText(ratioOptions[ratioOptions.length - 1]);
                }
                else
                {
                    valueView.setText(ratioOptions[selectedIndex - 1]);
                }
                break;
        }
        // Every key is still passed to the superclass after the ratio change, back included;
        // saving and finishing for back happen in onKeyUp.
        return super.onKeyDown(keyCode, event);
    }

    private void initView()
    {
        AppLog.debug(TAG, "initView: ");
        preferences = this.getSharedPreferences("yuevideo", Context.MODE_PRIVATE);
        findViews();
    }

    private void findViews()
    {
        AppLog.debug(TAG, "findviewById: ");
        titleView = (TextView) findViewById(R.id.title);
        LayoutUtils.setLinearLeftTop(titleView, -1, -1, -1, 123);
        DisplayUtil.setScaledTextSize(titleView, 51);

        showLayout = (RelativeLayout) findViewById(R.id.play_show_layout);
        LayoutUtils.setLinearLeftTop(showLayout, 1432, 140, -1, 114);

        showTipView = (TextView) findViewById(R.id.play_show_tip);
        LayoutUtils.setRelativeLeftTop(showTipView, -1, -1, 37, -1);
        DisplayUtil.setScaledTextSize(showTipView, 34);

        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        LayoutUtils.setRelativeRightTop(rightArrow, 26, 44, 65, -1);

        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        LayoutUtils.setRelativeRightTop(leftArrow, 26, 44, 339, -1);

        valueView = (TextView) findViewById(R.id.play_show);
        LayoutUtils.setRelativeRightTop(valueView, 248, -1, 91, -1);
        DisplayUtil.setScaledTextSize(valueView, 34);
    }

    private void initData()
    {
        AppLog.debug(TAG, "initData: ");
        // The array needs at least four entries, because index 3 is used when no play_ratio is
        // stored; a stored index outside the array throws here.
        ratioOptions = getResources().getStringArray(R.array.play_setting_playratio);
        //3 is default showValue index
        valueView.setText(ratioOptions[preferences.getInt("play_ratio", 3)]);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back is handled on release: the shown option is saved, the activity finishes, and true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            savePlaySettingInfo();
            this.finish();
            return true;
        }
        super.onKeyUp(keyCode, event);
        // Other keys go to the superclass, but false is returned whatever it answered.
        return false;
    }

    private void savePlaySettingInfo()
    {
        AppLog.info(TAG, "savePlaySettingInfo");
        SharedPreferences.Editor editor = preferences.edit();
        String selectedString = (String) valueView.getText();
        // Stores the index of the first option that matches the shown text; commit writes
        // synchronously, and when nothing matches no value is written and the old one stays.
        for (int i = 0; i < ratioOptions.length; i++)
        {
            if (selectedString != null && selectedString.equals(ratioOptions[i]))
            {
                editor.putInt("play_ratio", i);
                editor.commit();
                break;
            }
        }
    }
}
