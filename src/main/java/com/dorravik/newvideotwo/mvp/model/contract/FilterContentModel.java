package com.dorravik.newvideotwo.mvp.model.contract;

import com.dorravik.newvideotwo.mvp.a.ResultCallback;

public interface FilterContentModel {
    /**
     * Loads albums filtered by country, tag and year, and reports them to callback.
     */
    void loadFilterContent(String country, String tag, String year, ResultCallback callback);
}
