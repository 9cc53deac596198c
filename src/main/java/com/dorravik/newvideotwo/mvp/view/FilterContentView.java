/*
 * Receives a loaded filter-content result together with a title string, or an error message.
 */
package com.dorravik.newvideotwo.mvp.view;

import com.dorravik.newvideotwo.mvp.beanResult.FilterContentResult;

public interface FilterContentView {

    void onFilterContentLoaded(FilterContentResult result, String titleStr);

    void onFilterContentError(String msg);
}
