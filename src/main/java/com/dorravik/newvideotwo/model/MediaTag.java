/*
 * Simple bean pairing a name with a boxed Integer index; both stay null until their setters are
 * called.
 */
package com.dorravik.newvideotwo.model;

public class MediaTag {

    private String name;
    private Integer index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
