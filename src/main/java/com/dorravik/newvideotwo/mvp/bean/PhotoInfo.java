/*
 * A read-only pair of strings. Nothing here joins the path to a host, so callers must add the base
 * themselves.
 */
package com.dorravik.newvideotwo.mvp.bean;

import java.io.Serializable;

/**
 * One picture of a movie or column: its kind ("poster", "banner") and its path under the API base.
 */
public class PhotoInfo implements Serializable {

  private String media_type;
  private String media_url;

  public String getMedia_type() {
    return media_type;
  }

  public String getMedia_url() {
    return media_url;
  }
}
