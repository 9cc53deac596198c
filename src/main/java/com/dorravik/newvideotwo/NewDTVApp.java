/*
 * Application singleton holding shared state: the preferences and their editor, the auth string,
 * and an ordered list of EPG servers with a cursor into it. onCreate sets the instance and prefs,
 * so both are null before it runs. It also restores the auth string and the server list from
 * preferences, decrypting each. The servers are walked in order: selectEpgIp resets to the first,
 * advanceEpgServer steps forward until the last, and isLastEpgServer tells callers when a failure
 * can no longer be retried elsewhere.
 */
package com.dorravik.newvideotwo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.branenor.codec.DesUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import org.xutils.x;

public class NewDTVApp extends Application {
    private static final String TAG = "NewDTVApp";
    private static NewDTVApp instance;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Logs each request that the API clients send.
     */
    public Interceptor logInterceptor = new Interceptor() {
        // The request goes on unchanged; the line is written only when debug logging is on.
        @Override
        public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            AppLog.debug(TAG, request.method() + " " + request.url());
            return chain.proceed(request);
        }
    };

    private String authString;
    private final List<String> epgServers = new ArrayList<String>();
    private int epgIndex = 0;
    private String epgIp = null;
    private Thread downloadThread;

    public static NewDTVApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        DisplayUtil.init(this);
        authString = DesUtils.decrypt(prefs.getString("authString", ""), "CHANGEME");
        String epg = DesUtils.decrypt(prefs.getString("epgip", ""), "CHANGEME");
        // An empty decrypted value leaves the list empty and epgIp null until servers are set
        // later.
        if (epg.length() > 0) {
            setEpgServers(epg);
            selectEpgIp();
        }
    }

    public String getAuthString() {
        return authString;
    }

    public void setAuthString(String authString) {
        this.authString = authString;
    }

    /**
     * The EPG servers come as one string, "host:port" entries separated by commas or semicolons.
     */
    public void setEpgServers(String servers) {
        epgServers.clear();
        // For example, "a:80, ;b:81" splits into "a:80", " " and "b:81". The blank part is dropped
        // and the rest are trimmed, giving [a:80, b:81].
        for (String server : servers.split("[,;]")) {
            if (server.trim().length() > 0) {
                epgServers.add(server.trim());
            }
        }
    }

    /**
     * Starts again at the first EPG server.
     */
    public void selectEpgIp() {
        epgIndex = 0;
        epgIp = epgServers.isEmpty() ? null : epgServers.get(0);
        AppLog.info(TAG, "epg server " + epgIp);
    }

    public String getEpgIp() {
        return epgIp;
    }

    /**
     * True while no other EPG server is left to try, so a network failure is then reported.
     */
    public boolean isLastEpgServer() {
        // With zero or one server this is true at once. For an empty list, size() - 1 is -1, and
        // any index is at least that.
        return epgIndex >= epgServers.size() - 1;
    }

    public void advanceEpgServer() {
        // At the last server the index and epgIp stay put, so repeated calls do nothing.
        if (epgIndex < epgServers.size() - 1) {
            epgIndex++;
            epgIp = epgServers.get(epgIndex);
            AppLog.info(TAG, "next epg server " + epgIp);
        }
    }

    /**
     * The download that runs while the app is open, or null.
     */
    public void setDownloadThread(Thread thread) {
        downloadThread = thread;
    }
}
