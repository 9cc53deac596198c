/*
 * Wraps one xUtils database, user_vod_e.db, as a data-access object for albums, watch records,
 * play links, categories, section downloads and the type, year and country filter lists. Every
 * public method catches DbException, prints its stack trace and then returns null, zero, an empty
 * list or nothing. Reads build their conditions with WhereBuilder, mostly as substring LIKE
 * matches or one-value IN lists that act as equality, and every write goes through saveOrUpdate or
 * delete. migrateLegacyDb reads watch records and play links from an older database file and
 * writes them into this one, filling record titles from albums that are still here. It then
 * deletes every album and the old file.
 */
package com.dorravik.newvideotwo.db;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The only state is the database handle below, and every method reads or writes through it except
 * the legacy reads in migrateLegacyDb.
 */
public class VodDao {

    /**
     * Obtained when the instance is built, so each VodDao holds whatever handle DatabaseFactory
     * returns for this name.
     */
    private org.xutils.DbManager database=DatabaseFactory.openDatabase("user_vod_e.db");

    /**
     * Does nothing unless databases1/user_vod_new.db exists in the app files directory. The file
     * is deleted at the end, so later calls do nothing once that delete succeeds.
     */
    public void migrateLegacyDb() {
        File file = new File(NewDTVApp.getInstance().getFilesDir() + "/databases1/user_vod_new.db");
        if (file.exists()) {
            // This local handle shadows the field. Reads in this method use the legacy database,
            // while the calls written as this.database, and findAlbumByMovieId, go to
            // user_vod_e.db.
            org.xutils.DbManager database = DatabaseFactory.openDatabase("user_vod_new.db");
            List<WatchRecord> watchList = null;
            try {
                watchList = database.selector(WatchRecord.class).findAll();
            } catch (org.xutils.ex.DbException ex) {
                ex.printStackTrace();
            }
            // If the read fails, watchList stays null and the record step is skipped, but play
            // links are still migrated below.
            if (watchList != null && watchList.size() > 0) {
                for (int i = 0; i < watchList.size(); i++) {
                    try {
                        // skip the scheme prefix ("http://" or "https://") and keep only the path after the host
                        String path = watchList.get(i).getUrl().substring(watchList.get(i).getUrl().startsWith("https://") ? 8 : 7);
                        if (path != null && path.indexOf('/') != -1) {
                            watchList.get(i).setPath(path.substring(path.indexOf('/')));
                        }
                        // The suffix searched for depends on typeId: _0 when it is 0, _1
                        // otherwise. For typeId 0 and movieId A9_0_2, indexOf gives 2 and the base
                        // id is A9. When the suffix is absent, the whole movieId is used.
                        int secondLabelIndex;
                        if (watchList.get(i).getTypeId() == 0) {
                            secondLabelIndex = watchList.get(i).getMovieId().indexOf("_0");
                        } else {
                            secondLabelIndex = watchList.get(i).getMovieId().indexOf("_1");
                        }
                        String movieId;
                        if (secondLabelIndex == -1) {
                            movieId = watchList.get(i).getMovieId();
                        } else {
                            movieId = watchList.get(i).getMovieId().substring(0, secondLabelIndex);
                        }
                        // Metadata is copied only when a matching album exists in the current
                        // database. Albums are deleted after both loops, so this lookup must
                        // happen before that.
                        if (movieId != null) {
                            Album album = findAlbumByMovieId(movieId);
                            if (album != null) {
                                watchList.get(i).setTitle(album.getTitle());
                                watchList.get(i).setAlbumPic(album.getAlbumPic());
                                watchList.get(i).setDescription(album.getDescription());
                            }
                        }
                        // A DbException for one record is printed and the loop goes on with the
                        // next record.
                        this.database.saveOrUpdate(watchList.get(i));
                    } catch (org.xutils.ex.DbException ex) {
                        ex.printStackTrace();
                    }
                }
                // Clearing only empties the in-memory list. The legacy rows go away only when the
                // file itself is deleted below.
                watchList.clear();
            }

            List<PlayLinkInfo> linkList = null;
            try {
                linkList = database.selector(PlayLinkInfo.class).findAll();
            } catch (org.xutils.ex.DbException ex) {
                ex.printStackTrace();
            }
            if (linkList != null && linkList.size() > 0) {
                for (int i = 0; i < linkList.size(); i++) {
                    // Each legacy PlayLinkInfo is copied field by field into a new PlayLink, so
                    // only content id, short title, media name, url and sequence carry over.
                    PlayLink playLink = new PlayLink();
                    playLink.setContentId(linkList.get(i).getContentId());
                    playLink.setShortTitle(linkList.get(i).getShortTitle());
                    playLink.setMediaName(linkList.get(i).getMediaName());
                    playLink.setUrl(linkList.get(i).getUrl());
                    playLink.setSequence(linkList.get(i).getSequence());
                    try {
                        this.database.saveOrUpdate(playLink);
                    } catch (org.xutils.ex.DbException ex) {
                        ex.printStackTrace();
                    }
                }
                linkList.clear();
            }

            // Runs after the record loop has read album metadata. The boolean result of
            // file.delete is ignored, so if the delete fails the migration runs again on the next
            // call.
            deleteAllAlbums();
            file.delete();
        }
    }

