/*
 * Pages through the list served by ApiUrls.getTodayUrl on the AsyncTask worker thread and hands
 * each page to AppUtils.cacheMovieDetails. Each SyncRecord in the caller's list holds one Range
 * window and its progress. Every turn of the outer loop sends one 200-item request per record
 * still at state 0. A short or empty page finishes a record, a full page moves its window on, and
 * a third error gives up on it. Unlike the category sync, no query filter is added and no section
 * rows are saved.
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
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.util.AppUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The records come in as the first varargs element; no progress is published and the result is
 * always null.
 */
public class RangeSyncTask extends AsyncTask<List<SyncRecord>, Integer, Void>
{
    private static final String TAG = "RangeSyncTask";
    /**
     * The call in flight; replaced on each request and set to null after a page that got a success
     * status.
     */
    private Call call;
    private int pageCount = 0;
    Handler handler = new Handler();

    public RangeSyncTask()
    {

    }

    @Override
    protected Void doInBackground(List<SyncRecord>... params)
    {
        return syncRanges(params);
    }


    /**
     * Returns once no record is pending or the task is cancelled, and empties the caller's list
     * either way.
     */
    protected Void syncRanges(List<SyncRecord>... params)
    {
        boolean isRunning = true;
        List<SyncRecord> ranges = params[0];
        new VodDao();
        while (isRunning && !isCancelled())
        {
            isRunning = false;
            for (int index = 0; index < ranges.size() && !isCancelled(); index++)
            {
                if (0 == ranges.get(index).state)
                {
                    // The Range header selects rangeStart-rangeEnd of the list, e.g. 0-199 for a
                    // record that starts there; no category or last_update parameter is sent.
                    Request request = new Request.Builder()
                            .header("Content-Type", "application/json")
                            .header("Cache-Control", "no-cache")
                            .header("Range", ranges.get(index).rangeStart + "-" + ranges.get(index).rangeEnd)
                            .header("Authorization", "Bearer " + NewDTVApp.getInstance().getAuthString())
                            .url(ApiUrls.getTodayUrl())
                            .get().build();

                    // 10-second connect and 20-second read timeouts; only the log interceptor is
                    // added.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(NewDTVApp.getInstance().logInterceptor)
                            .connectTimeout(5 * 2, TimeUnit.SECONDS).readTimeout(5 * 4, TimeUnit.SECONDS).build();
                    try
                    {
                        call = client.newCall(request);
                        Response response = call.execute();
                        ResponseBody body = response.body();
                        if (response.isSuccessful() && (response.code() == 200 || response.code() == 206))
                        {
                            // Reads the whole body and closes it in one step.
                            String entity = body.string();
                            try
                            {
                                List<MovieDetail> details = new Gson().fromJson(entity, new TypeToken<List<MovieDetail>>()
                                {
                                }.getType());
                                if (details != null && details.size() > 0)
                                {
                                    AppUtils.cacheMovieDetails(details);
                                    AppLog.debug(TAG, "list.size=" + details.size());
                                    // when the count size of list is little than 200:one page item(200)
                                    if (details.size() < 200)
                                    {
                                        AppLog.debug(TAG, " title=" + ranges.get(index).name + " done.");
                                        // Fewer than 200 items means this was the last page, so
                                        // the record leaves the loop with previousSyncTime set to
                                        // the last item's last_update.
                                        ranges.get(index).state = 1;
                                        ranges.get(index).previousSyncTime = new String(details.get(details.size() - 1).getLast_update());
                                    }
                                    else
                                    {
                                        // A full page of 200 moves the window on, e.g. from 0-199
                                        // to 200-399, to be fetched on the next turn.
                                        ranges.get(index).rangeStart += 200;
                                        ranges.get(index).rangeEnd += 200;
                                        ranges.get(index).previousSyncTime = new String(details.get(details.size() - 1).getLast_update());
                                    }
                                    details.clear();
                                }
                                else
                                {// details is null or empty
                                    // An empty or null reply also ends the record and leaves
                                    // previousSyncTime as it was.
                                    ranges.get(index).state = 1;
                                }
                            }
                            catch (Exception e)
                            {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                ranges.get(index).errorCount++;
                                // A parse failure counts as an error; the window stays put, so the
                                // same page is requested again until the third error sets state 2.
                                if (ranges.get(index).errorCount == 3)
                                {
                                    ranges.get(index).state = 2;
                                }
                            }
                            if (call != null)
                            {
                                call.cancel();
                                call = null;
                            }
                            System.gc();
                        }
                        else
                        {
                            AppLog.debug(TAG, "onResponse code=" + response.code());
                            // Closed here because the body of a failed response is never read.
                            response.close();
                            ranges.get(index).errorCount++;
                            if (ranges.get(index).errorCount == 3)
                            {
                                ranges.get(index).state = 2;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Network errors and timeouts count toward the same limit of three as bad
                        // status codes and parse failures.
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        ranges.get(index).errorCount++;
                        if (ranges.get(index).errorCount == 3)
                        {
                            ranges.get(index).state = 2;
                        }
                    }
                    // a range was still pending in this turn, so go on with the next turn
                    isRunning = true;
                }
            }
        }
        AppLog.warn(TAG, ">>>>>>>>>>>>done exit!task");
        ranges.clear();
        return null;
    }
}
