/*
 * Binds a row of the xUtils "Category" table, keyed by category_id, to an object with plain
 * accessors. Unlike Album, it is not Serializable and does not override equals or hashCode, so two
 * Category objects are equal only when they are the same instance.
 */
package com.dorravik.newvideotwo.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Category")
public class Category {
    /**
     * Only categoryId has isId = true. The same "category_id" column name also appears in Album,
     * WatchRecord and EpgDownload.
     */
    @Column(name = "category_id", isId = true)
    private String categoryId;
    @Column(name = "parent_id")
    private String parentId;
    @Column(name = "title")
    private String title;
    @Column(name = "subtitle")
    private String subtitle;
    @Column(name = "short_title")
    private String shortTitle;
    /**
     * sequence, depth and state are primitive ints, so an object built in code whose values are
     * never set stores 0 in each.
     */
    @Column(name = "sequence")
    private int sequence;
    @Column(name = "depth")
    private int depth;
    @Column(name = "state")
    private int state;
    private String seriesReference;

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

    public String getSeriesReference() {
        return seriesReference;
    }
}
