/*
 * Brings the local movie store up to date one category at a time on the AsyncTask worker thread. A
 * first pass asks the server for each category's exact total and compares it with the local album
 * count. A mismatch makes that category restart from the epoch. The second pass goes round the
 * records, sending one 200-item Range request per pending category per turn, filtered by category
 * and last_update and ordered by last_update ascending. Each page goes to
 * AppUtils.cacheMovieDetails. The SyncRecord objects in the caller's list hold all progress and
 * are mutated in place, and the list is emptied at the end.
 */
package com.dorravik.newvideotwo.module.main;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorravik.newvideotwo.ApiUrls;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.db.EpgDownload;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.b.FormParamInterceptor;
import com.dorravik.newvideotwo.util.AppUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Takes the records to sync as the first varargs element, publishes no progress and returns null;
 * cancelling the task stops both passes at their next loop check.
 */
public class CategorySyncTask extends AsyncTask<List<SyncRecord>, Integer, Void>
{
    private static final String TAG = "CategorySyncTask";
    /**
     * The call in flight, shared by fetchTotalCount and syncCategories; it is replaced on every
     * request and set to null after a page that got a success status.
     */
    private Call call;
    private int pageCount = 0;
    Handler handler = new Handler();
    long startTime = 0;

    public CategorySyncTask()
    {

    }

    @Override
    protected Void doInBackground(List<SyncRecord>... params)
    {
        // Runs on the worker thread, so the blocking OkHttp execute calls below stay off the UI
        // thread.
        return syncCategories(params);
    }

