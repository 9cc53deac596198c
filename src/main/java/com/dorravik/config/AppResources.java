package com.dorravik.config;

import com.dorravik.wonderfulyueplus.R;

public class AppResources {
    /** Attribute arrays that the app's views read, declared in res/values/attrs_feedback.xml. */
    public static class StyleableAttrs {
        /** Index 0: the feedback type. */
        public static final int[] FeedBackOptionView = R.styleable.FeedBackOptionView;
        /** Indexes 0 to 3: text size, layout width, layout height, button drawable. */
        public static final int[] Views = R.styleable.Views;
    }
}
