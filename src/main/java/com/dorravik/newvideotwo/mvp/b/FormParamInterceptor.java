package com.dorravik.newvideotwo.mvp.b;

import a.aa;
import a.p;
import a.r;
import a.s;
import a.t;
import a.u;
import a.y;
import a.z;

import android.text.TextUtils;

import b.c;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds its stored URL parameters to every request, and its form fields to form POSTs. Only
 * urlParams can be filled through Builder.
 */
public class FormParamInterceptor implements t {
  Map<String, String> urlParams = new HashMap<>();
  Map<String, String> formParams = new HashMap<>();
  Map<String, String> headers = new HashMap<>();

  /**
   * Private, so instances come only from Builder.
   */
  private FormParamInterceptor() {

  }

  @Override
  public aa a(t.a_2 chain) throws IOException {

    y origin = chain.a();
    y.a_2 requestBuilder = origin.e();

    r.a_2 headerBuilder =
        origin.c().b();

    if (headers.size() > 0) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        headerBuilder.a(entry.getKey(), entry.getValue());
      }
    }

    // addQueryParams returns null for an empty map, so it is called only when urlParams has
    // entries.
    if (urlParams.size() > 0) {
      origin = addQueryParams(origin.a().n(), requestBuilder, urlParams);
    }

    // Form fields are merged only into a POST whose body is form-urlencoded; other bodies are left
    // as they are.
    if (formParams.size() > 0 && isFormPost(origin)) {

      p.a_2 form = new p.a_2();

      for (Map.Entry<String, String> entry : formParams.entrySet()) {
        form.a(entry.getKey(), entry.getValue());
      }

      p addBody = form.a();
      String oldParams = bodyToString(origin.d());
      // Old and new fields are joined with "&" only when the old body is non-empty, e.g. "a=1"
      // plus "b=2" gives "a=1&b=2".
      String newParam = oldParams + (oldParams.length() > 0 ? "&" : "") + bodyToString(addBody);

      requestBuilder.a(z.a
          (u.a("application/x-www-form-urlencoded;charset" + "=UTF-8"), newParam));
    }

    // 創建一個新的Request
    return chain.a(requestBuilder.b());
  }

  private boolean isFormPost(y request) {

    if (request == null) {
      return false;
    }

    if (!TextUtils.equals(request.b(), "POST")) {
      return false;
    }

    z body = request.d();

    if (body == null) {
      return false;
    }

    u mediaType = body.a();
    if (mediaType == null) {
      return false;
    }

    return TextUtils.equals(mediaType.a(), "x-www-form-urlencoded");
  }

  private y addQueryParams(s.a_2 httpBuilder, y.a_2 requestBuilder,
                                        Map<String, String> queryParams) {

    if (queryParams.size() > 0) {

      for (Map.Entry<String, String> entry : queryParams.entrySet()) {
        httpBuilder.a(entry.getKey(), entry.getValue());
      }

      //添加URL
      requestBuilder.a(httpBuilder.c());
      //  构建
      return requestBuilder.b();
    }

    return null;
  }

  /**
   * A null body reads as the empty string, so no separator is added for it.
   */
  private static String bodyToString(final z request) {
    try {
      final c buffer = new c();
      if (request != null)
        request.a(buffer);
      else
        return "";
      return buffer.o();
    } catch (final IOException e) {
      return "did not work";
    }
  }

  /**
   * Each Builder wraps one interceptor and build returns that same instance, so later addUrlParam
   * calls change an interceptor that is already built.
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
