/*
 * Serializable entry whose fields follow the API's key names; only category_id and title can
 * change after it is built.
 */
package com.dorravik.newvideotwo.mvp.beanResult;

import com.dorravik.newvideotwo.mvp.bean.PhotoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One column or category: depth 1 for a column, deeper for the categories under parent_id.
 */
public class GetColumnsResultData implements Serializable {

    private String category_id;
    private String parent_id;
    private String title;
    private String subtitle;
    private String type;
    /**
     * Ints that are never set stay 0, so an entry missing its depth reads as depth 0, which is
     * neither column nor category.
     */
    private int depth;
    private int sequence;
    /**
     * photos stays null when never set.
     */
    private List<PhotoInfo> photos;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getType() {
        return type;
    }

    public int getDepth() {
        return depth;
    }

    public int getSequence() {
        return sequence;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }
}
