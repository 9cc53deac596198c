/*
 * Serializable pair of a category name and its WatchRecord list. Both are set once in the
 * constructor, and the list is held by reference, so changes to it show through getItems.
 */
package com.dorravik.newvideotwo.model;

import com.dorravik.newvideotwo.db.WatchRecord;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    private String name;
    private List<WatchRecord> items;

    public Category(String name, List<WatchRecord> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<WatchRecord> getItems() {
        return items;
    }
}
