/*
 * Shows a static about screen: it inflates the layout, sets the background, finds and sizes the
 * title and description views, then fills them from string resources.
 */
package com.dorravik.newvideotwo.module.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.wonderfulyueplus.R;

public class AboutActivity extends BaseActivity
{
    private TextView titleView;
    private TextView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_about);
        applyBackground();
        initView();
        // fillText uses titleView and descriptionView, which findViews assigns, so initView must
        // come first or fillText throws a NullPointerException.
        fillText();
    }

    /**
     * Sets the background on the view with id setting_about; findViewById needs the layout
     * inflated by setContentView first.
     */
    private void applyBackground()
    {
        findViewById(R.id.setting_about).setBackgroundResource(R.mipmap.new_bg);
    }

    protected void initView()
    {
        findViews();
    }

    private void fillText()
    {
        titleView.setText(R.string.about_me_title);
        descriptionView.setText(R.string.about_me_info);
    }

    /**
     * Assigns the two fields that fillText reads, and sizes them with fixed values passed to
     * LayoutUtils and DisplayUtil.
     */
    protected void findViews()
    {
        titleView = (TextView) findViewById(R.id.about_title);
        LayoutUtils.setLinearLeftTop(titleView, -1, -1, 265, -1);
        DisplayUtil.setScaledTextSize(titleView, 33);

        descriptionView = (TextView) findViewById(R.id.about_decri);
        LayoutUtils.setLinearMargins(descriptionView, -1, -1, 265, 42, 265, 60);
        DisplayUtil.setScaledTextSize(descriptionView, 25);
    }
}
