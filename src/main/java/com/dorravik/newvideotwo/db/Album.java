package com.dorravik.newvideotwo.db;

import org.c.b.a.a_2;
import org.c.b.a.b_2;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID: changing fields changes the computed one, and Album data
 * serialized before the change no longer reads back.
 */
@b_2(a = "Album")
public class Album implements Serializable {

    /**
     * Only this field has c = true. movieId must be non-null before equals or hashCode runs, since
     * both dereference it.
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
    @a_2(a = "serial_total")
    private int serialTotal;
    @a_2(a = "serial_count")
    private int serialCount;
    /**
     * The a_2 value is spelled "categorys" while the field is categories; renaming either one
     * leaves the other unchanged.
     */
    @a_2(a = "categorys")
    private String categories;
    @a_2(a = "last_update")
    private long lastUpdate;
    @a_2(a = "sequence")
    private int sequence;
    @a_2(a = "rated_stars")
    private float ratedStars;
    @a_2(a = "genres")
    private String genres;
    @a_2(a = "short_name")
    private String shortName;
    @a_2(a = "full_name")
    private String fullName;
    @a_2(a = "short_title")
    private String shortTitle;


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

    @Override
    public boolean equals(Object obj) {
        // Equality depends on movieId alone; every other field, sequence included, is ignored. The
        // getClass() check means a subclass instance never equals an Album.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Album otherAlbum= (Album) obj;
        return movieId.equals(otherAlbum.movieId);
    }

    @Override
    public int hashCode() {
        // Example: sequence 2 and movieId "a" (hash 97) give 31*2 + 97 = 159. Large values wrap
        // around as int arithmetic.
        int result=sequence;
        result=31*result+movieId.hashCode();
        return result;
    }
}
