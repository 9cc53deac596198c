/*
 * Builds each API address by appending a fixed path to the base. The base is read from the
 * application on every call, so a switch of EPG server takes effect at once.
 */
package com.dorravik.newvideotwo;

/**
 * Addresses of the VOD API, served by the EPG server that NewDTVApp currently holds ("host:port").
 */
public class ApiUrls {

    public static String getBaseUrl() {
        return "http://" + NewDTVApp.getInstance().getEpgIp();
    }

    public static String getHotMovieUrl() {
        return getBaseUrl() + "/hot_movies";
    }

    public static String getMoviesUrl() {
        return getBaseUrl() + "/movies";
    }

    public static String getTodayUrl() {
        return getBaseUrl() + "/today_movies";
    }

    public static String getCategoryUrl() {
        return getBaseUrl() + "/categories";
    }
}
