package com.dorravik.newvideotwo.db;

import org.c.b.a.a_2;
import org.c.b.a.b_2;

/**
 * Unlike the other classes in this package, Category does not implement Serializable, so Java
 * serialization rejects it as is.
 */
@b_2(a = "Category")
public class Category {
    /**
     * Only categoryId has c = true. The same "category_id" a_2 name also appears in Album,
     * WatchRecord and EpgDownload.
     */
    @a_2(a = "category_id", c = true)
    private String categoryId;
    @a_2(a = "parent_id")
    private String parentId;
    @a_2(a = "title")
    private String title;
    @a_2(a = "subtitle")
    private String subtitle;
    @a_2(a = "short_title")
    private String shortTitle;
    @a_2(a = "sequence")
    private int sequence;
    @a_2(a = "depth")
    private int depth;
    @a_2(a = "state")
    private int state;

    public int getSequence() {
        return sequence;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    public void setDepth(int depth) {
        this.depth = depth;
    }
}
