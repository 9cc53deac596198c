package com.dorravik.newvideotwo.model;

public class MediaEntry {

    private int id;
    private int total;
    private boolean selected;
    private int position;
    private String title;
    private int count;

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public MediaEntry(int id, int total, boolean selected, int position, int count, String title) {
        this.id = id;
        this.total = total;
        this.selected = selected;
        this.position = position;
        this.title = title;
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
