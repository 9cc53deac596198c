/*
 * The field is set in onAttach and is null before it, so subclasses must not read it earlier.
 */
package com.dorravik.newvideotwo.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Keeps the context the fragment is attached to, for the subclasses' resource lookups.
 */
public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
