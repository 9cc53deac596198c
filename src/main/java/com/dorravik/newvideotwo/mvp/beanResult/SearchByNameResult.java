/*
 * Pairs a search's album list with the type and search string that produced it, all readable and
 * writable. A screen receiving several results can therefore match each one to its query.
 */
package com.dorravik.newvideotwo.mvp.beanResult;

import com.dorravik.newvideotwo.db.Album;

import java.io.Serializable;
import java.util.List;

/**
 * The albums found for a search string within a type, with both kept for the screen.
 */
public class SearchByNameResult implements Serializable {

    private List<Album> mAlbumList;
    private String type;
    private String searchStr;

    public List<Album> getAlbumList() {
        return mAlbumList;
    }

    public void setAlbumList(List<Album> mAlbumList) {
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
