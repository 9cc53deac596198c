package com.dorravik.newvideotwo.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One movie as the API answers it.
 */
public class MovieDetail implements Serializable {

  private String movie_id;
  private String category_id;
  private String media_type;
  private String title;
  private String director;
  private String actors;
  private List<String> genres;

  public String getMovie_id() {
    return movie_id;
  }

  public String getCategory_id() {
    return category_id;
  }

  public String getMedia_type() {
    return media_type;
  }

  public String getTitle() {
    return title;
  }

  public String getDirector() {
    return director;
  }

  public String getActors() {
    return actors;
  }

  public List<String> getGenres() {
    return genres;
  }
}
