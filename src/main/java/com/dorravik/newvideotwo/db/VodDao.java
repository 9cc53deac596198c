package com.dorravik.newvideotwo.db;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VodDao {

    /**
     * Each VodDao opens this store when constructed; all methods except the legacy read in
     * migrateLegacyDb use it.
     */
    private org.c.a_2 database=DatabaseFactory.openDatabase("user_vod_e.db");

    /**
     * One-shot import, run only while the legacy file exists. Watch records and play links are
     * copied into this store, then albums are cleared and the legacy file is deleted, so later
     * calls do nothing. A failure on one row is printed and the loop moves on to the next row.
     */
    public void migrateLegacyDb() {
        File file = new File(NewDTVApp.getInstance().getFilesDir() + "/databases1/user_vod_new.db");
        if (file.exists()) {
            org.c.a_2 database = DatabaseFactory.openDatabase("user_vod_new.db");
            List<WatchRecord> watchList = null;
            try {
                watchList = database.b(WatchRecord.class).g();
            } catch (org.c.c.b_2 ex) {
                ex.printStackTrace();
            }
            if (watchList != null && watchList.size() > 0) {
                for (int i = 0; i < watchList.size(); i++) {
                    try {
                        // skip the 7-character scheme prefix and keep only the path after the host
                        String path = watchList.get(i).getUrl().substring(7);
                        if (path != null && path.indexOf('/') != -1) {
                            watchList.get(i).setPath(path.substring(path.indexOf('/')));
                        }
                        int secondLabelIndex;
                        // The record id carries a suffix that depends on typeId, "_0" for type 0
                        // and "_1" otherwise. The movie id is everything before its first
                        // occurrence, so "1234_0" with typeId 0 gives "1234". Without the suffix
                        // the whole id is used.
                        if (watchList.get(i).getTypeId() == 0) {
                            secondLabelIndex = watchList.get(i).getRecordId().indexOf("_0");
                        } else {
                            secondLabelIndex = watchList.get(i).getRecordId().indexOf("_1");
                        }
                        String movieId;
                        if (secondLabelIndex == -1) {
                            movieId = watchList.get(i).getRecordId();
                        } else {
                            movieId = watchList.get(i).getRecordId().substring(0, secondLabelIndex);
                        }
                        if (movieId != null) {
                            Album album = findAlbumByMovieId(movieId);
                            if (album != null) {
                                watchList.get(i).setTitle(album.getTitle());
                                watchList.get(i).setImage(album.getImage());
                                watchList.get(i).setDescription(album.getDescription());
                            }
                        }
                        // this. is required: the local database declared above shadows the field
                        // and refers to the legacy store, so dropping it would write the enriched
                        // record back into the file being migrated.
                        this.database.a(watchList.get(i));
                    } catch (org.c.c.b_2 ex) {
                        ex.printStackTrace();
                    }
                }
                watchList.clear();
            }

            List<PlayLinkInfo> linkList = null;
            try {
                linkList = database.b(PlayLinkInfo.class).g();
            } catch (org.c.c.b_2 ex) {
                ex.printStackTrace();
            }
            if (linkList != null && linkList.size() > 0) {
                for (int i = 0; i < linkList.size(); i++) {
                    PlayLink playLink = new PlayLink();
                    playLink.setContentId(linkList.get(i).getContentId());
                    playLink.setName(linkList.get(i).getTitle());
                    playLink.setName(linkList.get(i).getName());
                    playLink.setUrl(linkList.get(i).getUrl());
                    playLink.setContentId(linkList.get(i).getMovieId());
                    playLink.setIndex(linkList.get(i).getIndex());
                    try {
                        this.database.a(playLink);
                    } catch (org.c.c.b_2 ex) {
                        ex.printStackTrace();
                    }
                }
                linkList.clear();
            }

            // Albums are cleared only after every watch record has been enriched from them,
            // because findAlbumByMovieId reads from the same store; moving this earlier would
            // leave titles, images and descriptions unset.
            deleteAllAlbums();
            // The file is deleted even if some rows failed, so those rows are not retried.
            file.delete();
        }
    }

    public void insertAlbums(List<Album> albums) {
        try {
            database.a(albums);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    public long countAlbumsByCategoryId(String categoryId) {
        long count = 0;
        try {
            // "" + categoryId turns a null id into the text "null" rather than failing.
            count = database.b(Album.class)
                    .a("category_id", "in", new String[]{"" + categoryId})
                    .h();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Returns null if the lookup throws; the exception is only printed. Every query below follows
     * the same pattern.
     */
    public Album findAlbumByMovieId(String movieId) {
        Album album = null;
        try {
            album = (Album)database.b(Album.class)
                    .a("movie_id", "in", new String[]{"" + movieId})
                    .f();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return album;
    }

    public List<Album> queryAlbumsByCategoryIdsAndPinyin(String pinyin, List<String> categoryIds) {
        AppLog.info("VodDao", "queryAlbumByCategoryIdAndPinyin str=" + pinyin);
        List<Album> albumList = null;
        try {
            // Prefix match on short_name, so "ab" matches "abc" but not "cab". The category filter
            // takes the list as given.
            albumList = database.b(Album.class)
                    .a("category_id", "in", categoryIds)
                    .b("short_name", "like", pinyin+"%")
                    .g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        AppLog.info("VodDao", "queryAlbumByCategoryIdAndPinyin albumList=" + albumList);
        return albumList;
    }

    public List<Album> queryAlbumsByFilter(String region, String type, String year) {
        // The criteria are built here for the log as well. A non-numeric year throws
        // NumberFormatException from Integer.valueOf before the query runs, and only the other
        // exception type is caught below.
        AppLog.info("VodDao", "queryAlbumByFilter country=" + region + " tag=" + type + " year="
                + year + " b=" + buildFilterCriteria(region, type, year));
        List<Album> albumList = null;
        try {
            albumList = database.b(Album.class)
                    .a(buildFilterCriteria(region, type, year))
                    .g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        AppLog.info("VodDao", "queryAlbumByFilter albumList=" + albumList);
        return albumList;
    }

    /**
     * A null argument drops its condition. Region and type match anywhere in the column, while
     * year must equal the parsed integer. With region "US" and year "2010" only, this gives
     * country like "%US%" and release_year = 2010. It returns null when all three are null.
     */
    private org.c.b.c.d buildFilterCriteria(String region, String type, String year) {
        org.c.b.c.d criteria = null;
        if (region != null) {
            if (type != null) {
                if (year != null) {
                    criteria = org.c.b.c.d
                            .a("country", "like", "%" + region + "%")
                            .b("genres", "like", "%" + type + "%")
                            .b("release_year", "=", Integer.valueOf(year));
                } else {
                    criteria = org.c.b.c.d
                            .a("country", "like", "%" + region + "%")
                            .b("genres", "like", "%" + type + "%");
                }
            } else {
                if (year != null) {
                    criteria = org.c.b.c.d
                            .a("country", "like", "%" + region + "%")
                            .b("release_year", "=", Integer.valueOf(year));
                } else {
                    criteria = org.c.b.c.d
                            .a("country", "like", "%" + region + "%");
                }
            }
        } else {
            if (type != null) {
                if (year != null) {
                    criteria = org.c.b.c.d
                            .a("genres", "like", "%" + type + "%")
                            .b("release_year", "=", Integer.valueOf(year));
                } else {
                    criteria = org.c.b.c.d
                            .a("genres", "like", "%" + type + "%");
                }
            } else {
                if (year != null) {
                    criteria = org.c.b.c.d
                            .a("release_year", "=", Integer.valueOf(year));
                }
            }
        }
        return criteria;
    }

    public List<Album> findAlbumsByCategoryLike(String categoryId) {
        List<Album> albumList = null;
        try {
            albumList = database.b(Album.class)
                    .a("categorys", "like", "%" + categoryId + "%")
                    .g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return albumList;
    }

    public List<Album> searchAlbumsByTitle(String nameCond, String mediaType) {
        List<Album> albumList = null;
        try {
            // The title pattern is the term wrapped in square brackets with no % wildcards, unlike
            // the other lookups, which match a substring.
            albumList = database.b(Album.class)
                    .a("title", "like", "[" + nameCond + "]")
                    .b("media_type", "in", new String[]{"" + mediaType})
                    .a(8)
                    .g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return albumList;
    }

    public List<Album> queryAlbumsByActor(String actor, String mediaType) {
        List<Album> albumList = null;
        try {
            albumList = database.b(Album.class)
                    .a("actors", "like", "%" + actor + "%")
                    .b("media_type", "in", new String[]{"" + mediaType})
                    .a(8)
                    .g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return albumList;
    }

    public List<Album> queryAlbumsByDirector(String director, String mediaType) {
        List<Album> albumList = null;
        try {
            albumList = database.b(Album.class)
                    .a("director", "like", "%" + director + "%")
                    .b("media_type", "in", new String[]{"" + mediaType})
                    .a(8)
                    .g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return albumList;
    }

    public List<Album> queryAlbumsByGenre(String genre, String mediaType) {
        List<Album> albumList = null;
        try {
            albumList = database.b(Album.class)
                    .a("genres", "like", "%" + genre + "%")
                    .b("media_type", "in", new String[]{"" + mediaType})
                    .a(8)
                    .g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return albumList;
    }

    public void deleteAlbumByMovieId(String movieId) {
        try {
            database.a(Album.class, org.c.b.c.d.a("movie_id", "=", movieId));
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAllAlbums() {
        try {
            database.a(Album.class);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes only WatchRecord rows matching both the type and the movie id.
     */
    public void deleteAppsByTypeAndMovieId(int type, String movieId) {
        try {
            database.a(WatchRecord.class, org.c.b.c.d.a("typeId", "=", type).b("movie_id", "=", movieId));
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    public void saveApp(WatchRecord watchRecord) {
        try {
            database.a(watchRecord);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes movieId first, and the type is matched as its decimal string. queryAppByTypeAndMovieId
     * takes type first and compares it as an int.
     */
    public WatchRecord findAppByMovieIdAndType(String movieId, int type) {
        try {
            return (WatchRecord)database.b(WatchRecord.class)
                    .a("typeId", "in", new String[]{"" + type})
                    .b("movie_id", "in", new String[]{movieId})
                    .f();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public List<WatchRecord> queryAppsByTypeAndTime(int type, int time) {
        List<WatchRecord> apps = null;
        try {
            org.c.b.c.d where = buildTimeCriteria(type, time, buildTimeRange(time));
            AppLog.debug("vodDao", "where = " + where);
            apps = database.b(WatchRecord.class)
                    .a(where)
                    .g();
            AppLog.info("msg", "打印查询到的数据集合=" + apps);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return apps;
    }

    public List<WatchRecord> queryAppsByTypeAndCategory(int type, String category) {
        List<WatchRecord> apps = null;
        try {
            org.c.b.c.d where = org.c.b.c.d.a("typeId", "=", type).b("category_id", "=", category);
            AppLog.debug("vodDao", "queryAllAppsByType where = " + where);
            apps = database.b(WatchRecord.class)
                    .a(where)
                    .g();
            AppLog.info("msg", "打印查询到的数据集合=" + apps);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return apps;
    }

    public WatchRecord queryAppByTypeAndMovieId(int type, String movieId) {
        WatchRecord app = null;
        try {
            org.c.b.c.d where = org.c.b.c.d.a("typeId", "=", type).b("movie_id", "=", movieId);
            AppLog.debug("vodDao", "queryAllAppsByType where = " + where);
            app = (WatchRecord)database.b(WatchRecord.class)
                    .a(where)
                    .f();
            AppLog.info("msg", "打印查询到的数据集合=" + app);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return app;
    }

    /**
     * Clearing type 0 also clears every PlayLink row. Both deletions share one try, so if the
     * first throws the second is skipped.
     */
    public void deleteAppsByType(int type) {
        try {
            database.a(WatchRecord.class, org.c.b.c.d.a("typeId", "=", type));
            if (type == 0) {
                deleteAllContents();
            }
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The argument is the time bucket passed in as time, not a record type. For values outside 0
     * to 3 both entries stay null, yet the array still has length 2, so the check in
     * buildTimeCriteria does not catch it.
     */
    private String[] buildTimeRange(int type) {
        String[] singles = new String[2];
        switch (type) {
            case 0:    // 当天
                singles[0] = DateUtils.formatDate(new Date());
                singles[1] = singles[0];
                break;
            case 1:    // 昨天
                singles[0] = DateUtils.formatDate(DateUtils.daysBefore(new Date(), 1));
                singles[1] = DateUtils.formatDate(new Date());
                break;
            case 2:    // 七天
                singles[0] = DateUtils.formatDate(DateUtils.daysBefore(new Date(), 7));
                singles[1] = DateUtils.formatDate(DateUtils.daysBefore(new Date(), 2));
                break;
            case 3:// 七天之前
                singles[0] = DateUtils.formatDate(DateUtils.daysBefore(new Date(), 8));
                singles[1] = singles[0];
                break;
        }
        return singles;
    }

    /**
     * Bounds are compared with formatDate strings, so the stored time must use the same format for
     * the ranges to hold. Bucket 0 is time >= today. Bucket 1 is >= yesterday and < today, so
     * today is excluded. Bucket 2 runs from seven days ago to two days ago, both ends included.
     * Bucket 3 runs up to eight days ago. Any other bucket yields null criteria.
     */
    private org.c.b.c.d buildTimeCriteria(int type, int time, String[] singles) {
        if (singles == null || singles.length <= 0) return null;
        org.c.b.c.d criteria = null;
        switch (time) {
            case 0:
                criteria = org.c.b.c.d.a("typeId", "=", type).b("time", ">=", singles[0]);
                break;
            case 1:
                criteria = org.c.b.c.d.a("typeId", "=", type).b("time", ">=", singles[0]).b("time", "<", singles[1]);
                break;
            case 2:
                criteria = org.c.b.c.d.a("typeId", "=", type).b("time", ">=", singles[0]).b("time", "<=", singles[1]);
                break;
            case 3:
                criteria = org.c.b.c.d.a("typeId", "=", type).b("time", ">=", 0).b("time", "<=", singles[0]);
                break;
        }
        return criteria;
    }

    public void deleteAllCategories() {
        try {
            database.a(Category.class);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    public void saveCategory(Category item) {
        try {
            database.a(item);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }


    public List<Category> findCategoriesByCategoryId(String id) {
        List<Category> categoryList = null;
        try {
            categoryList = database.b(Category.class)
                    .a("category_id", "in", new String[]{"" + id})
                    .g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return categoryList;
    }

    public List<Category> findCategoriesByParentId(String id) {
        List<Category> categoryList = null;
        try {
            categoryList = database.b(Category.class)
                    .a("parent_id", "in", new String[]{"" + id})
                    .g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return categoryList;
    }

    public List<Category> findTopLevelCategories() {
        List<Category> categoryList = null;
        try {
            categoryList = database.b(Category.class)
                    .a("depth", "=", Integer.valueOf(1))
                    .g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return categoryList;
    }

    public void saveContent(PlayLink content) {
        try {
            database.a(content);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    public List<PlayLink> findContentsByContentId(String id) {
        List<PlayLink> contentList = null;
        try {
            contentList = database.b(PlayLink.class)
                    .a("contentId", "in", new String[]{id})
                    .g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return contentList;
    }

    public void deleteAllContents() {
        try {
            database.a(PlayLink.class);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    public void saveSection(EpgDownload download) {
        try {
            database.a(download);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    public EpgDownload findSectionByCategoryId(String id) {
        EpgDownload section = null;
        try {
            section = (EpgDownload)database.b(EpgDownload.class)
                    .a("category_id", "in", new String[]{id})
                    .f();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return section;
    }

    public void saveType(Type type) {
        try {
            database.a(type);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Never returns null: if the query throws, the result is an empty list. Each name is copied
     * into a new String.
     */
    public List<String> listTypeNames() {
        List<Type> typeList = null;
        List<String> nameList = new ArrayList<>();
        try {
            typeList = database.b(Type.class).g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        if (typeList != null) {
            for (int i = 0; i < typeList.size(); i++) {
                nameList.add(new String(typeList.get(i).t));
            }
            typeList.clear();
        }
        return nameList;
    }

    public Type findTypeByName(String name) {
        Type type = null;
        try {
            type = (Type)database.b(Type.class)
                    .a("t", "in", new String[]{"" + name})
                    .f();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return type;
    }

    public void saveYear(Year year) {
        try {
            database.a(year);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Never returns null: an empty list is returned when the query throws.
     */
    public List<String> listYears() {
        List<Year> yearList = null;
        List<String> listYears = new ArrayList<>();
        try {
            yearList = database.b(Year.class).a("y", true).g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        if (yearList != null) {
            for (int i = 0; i < yearList.size(); i++) {
                listYears.add(new String(yearList.get(i).y));
            }
            yearList.clear();
        }
        return listYears;
    }

    public Year findYearByValue(String year) {
        Year yearAlbums = null;
        try {
            yearAlbums = (Year)database.b(Year.class)
                    .a("y", "in", new String[]{"" + year})
                    .f();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return yearAlbums;
    }

    public void saveCountry(Country country) {
        try {
            database.a(country);
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Never returns null: an empty list is returned when the query throws.
     */
    public List<String> listCountryNames() {
        List<String> nameList = new ArrayList<>();
        List<Country> countryList = null;
        try {
            countryList = database.b(Country.class).g();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        if (countryList != null) {
            for (int i = 0; i < countryList.size(); i++) {
                nameList.add(new String(countryList.get(i).cty));
            }
            countryList.clear();
        }
        return nameList;
    }

    public Country findCountryByName(String name) {
        Country country = null;
        try {
            country = (Country)database.b(Country.class)
                    .a("cty", "in", new String[]{"" + name})
                    .f();
        } catch (org.c.c.b_2 ex) {
            ex.printStackTrace();
        }
        return country;
    }

}
