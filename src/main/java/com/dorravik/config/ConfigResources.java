package com.dorravik.config;

import com.dorravik.wonderfulyueplus.R;

public class ConfigResources {
    /** Attribute arrays that the app's views read, declared in res/values/attrs_feedback.xml. */
    public static class StyleableAttrs {
        /** Index 0: the feedback type. */
        public static final int[] FeedBackOptionView = R.styleable.FeedBackOptionView;
    }
}
