/*
 * Wraps the reply's data list. getData returns the stored list itself, or null when none was set.
 */
package com.dorravik.newvideotwo.mvp.beanResult;

import java.io.Serializable;
import java.util.List;

/**
 * The columns and categories that one request returned.
 */
public class GetColumnsResult implements Serializable {

    private List<GetColumnsResultData> data;

    public List<GetColumnsResultData> getData() {
        return data;
    }

    public void setData(List<GetColumnsResultData> data) {
        this.data = data;
    }
}
