/*
 * Rewrites each request an OkHttpClient sends through it: the stored URL parameters are appended
 * to the query, and for a form-encoded POST the stored form fields are appended to the body.
 * Builder fills the maps before the interceptor is added to a client, and intercept reads them on
 * every request.
 */
package com.dorravik.newvideotwo.mvp.b;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.text.TextUtils;

import okio.Buffer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FormParamInterceptor implements Interceptor {
  /**
   * A key set twice keeps its last value, and HashMap leaves the order of appended parameters
   * unfixed.
   */
  Map<String, String> urlParams = new HashMap<>();
  Map<String, String> formParams = new HashMap<>();
  Map<String, String> headers = new HashMap<>();

  /**
   * Private, so instances come only from Builder.
   */
  private FormParamInterceptor() {

  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {

    Request origin = chain.request();
    Request.Builder requestBuilder = origin.newBuilder();

    Headers.Builder headerBuilder =
        origin.headers().newBuilder();

    if (headers.size() > 0) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        headerBuilder.add(entry.getKey(), entry.getValue());
      }
    }

    // addQueryParams also sets the new URL on requestBuilder, so the final request keeps the
    // parameters even when the form branch replaces the body.
    if (urlParams.size() > 0) {
      origin = addQueryParams(origin.url().newBuilder(), requestBuilder, urlParams);
    }

    if (formParams.size() > 0 && isFormPost(origin)) {

      FormBody.Builder form = new FormBody.Builder();

      for (Map.Entry<String, String> entry : formParams.entrySet()) {
        form.add(entry.getKey(), entry.getValue());
      }

      FormBody addBody = form.build();
      String oldParams = bodyToString(origin.body());
      // Joins old and added fields, e.g. old a=1 and added b=2 give a=1&b=2; an empty old body
      // gives just b=2.
      String newParam = oldParams + (oldParams.length() > 0 ? "&" : "") + bodyToString(addBody);

      requestBuilder.post(RequestBody.create
          (MediaType.parse("application/x-www-form-urlencoded;charset" + "=UTF-8"), newParam));
    }

    // 創建一個新的Request
    return chain.proceed(requestBuilder.build());
  }

  private boolean isFormPost(Request request) {

    if (request == null) {
      return false;
    }

    if (!TextUtils.equals(request.method(), "POST")) {
      return false;
    }

    RequestBody body = request.body();

    if (body == null) {
      return false;
    }

    MediaType mediaType = body.contentType();
    if (mediaType == null) {
      return false;
    }

    return TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded");
  }

  /**
   * With an empty map nothing is built and null comes back, which intercept avoids by checking the
   * size first.
   */
  private Request addQueryParams(HttpUrl.Builder httpBuilder, Request.Builder requestBuilder,
                                        Map<String, String> queryParams) {

    if (queryParams.size() > 0) {

      for (Map.Entry<String, String> entry : queryParams.entrySet()) {
        httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
      }

      //添加URL
      requestBuilder.url(httpBuilder.build());
      //  构建
      return requestBuilder.build();
    }

    return null;
  }

  /**
   * Writes the body into an in-memory buffer and reads it back as UTF-8; a null body gives an
   * empty string.
   */
  private static String bodyToString(final RequestBody body) {
    try {
      final Buffer buffer = new Buffer();
      if (body != null)
        body.writeTo(buffer);
      else
        return "";
      return buffer.readUtf8();
    } catch (final IOException e) {
      return "did not work";
    }
  }

  /**
   * build returns the same instance each time, so a later addUrlParam also changes an interceptor
   * already handed out.
   */
  public static class Builder {
    FormParamInterceptor interceptor = new FormParamInterceptor();

    public Builder addUrlParam(String key, String value) {
      interceptor.urlParams.put(key, value);
      return this;
    }

    public FormParamInterceptor build() {
      return interceptor;
    }

  }

}
