/*
 * Receives either a loaded content-search result or an error message.
 */
package com.dorravik.newvideotwo.mvp.view;

import com.dorravik.newvideotwo.mvp.beanResult.SearchByContentResult;

public interface SearchByContentView {

    void onSearchByContentLoaded(SearchByContentResult result);

    void onSearchByContentError(String msg);
}
