/*
 * Binds a row of the xUtils "Record" table, keyed by movie_id, so the table holds at most one row
 * per movie. Beyond the columns it shares with Album, it adds its own, such as play indexes, url
 * and path. It has no equals or hashCode override, unlike Album, so records compare by identity.
 */
package com.dorravik.newvideotwo.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "Record")
public class WatchRecord implements Serializable {

    /**
     * Only movieId has isId = true, as in Album, whose first seven column names this class repeats.
     */
    @Column(name = "movie_id", isId = true)
    private String movieId;
    /**
     * category_id here is a plain column, not a key, unlike in Category.
     */
    @Column(name = "category_id")
    private String categoryId;
    @Column(name = "albumPic")
    private String albumPic;
    @Column(name = "media_code")
    private String mediaCode;
    @Column(name = "media_type")
    private String mediaType;
    @Column(name = "title")
    private String title;
    /**
     * release_year, rated_stars and the other numeric columns default to 0 when their setters are
     * never called.
     */
    @Column(name = "release_year")
    private int releaseYear;
    @Column(name = "country")
    private String country;
    @Column(name = "rated_stars")
    private float ratedStars;
    @Column(name = "streamNumber")
    private int streamNumber;
    /**
     * time is a String column, so any date or time text goes in as given, with no parsing or
     * format check in this class.
     */
    @Column(name = "time")
    private String time;
    @Column(name = "short_title")
    private String shortTitle;
    /**
     * The column names "decplayIndex", "postiveplayIndex" and "PlayIndexTitle" are kept as spelled,
     * capital P included; they do not follow the field names.
     */
    @Column(name = "decplayIndex")
    private int decplayIndex;
    /**
     * decplayIndex and postivePlayIndex are two separate int columns; this class does not derive
     * one from the other.
     */
    @Column(name = "postiveplayIndex")
    private int postivePlayIndex;
    @Column(name = "PlayIndexTitle")
    private String playIndexTitle;
    @Column(name = "albumType")
    private String albumType;
    /**
     * typeId is an int here, while albumType is a String; the two are set independently.
     */
    @Column(name = "typeId")
    private int typeId;
    /**
     * url has a getter but no setter in this class, and path has a setter but no getter.
     */
    @Column(name = "url")
    private String url;
    @Column(name = "path")
    private String path;
    @Column(name = "description")
    private String description;

    public float getRatedStars() {
        return ratedStars;
    }

    /**
     * streamNumber is an int column with both accessors; nothing here bounds its range.
     */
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
     * Returns the stored albumPic value unchanged, exactly as getAlbumPic does; no URL is built
     * from it.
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

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
