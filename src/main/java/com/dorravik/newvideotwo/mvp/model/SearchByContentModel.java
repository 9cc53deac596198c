/*
 * Builds a list of up to eight related albums for a movie from the local database and hands it to
 * a callback. Albums matching the movie's title come first, then those of each director, each
 * actor and each genre, all limited to the movie's media type. Only when every one of these
 * queries comes back empty does it fall back to albums of the movie's category. The pooled list is
 * then de-duplicated, the movie itself is removed, and the first eight survivors are kept.
 */
package com.dorravik.newvideotwo.mvp.model;

import com.dorravik.newvideotwo.db.Album;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.mvp.a.ResultCallback;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.beanResult.SearchByContentResult;
import com.dorravik.newvideotwo.mvp.model.contract.SearchByContentSource;

import java.util.ArrayList;
import java.util.List;

public class SearchByContentModel implements SearchByContentSource {
    private String tag = "SearchByContentModel";
    @Override
    public void searchByContent(MovieDetail mMovieDetail, ResultCallback callback) {
        // Everything runs synchronously, so callback is invoked before this method returns, on
        // the caller's thread.
        VodDao dao = new VodDao();
        List<Album> mAllAlbum = new ArrayList<Album>();
        // Title matches go in first, and the final list keeps the earliest eight survivors, so
        // they take priority over director, actor and genre matches.
        List<Album> mAlbums = dao.searchAlbumsByTitle(mMovieDetail.getTitle(), mMovieDetail.getMedia_type());
        if (mAlbums != null && mAlbums.size()>0) {
            mAllAlbum.addAll(mAlbums);
        }
        // Director and actor fields are slash-separated names, each queried on its own; for
        // example "A/B" gives two director queries, and if each returns three albums that is six
        // entries before de-duplication.
        String[] directors = mMovieDetail.getDirector().split("/");
        if (directors!=null && directors.length>0) {
            for (int i=0; i<directors.length; i++) {
                List<Album> directorAlbums = dao.queryAlbumsByDirector(directors[i], mMovieDetail.getMedia_type());
                if (directorAlbums != null && directorAlbums.size()>0) {
                    mAllAlbum.addAll(directorAlbums);
                }
            }
        }
        String[] actors = mMovieDetail.getActors().split("/");
        if (actors!=null && actors.length>0) {
            for (int i=0; i<actors.length; i++) {
                List<Album> actorAlbums = dao.queryAlbumsByActor(actors[i], mMovieDetail.getMedia_type());
                if (actorAlbums != null && actorAlbums.size()>0) {
                    mAllAlbum.addAll(actorAlbums);
                }
            }
        }
        List<String> genres = mMovieDetail.getGenres();
        if (genres!=null && genres.size()>0) {
            for (int i=0; i<genres.size(); i++) {
                List<Album> genreAlbums = dao.queryAlbumsByGenre(genres.get(i), mMovieDetail.getMedia_type());
                if (genreAlbums != null && genreAlbums.size()>0) {
                    mAllAlbum.addAll(genreAlbums);
                }
            }
        }
        // nothing related found: fall back to the first albums of the category
        if (mAllAlbum.size()==0) {
            // The fallback copies at most eight category albums, so fewer than eight may remain
            // once the movie itself is removed below.
            List<Album> categoryAlbums = dao.findAlbumsByCategoryLike(mMovieDetail.getCategory_id());
            if (categoryAlbums != null && categoryAlbums.size()>0) {
                for (int i=0; i<categoryAlbums.size() && i<8; i++) {
                    mAllAlbum.add(categoryAlbums.get(i));
                }
            }
        }

        // drop duplicates and the movie itself
        List<Album> mOutPutAlbum = new ArrayList<Album>();
        for (int i = 0; i<mAllAlbum.size(); i ++) {
            // Duplicates are judged by Album.equals through contains, so the first occurrence in
            // source order is kept; the scan is quadratic in the pooled size.
            if (!mOutPutAlbum.contains(mAllAlbum.get(i)) && !mAllAlbum.get(i).getMovieId().equals(mMovieDetail.getMovie_id())) {
                mOutPutAlbum.add(mAllAlbum.get(i));
            }
        }

        SearchByContentResult mSearchByContentResult = new SearchByContentResult();

        // subList returns a view backed by mOutPutAlbum, not a copy; with 11 survivors the result
        // holds items 0 to 7.
        if (mOutPutAlbum.size()>8)
            mSearchByContentResult.setAlbumList(mOutPutAlbum.subList(0,8));
        else
            mSearchByContentResult.setAlbumList(mOutPutAlbum);

        if (mAllAlbum != null) {
            callback.onSuccess(mSearchByContentResult);
        } else {
            callback.onFailure(new Throwable());
        }
    }
}
