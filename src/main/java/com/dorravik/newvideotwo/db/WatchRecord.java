package com.dorravik.newvideotwo.db;

import org.c.b.a.a_2;
import org.c.b.a.b_2;

import java.io.Serializable;

/**
 * Unlike Album, no equals or hashCode override: two records with the same movieId are unequal
 * unless they are the same object. Also lacks serialVersionUID.
 */
@b_2(a = "Record")
public class WatchRecord implements Serializable {

    /**
     * Only movieId has c = true, as in Album, whose first seven a_2 names this class repeats.
     */
    @a_2(a = "movie_id", c = true)
    private String movieId;
    @a_2(a = "category_id")
    private String categoryId;
    @a_2(a = "albumPic")
    private String albumPic;
    @a_2(a = "media_code")
    private String mediaCode;
    @a_2(a = "media_type")
    private String mediaType;
    @a_2(a = "title")
    private String title;
    @a_2(a = "release_year")
    private int releaseYear;
    @a_2(a = "country")
    private String country;
    @a_2(a = "rated_stars")
    private float ratedStars;
    @a_2(a = "streamNumber")
    private int streamNumber;
    @a_2(a = "time")
    private String time;
    @a_2(a = "short_title")
    private String shortTitle;
    /**
     * The a_2 values "decplayIndex", "postiveplayIndex" and "PlayIndexTitle" are kept as spelled,
     * capital P included; they do not follow the field names.
     */
    @a_2(a = "decplayIndex")
    private int decplayIndex;
    @a_2(a = "postiveplayIndex")
    private int postivePlayIndex;
    @a_2(a = "PlayIndexTitle")
    private String playIndexTitle;
    @a_2(a = "albumType")
    private String albumType;
    @a_2(a = "typeId")
    private int typeId;

    public float getRatedStars() {
        return ratedStars;
    }

    public int getStreamNumber() {
        return streamNumber;
    }

    public void setStreamNumber(int streamNumber) {
        this.streamNumber = streamNumber;
    }

    public int getDecplayIndex() {
        return decplayIndex;
    }

    public void setDecplayIndex(int decplayIndex) {
        this.decplayIndex = decplayIndex;
    }

    public int getPostivePlayIndex() {
        return postivePlayIndex;
    }

    public void setPostivePlayIndex(int postivePlayIndex) {
        this.postivePlayIndex = postivePlayIndex;
    }

    public String getPlayIndexTitle() {
        return playIndexTitle;
    }

    public void setPlayIndexTitle(String playIndexTitle) {
        this.playIndexTitle = playIndexTitle;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setReleaseYear(int releaseYear) {
        this.releaseYear = releaseYear;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAlbumPic() {
        return albumPic;
    }

    /**
     * Returns albumPic unchanged, the same value as getAlbumPic; no URL is built here.
     */
    public String getAlbumPicUrl() {
        return albumPic;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getMediaCode() {
        return mediaCode;
    }

    public void setMediaCode(String mediaCode) {
        this.mediaCode = mediaCode;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }
}
