/*
 * Contract for searching albums by a string within a category type.
 */
package com.dorravik.newvideotwo.mvp.model.contract;

import com.dorravik.newvideotwo.mvp.a.ResultCallback;

public interface SearchByNameSource {
    void searchByName(String searchStr, String type, ResultCallback callback);
}
