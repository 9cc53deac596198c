/*
 * Lists the feedback categories, each with an integer value and a report label.
 */
package com.dorravik.newvideotwo.feedback;

/**
 * @description: support feedback types
 */
public enum FeedbackType {
    /**
     * The value -1 with an empty label marks no valid choice; option views map their XML attribute
     * integers to these values, and reportSelection skips the empty label.
     */
    FB_INVALID(-1, ""),
    FB_BUFFERRING(0, "FB_BUFFERRING"),
    FB_MOSAIC(1, "FB_MOSAIC"),
    FB_NOT_LOAD(2, "FB_NOT_LOAD"),
    FB_NOT_MATCH(3, "FB_NOT_MATCH"),
    FB_NOT_SMOOTH(4, "FB_NOT_SMOOTH"),
    FB_NOT_SYNC(5, "FB_NOT_SYNC"),
    FB_NOT_OTHER(6, "FB_NOT_OTHER");

    private String label;
    private String displayText;
    private int value;

    /**
     * The label is stored in displayText as well, so both fields hold the same string.
     */
    FeedbackType(int value, String label) {
        this.label = label;
        this.displayText = label;
        this.value = value;
    }

    public String getLabel() {
        return this.label;
    }

    public int getValue() {
        return value;
    }
}
