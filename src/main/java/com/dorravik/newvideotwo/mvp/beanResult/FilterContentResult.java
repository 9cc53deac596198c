/*
 * Carries one filter query's albums. Country, tag and age are stored through setters but have no
 * getters here, so only the album list can be read back.
 */
package com.dorravik.newvideotwo.mvp.beanResult;

import com.dorravik.newvideotwo.db.Album;

import java.io.Serializable;
import java.util.List;

/**
 * The albums that match a country, tag and age filter, with the filter they answer.
 */
public class FilterContentResult implements Serializable {

    private List<Album> mAlbumList;
    private String country;
    private String tag;
    private String age;

    public List<Album> getAlbumList() {
        return mAlbumList;
    }

    public void setAlbumList(List<Album> mAlbumList) {
        this.mAlbumList = mAlbumList;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