    /**
     * The whole list goes to one saveOrUpdate call. An exception is printed and not rethrown.
     */
    public void insertAlbums(List<Album> albums) {
        try {
            database.saveOrUpdate(albums);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    public long countAlbumsByCategoryId(String categoryId) {
        long count = 0;
        try {
            // The IN list has one element, so this counts albums whose category_id equals the id.
            // The "" + categoryId concatenation turns a null id into the text null.
            count = database.selector(Album.class)
                    .where("category_id", "in", new String[]{"" + categoryId})
                    .count();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the first album whose movie_id equals movieId, or null when none matches or the
     * query throws. migrateLegacyDb uses it to fill record titles.
     */
    public Album findAlbumByMovieId(String movieId) {
        Album album = null;
        try {
            album = database.selector(Album.class)
                    .where("movie_id", "in", new String[]{"" + movieId})
                    .findFirst();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return album;
    }

    public List<Album> queryAlbumsByCategoryIdsAndPinyin(String pinyin, List<String> categoryIds) {
        AppLog.info("VodDao", "queryAlbumByCategoryIdAndPinyin str=" + pinyin);
        List<Album> albumList = null;
        try {
            // Selects albums in any listed category whose short_name starts with pinyin. For
            // pinyin ab this is short_name like ab%, a prefix match rather than the substring
            // match used elsewhere in this class.
            albumList = database.selector(Album.class)
                    .where("category_id", "in", categoryIds)
                    .and("short_name", "like", pinyin+"%")
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        AppLog.info("VodDao", "queryAlbumByCategoryIdAndPinyin albumList=" + albumList);
        return albumList;
    }

    public List<Album> queryAlbumsByFilter(String region, String genre, String year) {
        AppLog.info("VodDao", "queryAlbumByFilter country=" + region + " tag=" + genre + " year="
                + year + " b=" + buildFilterCriteria(region, genre, year));
        List<Album> albumList = null;
        try {
            // The criteria are built twice, once for the log line above and once here. A
            // non-numeric year therefore throws NumberFormatException while the log line is being
            // built, before any query runs.
            albumList = database.selector(Album.class)
                    .where(buildFilterCriteria(region, genre, year))
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        AppLog.info("VodDao", "queryAlbumByFilter albumList=" + albumList);
        return albumList;
    }

    /**
     * A null argument drops its condition. Region and genre match anywhere in the column, while
     * year must equal the parsed integer. With region "US" and year "2010" only, this gives
     * country like "%US%" and release_year = 2010. It returns null when all three are null.
     */
    private org.xutils.db.sqlite.WhereBuilder buildFilterCriteria(String region, String genre, String year) {
        // Each of the eight null/non-null combinations of the three filters has its own branch.
        // Only the all-null case leaves criteria null.
        org.xutils.db.sqlite.WhereBuilder criteria = null;
        if (region != null) {
            if (genre != null) {
                if (year != null) {
                    criteria = org.xutils.db.sqlite.WhereBuilder
                            .b("country", "like", "%" + region + "%")
                            .and("genres", "like", "%" + genre + "%")
                            .and("release_year", "=", Integer.valueOf(year));
                } else {
                    criteria = org.xutils.db.sqlite.WhereBuilder
                            .b("country", "like", "%" + region + "%")
                            .and("genres", "like", "%" + genre + "%");
                }
            } else {
                if (year != null) {
                    criteria = org.xutils.db.sqlite.WhereBuilder
                            .b("country", "like", "%" + region + "%")
                            .and("release_year", "=", Integer.valueOf(year));
                } else {
                    criteria = org.xutils.db.sqlite.WhereBuilder
                            .b("country", "like", "%" + region + "%");
                }
            }
        } else {
            if (genre != null) {
                if (year != null) {
                    criteria = org.xutils.db.sqlite.WhereBuilder
                            .b("genres", "like", "%" + genre + "%")
                            .and("release_year", "=", Integer.valueOf(year));
                } else {
                    criteria = org.xutils.db.sqlite.WhereBuilder
                            .b("genres", "like", "%" + genre + "%");
                }
            } else {
                if (year != null) {
                    criteria = org.xutils.db.sqlite.WhereBuilder
                            .b("release_year", "=", Integer.valueOf(year));
                }
            }
        }
        return criteria;
    }

    public List<Album> findAlbumsByCategoryLike(String categoryId) {
        List<Album> albumList = null;
        try {
            // The id is matched anywhere in the categorys text, so categoryId 1 also matches
            // albums whose categorys hold 12 or 21.
            albumList = database.selector(Album.class)
                    .where("categorys", "like", "%" + categoryId + "%")
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return albumList;
    }

    /**
     * Returns at most eight albums whose title contains nameCond and whose media_type equals
     * mediaType, given as a one-value IN list.
     */
    public List<Album> searchAlbumsByTitle(String nameCond, String mediaType) {
        List<Album> albumList = null;
        try {
            // Like the other lookups, the title matches as a substring.
            albumList = database.selector(Album.class)
                    .where("title", "like", "%" + nameCond + "%")
                    .and("media_type", "in", new String[]{"" + mediaType})
                    .limit(8)
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return albumList;
    }

    /**
     * Same shape and eight-row limit as searchAlbumsByTitle, but matching a substring of the
     * actors column.
     */
    public List<Album> queryAlbumsByActor(String actor, String mediaType) {
        List<Album> albumList = null;
        try {
            albumList = database.selector(Album.class)
                    .where("actors", "like", "%" + actor + "%")
                    .and("media_type", "in", new String[]{"" + mediaType})
                    .limit(8)
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return albumList;
    }

    /**
     * Same shape and eight-row limit as searchAlbumsByTitle, but matching a substring of the
     * director column.
     */
    public List<Album> queryAlbumsByDirector(String director, String mediaType) {
        List<Album> albumList = null;
        try {
            albumList = database.selector(Album.class)
                    .where("director", "like", "%" + director + "%")
                    .and("media_type", "in", new String[]{"" + mediaType})
                    .limit(8)
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return albumList;
    }

    /**
     * Same shape and eight-row limit as searchAlbumsByTitle, but matching a substring of the
     * genres column.
     */
    public List<Album> queryAlbumsByGenre(String genre, String mediaType) {
        List<Album> albumList = null;
        try {
            albumList = database.selector(Album.class)
                    .where("genres", "like", "%" + genre + "%")
                    .and("media_type", "in", new String[]{"" + mediaType})
                    .limit(8)
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return albumList;
    }

    public void deleteAlbumByMovieId(String movieId) {
        try {
            // Uses an equality condition, where findAlbumByMovieId uses a one-value IN list. Both
            // select rows whose movie_id equals movieId.
            database.delete(Album.class, org.xutils.db.sqlite.WhereBuilder.b("movie_id", "=", movieId));
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAllAlbums() {
        try {
            // Removes every album row. migrateLegacyDb calls this after its record loop.
            database.delete(Album.class);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    public void deleteRecordsByTypeAndMovieId(int type, String movieId) {
        try {
            // Removes only the records that match both type and movie. Unlike deleteRecordsByType,
            // it leaves play links alone.
            database.delete(WatchRecord.class, org.xutils.db.sqlite.WhereBuilder.b("typeId", "=", type).and("movie_id", "=", movieId));
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    public void saveRecord(WatchRecord watchRecord) {
        try {
            // A new record is inserted and an existing one is updated.
            database.saveOrUpdate(watchRecord);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes movieId first, and the type is matched as its decimal string. queryRecordByTypeAndMovieId
     * takes type first and compares it as an int.
     */
    public WatchRecord findRecordByMovieIdAndType(String movieId, int type) {
        try {
            // Both conditions use one-element IN lists, which act as equality.
            return database.selector(WatchRecord.class)
                    .where("typeId", "in", new String[]{"" + type})
                    .and("movie_id", "in", new String[]{movieId})
                    .findFirst();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        // Reached only when the query throws.
        return null;
    }

    public List<WatchRecord> queryRecordsByTypeAndTime(int type, int time) {
        List<WatchRecord> records = null;
        try {
            // The time value picks both the date strings from buildTimeRange and the operators in
            // buildTimeCriteria, so bucket numbers in the two switch statements must stay in step.
            org.xutils.db.sqlite.WhereBuilder where = buildTimeCriteria(type, time, buildTimeRange(time));
            AppLog.debug("vodDao", "where = " + where);
            records = database.selector(WatchRecord.class)
                    .where(where)
                    .findAll();
            AppLog.info("msg", "打印查询到的数据集合=" + records);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return records;
    }

    public List<WatchRecord> queryRecordsByTypeAndCategory(int type, String category) {
        List<WatchRecord> records = null;
        try {
            // Exact match on typeId as an int and on category_id. Results come back in whatever
            // order findAll gives.
            org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("typeId", "=", type).and("category_id", "=", category);
            AppLog.debug("vodDao", "queryAllAppsByType where = " + where);
            records = database.selector(WatchRecord.class)
                    .where(where)
                    .findAll();
            AppLog.info("msg", "打印查询到的数据集合=" + records);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return records;
    }

    public WatchRecord queryRecordByTypeAndMovieId(int type, String movieId) {
        WatchRecord record = null;
        try {
            // Exact match on typeId and movie_id. Returns the first match, or null when nothing
            // matches or the query throws.
            org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("typeId", "=", type).and("movie_id", "=", movieId);
            AppLog.debug("vodDao", "queryAllAppsByType where = " + where);
            record = database.selector(WatchRecord.class)
                    .where(where)
                    .findFirst();
            AppLog.info("msg", "打印查询到的数据集合=" + record);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return record;
    }

    public void deleteRecordsByType(int type) {
        try {
            database.delete(WatchRecord.class, org.xutils.db.sqlite.WhereBuilder.b("typeId", "=", type));
            // For type 0, every play link row is also deleted, not only links tied to the removed
            // records. If the record delete throws, this step is skipped and the play links are
            // kept.
            if (type == 0) {
                deleteAllContents();
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For a time bucket outside 0 to 3 both entries stay null, yet the array still has length 2,
     * so the check in buildTimeCriteria does not catch it.
     */
    private String[] buildTimeRange(int time) {
        // Index 0 is the lower bound. Buckets 1 and 2 also use index 1 as an upper bound, while
        // buckets 0 and 3 use only index 0 in buildTimeCriteria.
        String[] singles = new String[2];
        switch (time) {
            case 0:    // 当天
                singles[0] = DateUtils.formatDate(new Date());
                singles[1] = singles[0];
                break;
            case 1:    // 昨天
                singles[0] = DateUtils.formatDate(DateUtils.daysBefore(new Date(), 1));
                singles[1] = DateUtils.formatDate(new Date());
                break;
            case 2:    // 七天
                // From seven days before now up to two days before now, with both ends inclusive
                // in buildTimeCriteria.
                singles[0] = DateUtils.formatDate(DateUtils.daysBefore(new Date(), 7));
                singles[1] = DateUtils.formatDate(DateUtils.daysBefore(new Date(), 2));
                break;
            case 3:// 七天之前
                // Only index 0 is used here. buildTimeCriteria pairs it with the integer lower
                // bound 0, so the bucket takes everything up to that date string.
                singles[0] = DateUtils.formatDate(DateUtils.daysBefore(new Date(), 8));
                singles[1] = singles[0];
                break;
        }
        return singles;
    }

    private org.xutils.db.sqlite.WhereBuilder buildTimeCriteria(int type, int time, String[] singles) {
        // The bucket number, not the array contents, chooses the branch. Any bucket outside 0 to 3
        // returns null.
        if (singles == null || singles.length <= 0) return null;
        org.xutils.db.sqlite.WhereBuilder criteria = null;
        switch (time) {
            case 0:
                // Bucket 0 has only a lower bound: any time at or after today's string.
                criteria = org.xutils.db.sqlite.WhereBuilder.b("typeId", "=", type).and("time", ">=", singles[0]);
                break;
            case 1:
                // Half-open range from yesterday's string, inclusive, to today's string,
                // exclusive. A time equal to today's string falls in bucket 0, not in bucket 1.
                criteria = org.xutils.db.sqlite.WhereBuilder.b("typeId", "=", type).and("time", ">=", singles[0]).and("time", "<", singles[1]);
                break;
            case 2:
                criteria = org.xutils.db.sqlite.WhereBuilder.b("typeId", "=", type).and("time", ">=", singles[0]).and("time", "<=", singles[1]);
                break;
            case 3:
                // The lower bound here is the integer 0, not a date string.
                criteria = org.xutils.db.sqlite.WhereBuilder.b("typeId", "=", type).and("time", ">=", 0).and("time", "<=", singles[0]);
                break;
        }
        return criteria;
    }

    public void deleteAllCategories() {
        try {
            // Removes every category row.
            database.delete(Category.class);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    public void saveCategory(Category item) {
        try {
            database.saveOrUpdate(item);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }


    public List<Category> findCategoriesByCategoryId(String id) {
        List<Category> categoryList = null;
        try {
            // One-value IN, so this selects categories whose category_id equals id. A null id
            // becomes the text null through concatenation.
            categoryList = database.selector(Category.class)
                    .where("category_id", "in", new String[]{"" + id})
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return categoryList;
    }

    public List<Category> findCategoriesByParentId(String id) {
        List<Category> categoryList = null;
        try {
            // Same one-value IN pattern, on parent_id, so this returns the children of the given
            // category.
            categoryList = database.selector(Category.class)
                    .where("parent_id", "in", new String[]{"" + id})
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return categoryList;
    }

    public List<Category> findTopLevelCategories() {
        List<Category> categoryList = null;
        try {
            // Categories with depth equal to 1 are the top level.
            categoryList = database.selector(Category.class)
                    .where("depth", "=", Integer.valueOf(1))
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return categoryList;
    }

    public void saveContent(PlayLink content) {
        try {
            // Writes to the same PlayLink table that migrateLegacyDb fills and that
            // deleteRecordsByType empties for type 0.
            database.saveOrUpdate(content);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    public List<PlayLink> findContentsByContentId(String id) {
        List<PlayLink> contentList = null;
        try {
            // Unlike the category lookups, id goes into the array without concatenation, so a null
            // id is not turned into the text null.
            contentList = database.selector(PlayLink.class)
                    .where("contentId", "in", new String[]{id})
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return contentList;
    }

    public void deleteAllContents() {
        try {
            database.delete(PlayLink.class);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    public void saveSection(EpgDownload download) {
        try {
            // findSectionByCategoryId reads these rows back by category_id.
            database.saveOrUpdate(download);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    public EpgDownload findSectionByCategoryId(String id) {
        EpgDownload section = null;
        try {
            // Returns the first row with a matching category_id, or null.
            section = database.selector(EpgDownload.class)
                    .where("category_id", "in", new String[]{id})
                    .findFirst();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return section;
    }

    public void saveType(Type type) {
        try {
            database.saveOrUpdate(type);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    public List<String> listTypeNames() {
        List<Type> typeList = null;
        List<String> nameList = new ArrayList<>();
        try {
            // A failed query leaves typeList null, and the method then returns an empty list.
            typeList = database.selector(Type.class).findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        if (typeList != null) {
            for (int i = 0; i < typeList.size(); i++) {
                // Each name is copied into a new String, and the fetched list is cleared once the
                // copies are made.
                nameList.add(new String(typeList.get(i).name));
            }
            typeList.clear();
        }
        return nameList;
    }

    public Type findTypeByName(String name) {
        Type type = null;
        try {
            // Looks up by column t, with the name as a one-value IN list.
            type = database.selector(Type.class)
                    .where("t", "in", new String[]{"" + name})
                    .findFirst();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return type;
    }

    public void saveYear(Year year) {
        try {
            database.saveOrUpdate(year);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    public List<String> listYears() {
        List<Year> yearList = null;
        List<String> listYears = new ArrayList<>();
        try {
            // Sorted in descending order of column y before the values are copied out.
            yearList = database.selector(Year.class).orderBy("y", true).findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        if (yearList != null) {
            for (int i = 0; i < yearList.size(); i++) {
                listYears.add(new String(yearList.get(i).value));
            }
            yearList.clear();
        }
        return listYears;
    }

    public Year findYearByValue(String year) {
        Year found = null;
        try {
            // Looks up by column y, with the value as a one-value IN list. Returns the first match
            // or null.
            found = database.selector(Year.class)
                    .where("y", "in", new String[]{"" + year})
                    .findFirst();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return found;
    }

    public void saveCountry(Country country) {
        try {
            database.saveOrUpdate(country);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    public List<String> listCountryNames() {
        List<String> nameList = new ArrayList<>();
        List<Country> countryList = null;
        try {
            // No ordering is requested here, unlike listYears.
            countryList = database.selector(Country.class).findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        if (countryList != null) {
            for (int i = 0; i < countryList.size(); i++) {
                // Same copying pattern as listTypeNames: new String copies, then the fetched list
                // is cleared.
                nameList.add(new String(countryList.get(i).name));
            }
            countryList.clear();
        }
        return nameList;
    }

    public Country findCountryByName(String name) {
        Country country = null;
        try {
            // Looks up by column cty, with the name as a one-value IN list. Returns the first
            // match or null.
            country = database.selector(Country.class)
                    .where("cty", "in", new String[]{"" + name})
                    .findFirst();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        return country;
    }

}
