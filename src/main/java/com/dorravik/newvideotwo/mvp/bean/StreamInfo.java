/*
 * Holds one media stream's code, runtime, sequence, definition and subtitle as a serializable bean
 * with plain getters and setters; fields start unset, null for the strings and zero for the ints.
 */
package com.dorravik.newvideotwo.mvp.bean;

import java.io.Serializable;

/**
 * Each accessor reads or writes its field directly with no checks, so nulls and negative numbers
 * are stored as given.
 */
public class StreamInfo implements Serializable {

  private String  media_code;
  private int runtime;
  private int sequence;
  private String vedio_definition;
  private String subtitle;

  public String getMedia_code() {
    return media_code;
  }

  public void setMedia_code(String media_code) {
    this.media_code = media_code;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public int getRuntime() {
    return runtime;
  }

  public void setRuntime(int runtime) {
    this.runtime = runtime;
  }

  public int getSequence() {
    return sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public String getVedio_definition() {
    return vedio_definition;
  }

  public void setVedio_definition(String vedio_definition) {
    this.vedio_definition = vedio_definition;
  }
}
