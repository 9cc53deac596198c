/*
 * Record for one media entry. Id, index and media code are fixed at construction. Record time and
 * position can change later, and the selection flag can only be set.
 */
package com.dorravik.newvideotwo.model;

public class MediaEntry {

    private int id;
    private int recordTime;
    private boolean selected;
    private int position;
    private String mediaCode;
    private int index;

    public String getMediaCode() {
        return mediaCode;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The argument order is position, index, mediaCode, while the fields are declared in a
     * different order, so callers must keep position before index.
     */
    public MediaEntry(int id, int recordTime, boolean selected, int position, int index, String mediaCode) {
        this.id = id;
        this.recordTime = recordTime;
        this.selected = selected;
        this.position = position;
        this.mediaCode = mediaCode;
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
