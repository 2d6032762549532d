/*
 * Keeps the adr API's accessToken cookie across requests. Responses from URLs containing the adr
 * prefix have that cookie written to local storage. Requests to the same prefix get stored cookie
 * strings parsed back into cookies. Other URLs are skipped both ways, and one shared instance is
 * created on first use.
 */
package com.lorretia.zjz.retrofit.cookie;

import com.lorretia.zjz.utils.ImageUtils;
import com.lorretia.zjz.utils.SpStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class AdrCookieJar implements CookieJar {
    private static AdrCookieJar instance;


    private AdrCookieJar() {
    }


    public static AdrCookieJar getInstance() {
        if (instance == null) {
            instance = new AdrCookieJar();
        }
        return instance;
    }


    /**
     * 保存Cookie到本地
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (!url.toString().contains("http://api.service.example/s/adr/")) {
            return;
        }
        Set<String> set = new HashSet<>();
        String accessToken = "";
        if (cookies != null && cookies.size()>0){
            for (Cookie cookie : cookies) {
                // A name that merely contains accessToken also matches, and when several match,
                // the last one in the list is kept.
                if (cookie.name().contains("accessToken")){
                    accessToken = cookie.toString();
                }
            }
        }
        // Storage is written only when a token was found, so a response without one leaves storage
        // untouched.
        if (!accessToken.equals("")){
            set.add(accessToken);
            new SpStorage("verify_photo_cookies").putStringSet("verify_photo_cookies", set);
        }

    }

    /**
     * 从本地取出Cookie给请求
     */
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {

        List<Cookie> cookies = new ArrayList<>();
        if (!url.toString().contains("http://api.service.example/s/adr/")) {
            return cookies;
        }
        Set<String> storedCookies = ImageUtils.getCookies();
        for (String storedCookie : storedCookies) {
                // Each string is parsed against the request URL, which supplies the default domain
                // and path.
                Cookie cookie = Cookie.parse(url,storedCookie);
                cookies.add(cookie);
        }
        return cookies;
    }
}
