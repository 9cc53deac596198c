/*
 * A LinearLayoutManager that keeps a spacing value derived from screen density: updateSpacing sets
 * it to 2 × density, for example 3.0 on a screen with density 1.5.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;

public class ScaledLinearLayoutManager extends LinearLayoutManager {

    private Context context;

    public void updateSpacing() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        spacing = 2.0f * metrics.density;
    }

    /**
     * This initializer runs before the constructor body, so the constructor's call to
     * updateSpacing overwrites 0.03.
     */
    private float spacing = 0.03f;

    public ScaledLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // context must be assigned before updateSpacing runs, because that method reads the
        // display metrics from it.
        this.context = context;
        updateSpacing();
    }
}