    /**
     * Returns the server's total for one category, or 0 on any failure: a non-200/206 status, a
     * missing Content-Range header and an unparsable total all end in 0, which the caller compares
     * like any other count.
     */
    private int fetchTotalCount(String category_id)
    {
        // No Range header is sent here; the Prefer header asks the server to report the exact
        // total after the slash of Content-Range.
        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .header("Cache-Control", "no-cache")
                .header("Prefer", "count=exact")
                .header("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                .url(ApiUrls.getMoviesUrl())
                .get().build();

        // A new client per request; the interceptor adds category_id=eq.<id> and
        // order=last_update.asc as query parameters.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(NewDTVApp.getInstance().logInterceptor)
                .addInterceptor(new FormParamInterceptor.Builder()
                        .addUrlParam("category_id", "eq." + category_id)
                        .addUrlParam("order", "last_update.asc").build()).build();
        try
        {
            call = client.newCall(request);
            Response response = call.execute();
            // Only this header is used, and it is read before close, so the body is never
            // consumed.
            String range = response.header("Content-Range");
            response.close();
            if (response.isSuccessful() && (response.code() == 200 || response.code() == 206))
            {
                // the total count follows the "/" of the Content-Range header
                int totalStart = range.indexOf("/") + 1;
                try
                {
                    // For a header of 0-24/57 the slash sits at index 4, so totalStart is 5 and
                    // the parsed total is 57; a header with no slash gives totalStart 0 and the
                    // whole string, which fails to parse and ends in the catch below.
                    return Integer.valueOf(range.substring(totalStart));
                }
                catch (Exception e)
                {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    // A parse failure cancels the finished call and answers 0.
                    if (call != null)
                    {
                        call.cancel();
                        call = null;
                    }
                    System.gc();
                    return 0;
                }
            }
            // Reached only for a non-success status, after which control falls through to return
            // 0.
            AppLog.debug(TAG, "onResponse code=" + response.code());
        }
        catch (Exception e)
        {
            // A success status without a Content-Range header throws on range.indexOf outside the
            // inner try and lands here, also giving 0.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    protected Void syncCategories(List<SyncRecord>... params)
    {
        // Only params[0] is read; any further lists passed to execute are ignored.
        List<SyncRecord> category_ids = params[0];
        VodDao instance = new VodDao();
        for (int index = 0; index < category_ids.size() && !isCancelled(); index++)
        {
            // rTotal is 0 whenever the count request fails, so a category that has local albums
            // then counts as mismatched and is fetched again from the epoch.
            long rTotal = fetchTotalCount(category_ids.get(index).categoryId);
            long lTotal = instance.countAlbumsByCategoryId(category_ids.get(index).categoryId);
            AppLog.debug(TAG, "category_id:" + category_ids.get(index).categoryId + " rTotal:" + rTotal + " lTotal:" + lTotal);
            // A category that already has local albums gets a section row with status 1 before any
            // paging, whether or not it matches the server.
            if (lTotal > 0)
            {//when the database record counts>0
                EpgDownload section = new EpgDownload();
                section.categoryId = category_ids.get(index).categoryId;
                section.status = 1;
                instance.saveSection(section);
            }
            // A mismatch resets lastSyncTime to the epoch, so the "last_update gt." filter below
            // covers every record of the category; serverTotal keeps the server total.
            if (rTotal != lTotal)
            {
                category_ids.get(index).serverTotal = rTotal;
                category_ids.get(index).lastSyncTime = "1970-01-01T00:00:00";
            }
        }

        // Each turn of this loop visits every pending record once; it ends after a turn in which
        // no record had state 0, or on cancel.
        boolean isRunning = true;
        while (isRunning && !isCancelled())
        {
            isRunning = false;
            for (int index = 0; index < category_ids.size() && !isCancelled(); index++)
            {
                // State 0 is pending; a short or empty page sets 1 and a third error sets 2, and
                // either value drops the record from later turns.
                if (0 == category_ids.get(index).state)
                {
                    // The Range header is "rangeStart-rangeEnd" and both rise by 200 per full
                    // page, e.g. "0-199" then "200-399" when they start at 0 and 199.
                    Request request = new Request.Builder()
                            .header("Content-Type", "application/json")
                            .header("Cache-Control", "no-cache")
                            .header("Range", category_ids.get(index).rangeStart + "-" + category_ids.get(index).rangeEnd)
                            .header("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                            .url(ApiUrls.getMoviesUrl())
                            .get().build();

                    // Same category and order parameters as the count request plus last_update gt
                    // lastSyncTime, with 10-second connect, read and write timeouts; lastSyncTime
                    // stays fixed while paging, so only the Range window moves through the
                    // filtered set.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(NewDTVApp.getInstance().logInterceptor)
                            .addInterceptor(new FormParamInterceptor.Builder()
                                    .addUrlParam("category_id", "eq." + category_ids.get(index).categoryId)
                                    .addUrlParam("last_update", "gt." + category_ids.get(index).lastSyncTime)
                                    .addUrlParam("order", "last_update.asc").build()).connectTimeout(5 * 2, TimeUnit.SECONDS).readTimeout(5 * 2, TimeUnit.SECONDS).writeTimeout(5 * 2, TimeUnit.SECONDS).build();
                    try
                    {
                        call = client.newCall(request);
                        Response response = call.execute();
                        ResponseBody body = response.body();
                        if (response.isSuccessful() && (response.code() == 200 || response.code() == 206))
                        {
                            // string() reads the whole body into memory and closes it, so this
                            // branch needs no explicit close.
                            String entity = body.string();
                            try
                            {
                                // Malformed JSON throws here and is counted as an error by the
                                // catch below, leaving the range unchanged so the same page is
                                // requested again next turn.
                                List<MovieDetail> details = new Gson().fromJson(entity, new TypeToken<List<MovieDetail>>()
                                {
                                }.getType());
                                if (details != null && details.size() > 0)
                                {
                                    AppUtils.cacheMovieDetails(details);
                                    AppLog.debug(TAG, "list.size=" + details.size());
                                    // offset counts every record received for the category; in
                                    // this task it feeds only the log line.
                                    category_ids.get(index).offset += details.size();
                                    // when the count size of list is little than 200:one page item(200)
                                    if (details.size() < 200)
                                    {
                                        AppLog.debug(TAG, "category id=" + category_ids.get(index).categoryId + " title=" + category_ids.get(index).name + " done.size:" + category_ids.get(index).offset);
                                        EpgDownload section = new EpgDownload();
                                        section.categoryId = category_ids.get(index).categoryId;
                                        section.status = 1;
                                        category_ids.get(index).state = 1;
                                        // Results are ordered by last_update ascending, so the
                                        // last element holds the newest timestamp, which becomes
                                        // the section's updateDate. Example: 450 matching records
                                        // arrive as pages of 200, 200 and 50, and the third page
                                        // ends the category with offset 450.
                                        section.updateDate = new String(details.get(details.size() - 1).getLast_update());
                                        instance.saveSection(section);
                                        category_ids.get(index).previousSyncTime = new String(details.get(details.size() - 1).getLast_update());
                                    }
                                    else
                                    {
                                        // A full page may have more behind it, so the window moves
                                        // on by one page and the category is requested again next
                                        // turn.
                                        category_ids.get(index).rangeStart += 200;
                                        category_ids.get(index).rangeEnd += 200;
                                        category_ids.get(index).previousSyncTime = new String(details.get(details.size() - 1).getLast_update());
                                    }
                                    details.clear();
                                }
                                else
                                {// details is null or empty
                                    // An empty or null reply also ends the category, as when the
                                    // total is an exact multiple of 200; updateDate then takes
                                    // previousSyncTime from the last full page, or whatever the
                                    // record held before if no page arrived.
                                    category_ids.get(index).state = 1;
                                    EpgDownload section = new EpgDownload();
                                    section.categoryId = category_ids.get(index).categoryId;
                                    section.status = 1;
                                    section.updateDate = category_ids.get(index).previousSyncTime;
                                    instance.saveSection(section);
                                }
                            }
                            catch (Exception e)
                            {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                // Errors accumulate across turns; only the third one, compared
                                // with ==, marks the record failed with state 2 and saves a
                                // section with the last known timestamp.
                                category_ids.get(index).errorCount++;
                                if (category_ids.get(index).errorCount == 3)
                                {
                                    category_ids.get(index).state = 2;
                                    EpgDownload section = new EpgDownload();
                                    section.categoryId = category_ids.get(index).categoryId;
                                    section.status = 1;
                                    section.updateDate = category_ids.get(index).previousSyncTime;
                                    instance.saveSection(section);
                                }
                            }
                            // Drops the call reference after a page with a success status, whether
                            // or not it parsed, so the next request starts from a fresh call.
                            if (call != null)
                            {
                                call.cancel();
                                call = null;
                            }
                            System.gc();
                        }
                        else
                        {
                            // A non-success status counts as an error like an exception; the
                            // response is closed here because its body is never read.
                            AppLog.debug(TAG, "onResponse code=" + response.code());
                            response.close();
                            category_ids.get(index).errorCount++;
                            if (category_ids.get(index).errorCount == 3)
                            {
                                category_ids.get(index).state = 2;
                                EpgDownload section = new EpgDownload();
                                section.categoryId = category_ids.get(index).categoryId;
                                section.status = 1;
                                section.updateDate = category_ids.get(index).previousSyncTime;
                                instance.saveSection(section);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Network failures and timeouts land here; the range is not moved, so the
                        // same window is requested again on the next turn.
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        category_ids.get(index).errorCount++;
                        if (category_ids.get(index).errorCount == 3)
                        {
                            category_ids.get(index).state = 2;
                            EpgDownload section = new EpgDownload();
                            section.categoryId = category_ids.get(index).categoryId;
                            section.status = 1;
                            section.updateDate = category_ids.get(index).previousSyncTime;
                            instance.saveSection(section);
                        }
                    }
                    // a category was still pending in this turn, so go on with the next turn
                    isRunning = true;
                }
            }
        }
        AppLog.warn(TAG, ">>>>>>>>>>>>done exit!task");
        // Empties the caller's list, both after a finished run and after a cancel.
        category_ids.clear();
        return null;
    }
}
