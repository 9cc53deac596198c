/*
 * Parses a JSON string into the given class with a new Gson on each call.
 */
package com.dorravik.newvideotwo.mvp.b;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> T fromJson(String json,  Class<T> t)  {
        Gson gson = new Gson();
        return gson.fromJson(json,  t);
    }

}
