/*
 * Receives a name-search result with its search string, or an error code such as "portal100022",
 * "eb2" or "500" from SearchByNamePresenter.
 */
package com.dorravik.newvideotwo.mvp.view;

import com.dorravik.newvideotwo.mvp.beanResult.SearchByNameResult;

/**
 * SearchByNameView
 */

public interface SearchByNameView {

    void onSearchByNameLoaded(SearchByNameResult result, String searchStr);

    void onSearchByNameError(String msg);
}
