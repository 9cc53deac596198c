/*
 * Holds one item of a movie list reply, with fields named exactly as the API's keys. Access is
 * through getters only, and no setter exists, so the values cannot be changed through this class
 * once it is built.
 */
package com.dorravik.newvideotwo.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One movie or serial as the API sends it. Names of directors and stars are joined by "/";
 * last_update reads like 2020-01-31T08:00:00.
 */
public class MovieDetail implements Serializable {

  /**
   * Ids and codes are kept as strings, so they compare with equals, not numerically.
   */
  private String movie_id;
  private String category_id;
  /**
   * The lists here stay null, not empty, until something sets them, so check for null before
   * iterating.
   */
  private List<String> categories;
  private String title;
  private String short_title;
  private String subtitle;
  private String media_code;
  private String media_type;
  private String description;
  private String director;
  private String stars;
  private String country;
  private List<String> genres;
  /**
   * Number fields that are never set keep Java's default 0, so 0 can mean absent as well as zero.
   */
  private float rated_stars;
  private int release_year;
  private int serial_total;
  private int serial_release_count;
  private int sequence;
  /**
   * Kept as raw text; parse it before comparing times.
   */
  private String last_update;
  private List<StreamInfo> streaming;
  private List<PhotoInfo> photos;

  public String getMovie_id() {
    return movie_id;
  }

  public String getCategory_id() {
    return category_id;
  }

  public List<String> getCategories() {
    return categories;
  }

  public String getTitle() {
    return title;
  }

  public String getShort_title() {
    return short_title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getMedia_code() {
    return media_code;
  }

  public String getMedia_type() {
    return media_type;
  }

  public String getDescription() {
    return description;
  }

  public String getDirector() {
    return director;
  }

  public String getStars() {
    return stars;
  }

  /**
   * The actors are the stars.
   */
  public String getActors() {
    return stars;
  }

  public String getCountry() {
    return country;
  }

  public List<String> getGenres() {
    return genres;
  }

  public float getRated_stars() {
    return rated_stars;
  }

  public int getRelease_year() {
    return release_year;
  }

  public int getSerial_total() {
    return serial_total;
  }

  public int getSerial_release_count() {
    return serial_release_count;
  }

  public int getSequence() {
    return sequence;
  }

  public String getLast_update() {
    return last_update;
  }

  public List<StreamInfo> getStreaming() {
    return streaming;
  }

  public List<PhotoInfo> getPhotos() {
    return photos;
  }
}
