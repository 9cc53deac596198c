/*
 * Binds one row of the xUtils "Album" table to a Java object: each @Column field reads and writes
 * the named column, and movie_id is the primary key, so the table holds at most one row per
 * movieId. The class adds no logic beyond accessors. The exception is equals and hashCode, which
 * treat two albums as the same when their movieIds match, whatever their other fields, so
 * collections of albums can drop duplicates by id.
 */
package com.dorravik.newvideotwo.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The table name is fixed here as a string, so renaming the class keeps the same table. Because
 * the class is Serializable, every non-transient field, seriesReference included, is part of a
 * serialized Album.
 */
@Table(name = "Album")
public class Album implements Serializable {

    /**
     * Only this field has isId = true. movieId must be non-null before equals or hashCode runs, since
     * both dereference it.
     */
    @Column(name = "movie_id", isId = true)
    private String movieId;
    /**
     * Stored as a String under the same column name that Category uses for its primary key.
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
     * The int fields below default to 0 when never set, so an unset release year is stored as 0,
     * not as null.
     */
    @Column(name = "release_year")
    private int releaseYear;
    @Column(name = "serial_total")
    private int serialTotal;
    /**
     * serialCount and serialTotal are independent columns; no code in this class keeps one within
     * the other.
     */
    @Column(name = "serial_count")
    private int serialCount;
    /**
     * The column name is spelled "categorys" while the field is categories; renaming either one
     * leaves the other unchanged.
     */
    @Column(name = "categorys")
    private String categories;
    /**
     * Kept as a long, while WatchRecord keeps its time column as a String.
     */
    @Column(name = "last_update")
    private long lastUpdate;
    @Column(name = "sequence")
    private int sequence;
    @Column(name = "rated_stars")
    private float ratedStars;
    @Column(name = "genres")
    private String genres;
    @Column(name = "short_name")
    private String shortName;
    @Column(name = "full_name")
    private String fullName;
    @Column(name = "short_title")
    private String shortTitle;
    @Column(name = "country")
    private String country;
    @Column(name = "actors")
    private String actors;
    @Column(name = "director")
    private String director;
    @Column(name = "description")
    private String description;
    private String seriesReference;


    public int getSerialTotal() {
        return serialTotal;
    }

    public void setSerialTotal(int serialTotal) {
        this.serialTotal = serialTotal;
    }

    public int getSerialCount() {
        return serialCount;
    }

    public void setSerialCount(int serialCount) {
        this.serialCount = serialCount;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public float getRatedStars() {
        return ratedStars;
    }

    public void setRatedStars(float ratedStars) {
        this.ratedStars = ratedStars;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }


    public void setReleaseYear(int releaseYear) {
        this.releaseYear = releaseYear;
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

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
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

    public void setCountry(String country) {
        this.country = country;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getDescription() {
        return description;
    }

    public void setSeriesReference(String seriesReference) {
        this.seriesReference = seriesReference;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain Album, even with the same movieId.
        if (obj == null || getClass() != obj.getClass()) return false;

        Album otherAlbum= (Album) obj;
        // Throws NullPointerException when this.movieId is null; when only the other album's
        // movieId is null, String.equals returns false.
        return movieId.equals(otherAlbum.movieId);
    }

    @Override
    public int hashCode() {
        // movieId alone, as in equals, so albums that are equal hash alike.
        return movieId.hashCode();
    }
}
