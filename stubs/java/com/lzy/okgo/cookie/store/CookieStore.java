// Stands in for OkGo 2.x's CookieStore: where CookieJarImpl keeps the cookies of each URL.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void saveCookies(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookies(HttpUrl url);

    boolean removeAllCookie();
}
