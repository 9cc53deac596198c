/*
 * Serializable holder for the update package's details. file, packageName and apk_path have
 * setters, but versioncode has none here. versioncode is kept as a string, so comparing it with a
 * number needs parsing first.
 */
package com.dorravik.newvideotwo.mvp.bean;

import java.io.Serializable;

/**
 * The newest package of the app: its version code, where to download it and, once chosen, the
 * local file it is saved to.
 */
public class ApkInfoItem implements Serializable {

  private String packageName;
  private String versioncode;
  private String apk_path;
  private String file;

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getVersioncode() {
    return versioncode;
  }

  public String getApk_path() {
    return apk_path;
  }

  public void setApk_path(String apk_path) {
    this.apk_path = apk_path;
  }

  public String getFile() {
    return file;
  }

  public void setFile(String file) {
    this.file = file;
  }
}
