/*
 * Holds a search result as a serializable list of Album entries; the list is stored and returned
 * as given and is null until set.
 */
package com.dorravik.newvideotwo.mvp.beanResult;

import com.dorravik.newvideotwo.db.Album;

import java.io.Serializable;
import java.util.List;

public class SearchByContentResult implements Serializable{

    private List<Album> mAlbumList;

    public List<Album> getAlbumList() {
        return mAlbumList;
    }

    public void setAlbumList(List<Album> mAlbumList) {
        this.mAlbumList = mAlbumList;
    }


}
