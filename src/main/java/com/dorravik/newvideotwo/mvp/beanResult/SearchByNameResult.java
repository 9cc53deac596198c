package com.dorravik.newvideotwo.mvp.beanResult;

import com.dorravik.newvideotwo.db.Album;

import java.io.Serializable;
import java.util.List;

/**
 * Albums found for a pinyin search string within a type.
 */
public class SearchByNameResult implements Serializable {

    private List<Album> mAlbumList;
    private String type;
    private String searchStr;

    public List<Album> getmAlbumList() {
        return mAlbumList;
    }

    public void setmAlbumList(List<Album> mAlbumList) {
        this.mAlbumList = mAlbumList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }
}
