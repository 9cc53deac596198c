/*
 * Static helpers for an Android video app: version, network and locale queries, a per-minute time
 * key, a throttled custom toast, single-instance progress, spinner and error dialogs, poster and
 * banner URL lookup, and play-list building. The three dialogs live in static fields, so each show
 * call replaces the dialog held before and each dismiss call clears it; callers share that state
 * across screens. cacheMovieDetails turns downloaded movie details into Album rows plus genre,
 * country and year index rows through VodDao. It also rewrites the category id on any existing
 * watch records for those movies.
 */
package com.dorravik.newvideotwo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorravik.newvideotwo.ApiUrls;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.db.Album;
import com.dorravik.newvideotwo.db.Country;
import com.dorravik.newvideotwo.db.Type;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.db.WatchRecord;
import com.dorravik.newvideotwo.db.Year;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.model.MediaEntry;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.bean.PhotoInfo;
import com.dorravik.newvideotwo.mvp.bean.StreamInfo;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResultData;
import com.dorravik.newvideotwo.view.ErrorToastDialog;
import com.dorravik.newvideotwo.view.LiveLoadingDialog;
import com.dorravik.newvideotwo.view.LiveLoadingSpinnerDialog;
import com.dorravik.wonderfulyueplus.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUtils {
	private static List<Activity> activities = new ArrayList<>();
	/**
	 * The one progress dialog; showProgressDialog replaces it and dismissProgressDialog cancels it
	 * and sets it back to null.
	 */
	private static LiveLoadingDialog progressDialog;
	private static LiveLoadingSpinnerDialog loadingDialog;
	/**
	 * Time and text of the last toast actually shown; showToast reads both to drop quick repeats.
	 */
	private static long lastToastTime = 0;
	private static String lastToastMessage = "";
	/**
	 * The one error dialog, or null; shared by showErrorDialog, getErrorDialog, dismissErrorDialog
	 * and isErrorDialogShowing.
	 */
	private static Dialog errorDialog = null;


	/**
	 * Returns the installed versionCode as text, or "0" when the package lookup fails.
	 */
	public static String getVersionCode() {
		Context ctx = NewDTVApp.getInstance().getApplicationContext();
		int versionCode = 0;
		try {
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return Integer.toString(versionCode);
	}

	/**
	 * True only when there is an active network and it reports itself available; no active network
	 * gives false.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}

	/**
	 * Joins the two-digit hour, the url and the two-digit minute, so the key changes each minute;
	 * at 14:05 with url "abc" the result is "14abc05".
	 */
	public static String buildTimeKey(String url) {
		String timeStr = "";

		Time time = new Time();
		time.setToNow();
		timeStr = new StringBuilder().append(time.hour < 10 ? "0" + time.hour : time.hour + "").append(url).append(time.minute < 10 ? "0" + time.minute : time.minute + "").toString();

		return timeStr;
	}

	/**
	 * Formats today's date as yyyy-MM-dd in the device's default time zone.
	 */
	public static String getCurrentDate() {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		return dateformat.format(new Date());
	}

	public static void showToast(Context activity, String message, int imgId) {
		Long lastTime = System.currentTimeMillis();
		// the same message is not shown again within one second
		if (lastTime - lastToastTime < 1000L && message.equals(lastToastMessage)){
			return;
		}

		lastToastTime = lastTime;

		// Inflates the tv_toast layout and fills its icon and text, so the toast uses a custom
		// view.
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.tv_toast, null);
		ImageView toastIcon = (ImageView) view.findViewById(R.id.iv_smtv_toast);
		TextView toastText = (TextView) view.findViewById(R.id.tv_smtv_toast);
		toastText.setText(message);
		toastIcon.setBackgroundResource(imgId);

		Toast toast = new Toast(activity);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();

		lastToastMessage = message;
	}

	/**
	 * A dialog that is still showing is dismissed first; one that exists but is not showing is
	 * simply replaced. message is a resource id, and back or an outside touch cancels the dialog.
	 */
	public static void showProgressDialog(Context context, int message) {
		if (progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		progressDialog = new LiveLoadingDialog(context, R.style.Exitdialog);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	public static void dismissProgressDialog(){
		if (progressDialog!=null){
			// cancel, unlike dismiss, also fires any cancel listener on the dialog before
			// dismissing it.
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * A null context only logs and shows nothing. Here an outside touch does not close the dialog,
	 * but back does.
	 */
	public static void showLoadingDialog(Context context, int message){
		if (context!=null){
			AppLog.log("Utils", "show() start");
			
			if (loadingDialog!=null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			
			loadingDialog = new LiveLoadingSpinnerDialog(context, R.style.Exitdialog);
			loadingDialog.setMessage(message);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
			
			AppLog.log("Utils", "show() end");
		}else{
			AppLog.log("Utils", "loadingSearch_tv context==null");
		}
	}

	public static void dismissLoadingDialog(){
		if (loadingDialog!=null){
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	/**
	 * In multi-series mode there is one entry per stream, carrying the stream's sequence, its list
	 * index i and its media code; three streams give indexes 0, 1 and 2. Otherwise there is a
	 * single entry with sequence 1 and the movie's own media code. A null isMultiSeries throws on
	 * unboxing.
	 */
	public static ArrayList<MediaEntry> buildPlayList(String url, MovieDetail movieDetail, Boolean isMultiSeries) {

		List<StreamInfo> streamings = movieDetail.getStreaming();
		ArrayList<MediaEntry> mediaEntries = new ArrayList<MediaEntry>();
		mediaEntries.clear();

		if (isMultiSeries) {
			for (int i = 0; i < streamings.size(); i++) {
				MediaEntry mediaEntry = new MediaEntry(streamings.get(i).getSequence(), 0, false, 0, i, streamings.get(i).getMedia_code());
				mediaEntries.add(mediaEntry);
			}

		} else {
			MediaEntry mediaEntry = new MediaEntry(1, 0, false, 0, 0, movieDetail.getMedia_code());
			mediaEntries.add(mediaEntry);
		}
		return mediaEntries;
	}

	/**
	 * context must be an Activity: any other Context throws ClassCastException, which the catch
	 * below only logs. Nothing is shown while the activity is finishing. A dialog that is still
	 * showing is dismissed and replaced.
	 */
	public static void showErrorDialog(Context context, String message) {
		try {
			if (((Activity)context).isFinishing()==false){
				if (errorDialog!=null&&errorDialog.isShowing()){
					errorDialog.dismiss();
					errorDialog = null;
				}
				
				errorDialog = new ErrorToastDialog(context, R.style.error_dialog_style);
				errorDialog.setCancelable(true);
				errorDialog.setCanceledOnTouchOutside(true);
				((ErrorToastDialog)errorDialog).setMessage(message);
				errorDialog.show();
			}
		} catch (IllegalArgumentException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Returns the current error dialog, or null after a dismiss.
	 */
	public static Dialog getErrorDialog(){
		return errorDialog;
	}

	/**
	 * The field is cleared only when the dialog is showing; a dialog that is not showing stays
	 * referenced. Exceptions are logged and swallowed.
	 */
	public static void dismissErrorDialog(){
		try {
			if (errorDialog!=null&&errorDialog.isShowing()){
				errorDialog.dismiss();
				errorDialog = null;
			}
		} catch (IllegalArgumentException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Returns false when the dialog is absent, hidden, or when the check throws.
	 */
	public static boolean isErrorDialogShowing(){
		try {
			if (errorDialog!=null&&errorDialog.isShowing()){
				return true;
			}else{
				return false;
			}
		} catch (IllegalArgumentException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return false;
	}
	
	/**
	 * Returns "zh" for any locale language ending in "zh", and "en" for every other one, so "fr"
	 * gives "en".
	 */
	public static String getLanguageCode(Context context){
		String lang = context.getResources().getConfiguration().locale.getLanguage();
		String languageCode;
		if (lang.endsWith("zh")) {
			languageCode = "zh";
		} else {
			languageCode = "en";
		}
		
		return languageCode;
	}
	
	/**
	 * A null list counts as empty, the same as a list of size zero.
	 */
	public static<T> boolean isListEmpty(List<T> list){
		boolean isEmpty;
		if (list!=null){
			if (list.size()>0){
				isEmpty = false;
			}else{
				isEmpty = true;
			}
		}else{
			isEmpty = true;
		}
		
		return isEmpty;
	}
	
	/**
	 * Uses the first photo whose media type is "poster" and stops there. If that photo has no URL
	 * the result is null, even when a later poster has one. The base URL is prepended to the
	 * relative path. A photo with a null media type throws.
	 */
	public static String getPosterUrl(MovieDetail movie){
		String posterUrl = null;
		if (movie!=null){
			List<PhotoInfo> photos = movie.getPhotos();
			if (photos!=null&&photos.size()>0){
				for (int i=0; i<photos.size(); i++){
					if (photos.get(i).getMedia_type().equals("poster")){
						if (photos.get(i).getMedia_url()!=null)
							posterUrl = ApiUrls.getBaseUrl() + photos.get(i).getMedia_url();
						break;
					}
				}
			}
		}
		return posterUrl;
	}
	
	/**
	 * Same search as getPosterUrl but returns the relative path without the base URL;
	 * cacheMovieDetails stores this value as the album picture.
	 */
	public static String getPosterPath(MovieDetail movie){
		String posterPath = null;
		if (movie!=null){
			List<PhotoInfo> photos = movie.getPhotos();
			if (photos!=null&&photos.size()>0){
				for (int i=0; i<photos.size(); i++){
					if (photos.get(i).getMedia_type().equals("poster")){
						if (photos.get(i).getMedia_url()!=null)
							posterPath = photos.get(i).getMedia_url();
						break;
					}
				}
			}
		}
		return posterPath;
	}
	
	/**
	 * Same first-poster rule as the MovieDetail overload, applied to a column result.
	 */
	public static String getPosterUrl(GetColumnsResultData album){
		String posterUrl = null;
		if (album!=null){
			List<PhotoInfo> photos = album.getPhotos();
			if (photos!=null&&photos.size()>0){
				for (int i=0; i<photos.size(); i++){
					if (photos.get(i).getMedia_type().equals("poster")){
						if (photos.get(i).getMedia_url()!=null)
							posterUrl = ApiUrls.getBaseUrl() + photos.get(i).getMedia_url();
						break;
					}
				}
			}
		}
		return posterUrl;
	}
	
	/**
	 * Same as getPosterUrl but matches media type "banner".
	 */
	public static String getBannerUrl(MovieDetail movie) {
		String bannerUrl = null;
		if (movie != null) {
			List<PhotoInfo> photos = movie.getPhotos();
			if (photos != null && photos.size() > 0) {
				for (int i = 0; i < photos.size(); i++) {
					if (photos.get(i).getMedia_type().equals("banner")) {
						if (photos.get(i).getMedia_url() != null)
							bannerUrl = ApiUrls.getBaseUrl() + photos.get(i).getMedia_url();
						break;
					}
				}
			}
		}
		return bannerUrl;
	}

	/**
	 * Asks AudioManager.isStreamMute for STREAM_MUSIC; returns false when that method cannot be
	 * found or the call fails.
	 */
	public static boolean isStreamMute(AudioManager audiomanager) {
		boolean ismute = false;

		// called through reflection
		try {
			Method method = AudioManager.class.getMethod("isStreamMute", Integer.TYPE);
			try {
				ismute = (Boolean) method.invoke(audiomanager, AudioManager.STREAM_MUSIC);

			} catch (IllegalAccessException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (InvocationTargetException e) {
				ThrowableExtension.printStackTrace(e);
			}
		} catch (NoSuchMethodException e) {
			// A missing method is only printed to standard output; the result stays false.
			System.out.println(e);
		}

		return ismute;
	}



	/**
	 * Builds one Album per movie and collects genre, country and year rows. It then inserts all
	 * albums in one call and saves each index row only when the DAO lookup by name or value finds
	 * none. The return value is true whenever the method completes; a null list throws.
	 */
	public static boolean cacheMovieDetails(List<MovieDetail> movieinfos) {
		int movie_item_number = movieinfos.size();
		List<Album> albums = new ArrayList<Album>();
		List<Type> types = new ArrayList<Type>();
		List<Year> years = new ArrayList<Year>();
		List<Country> countries = new ArrayList<Country>();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		VodDao dao = new VodDao();

		for (int i = 0; i < movie_item_number; i++) {
			Album album = new Album();
			album.setCategoryId(movieinfos.get(i).getCategory_id());
			album.setMovieId(movieinfos.get(i).getMovie_id());
			album.setAlbumPic(AppUtils.getPosterPath(movieinfos.get(i)));
			album.setMediaCode(movieinfos.get(i).getMedia_code());
			album.setMediaType(movieinfos.get(i).getMedia_type());
			album.setTitle(movieinfos.get(i).getTitle());
			album.setShortTitle(movieinfos.get(i).getShort_title());
			album.setReleaseYear(movieinfos.get(i).getRelease_year());
			album.setRatedStars(movieinfos.get(i).getRated_stars());
			album.setSequence(movieinfos.get(i).getSequence());
			album.setSerialTotal(movieinfos.get(i).getSerial_total());
			album.setCountry(movieinfos.get(i).getCountry());
			album.setActors(movieinfos.get(i).getActors());
			album.setDirector(movieinfos.get(i).getDirector());

			// When the release count is zero, the album's serial count is left unset and only a
			// log line is written.
			if (movieinfos.get(i).getSerial_release_count() == 0) {
				AppLog.log("Utils", "bbb movie_id=" + movieinfos.get(i).getMovie_id());
			} else {
				album.setSerialCount(movieinfos.get(i).getSerial_release_count());
			}

			// last_update is parsed as a local date-time into epoch milliseconds; unparseable text
			// stores 0. A null last_update throws from trim, and that exception is not caught
			// here.
			try {
				album.setLastUpdate(dateFormat.parse(movieinfos.get(i).getLast_update().trim()).getTime());
			} catch (ParseException e) {
				ThrowableExtension.printStackTrace(e);
				album.setLastUpdate(0L);
			}

			String fullPinyin = "";
			String pinyinInitials = "";
			// Element 0 of the pinyin pair is used as the initials and element 1 as the full
			// spelling; a null or empty title stores empty strings for both.
			if (movieinfos.get(i).getTitle() != null && movieinfos.get(i).getTitle().length() > 0) {
				String[] pinyin = PinyinHelper.getPinyinInitialsAndFull(movieinfos.get(i).getTitle());

				pinyinInitials = pinyin[0];
				fullPinyin = pinyin[1];
				album.setShortName(pinyinInitials);
				album.setFullName(fullPinyin);
			} else {
				album.setShortName("");
				album.setFullName("");
			}

			// Genres are joined with "/", so ["Action","Drama"] gives "Action/Drama", and each
			// genre is also queued as a Type row. The same genre can be queued once per movie; the
			// lookups before saving decide what is written.
			List<String> genres = movieinfos.get(i).getGenres();
			if (genres != null && genres.size() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(genres.get(0));
				Type first = new Type();
				first.name = genres.get(0);
				types.add(first);
				for (int n = 1; n < genres.size(); n++) {
					sb.append("/" + genres.get(n));
					/** 保存至数据库 **/
					Type t = new Type();
					t.name = genres.get(n);
					types.add(t);
				}
				album.setGenres(sb.toString());
			}

			// A country string such as "US/UK" yields two Country rows.
			String countryString = movieinfos.get(i).getCountry();
			if (countryString != null) {
				String[] countryList = countryString.split("/");
				if (countryList != null && countryList.length > 0) {
					for (int n = 0; n < countryList.length; n++) {
						Country cty = new Country();
						cty.name = new String(countryList[n]);
						countries.add(cty);
					}
				}
			}

			// 增加年份索引存储
			Year y = new Year();
			// Every movie queues a Year row, even when the release year is 0, which gives "0".
			y.value = Integer.toString(movieinfos.get(i).getRelease_year());
			years.add(y);

			// Categories are wrapped so every id, including the first and last, sits between
			// slashes: ["3","7"] gives "/3/7/". With no categories the value becomes
			// "/<category_id>/".
			List<String> categories = movieinfos.get(i).getCategories();
			if (categories != null && categories.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int n = 0; n < categories.size(); n++) {
					sb.append("/" + categories.get(n));
				}
				album.setCategories(sb.append("/").toString());
			} else {
				String category = "/" + movieinfos.get(i).getCategory_id() + "/";
				album.setCategories(category);
				AppLog.log("Utils", "aaa movie_id=" + movieinfos.get(i).getMovie_id());
			}

			// Watch records are looked up for type 0 and then type 1 with the key
			// "<movieId>_<type>", for example "42_0" and "42_1". A record that is found gets the
			// first category, or category_id when there are no categories, and is saved again.
			int type_value = 0;
			WatchRecord oldRecord = dao.findRecordByMovieIdAndType(album.getMovieId() + "_" + type_value, type_value);
			if (oldRecord != null) {
				if (categories != null && categories.size() > 0) {
					oldRecord.setCategoryId(categories.get(0));
					AppLog.log("Utils", "update category id:" + categories.get(0));
				} else {
					oldRecord.setCategoryId(movieinfos.get(i).getCategory_id());
					AppLog.log("Utils", "update category id:" + movieinfos.get(i).getCategory_id());
				}
				dao.saveRecord(oldRecord);
			}

			type_value = 1;
			oldRecord = dao.findRecordByMovieIdAndType(album.getMovieId() + "_" + type_value, type_value);
			if (oldRecord != null) {
				if (categories != null && categories.size() > 0) {
					oldRecord.setCategoryId(categories.get(0));
					AppLog.log("Utils", "update category id:" + categories.get(0));
				} else {
					oldRecord.setCategoryId(movieinfos.get(i).getCategory_id());
					AppLog.log("Utils", "update category id:" + movieinfos.get(i).getCategory_id());
				}

				dao.saveRecord(oldRecord);
			}

			albums.add(album);
		}

		// With no movies nothing is written. Albums are inserted before the country, year and type
		// index rows.
		if (albums.size() > 0) {
			dao.insertAlbums(albums);
			if (countries.size() > 0) {
				for (int n = 0; n < countries.size(); n++) {
					Country cty = dao.findCountryByName(countries.get(n).name);
					if (cty == null) {
						dao.saveCountry(countries.get(n));
					}

				}
			}

			if (years.size() > 0) {
				for (int n = 0; n < years.size(); n++) {
					Year y = dao.findYearByValue(years.get(n).value);
					if (y == null) {
						dao.saveYear(years.get(n));
					}
				}
			}

			if (types.size() > 0) {
				for (int n = 0; n < types.size(); n++) {
					Type t = dao.findTypeByName(types.get(n).name);
					if (t == null) {
						dao.saveType(types.get(n));
					}
				}
			}

			albums.clear();
			countries.clear();
			types.clear();
			years.clear();
		}

		return true;
	}
}
