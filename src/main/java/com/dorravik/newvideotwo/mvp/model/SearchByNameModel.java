/*
 * Searches local albums by a search string within a category and the categories listed under it,
 * then reports the result to a callback before returning. The category ids are gathered first and
 * passed together in one query. The result carries the type and search string back alongside the
 * albums.
 */
package com.dorravik.newvideotwo.mvp.model;

import com.dorravik.newvideotwo.db.Category;
import com.dorravik.newvideotwo.db.Album;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.beanResult.SearchByNameResult;
import com.dorravik.newvideotwo.mvp.model.contract.SearchByNameSource;

import java.util.ArrayList;
import java.util.List;

public class SearchByNameModel implements SearchByNameSource {
    private String tag = "SearchByNameModel";
    private int page = 1;
    @Override
    public void searchByName(String searchStr, String type, ResultCallback callback) {
        VodDao vodDao = new VodDao();
        List<String> mIds = new ArrayList<String>();
        // If type has no sub categories, mIds holds the type alone.
        List<Category> mCategorys = vodDao.findCategoriesByParentId(type);
        // search in the type itself and all of its sub categories
        mIds.add(type);
        if (mCategorys != null && mCategorys.size() > 0) {
            for (int i = 0; i < mCategorys.size(); i++){
                mIds.add(mCategorys.get(i).getCategoryId());
            }
        }

        // One query covers every collected id; with type "10" and two sub categories, three ids
        // are searched.
        List<Album> albums = vodDao.queryAlbumsByCategoryIdsAndPinyin(searchStr, mIds);
        SearchByNameResult mSearchByNameResult = new SearchByNameResult();
        mSearchByNameResult.setAlbumList(albums);
        mSearchByNameResult.setType(type);
        mSearchByNameResult.setSearchStr(searchStr);
        // Only a null album list counts as failure; an empty list still goes to onSuccess.
        if (albums != null) {
            callback.onSuccess(mSearchByNameResult);
        } else {
            callback.onFailure(new Throwable());
        }
    }
}
