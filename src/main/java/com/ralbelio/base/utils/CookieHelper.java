/*
 * Holds cookies in memory per host and, within a host, per name. COOKIE_JAR is the jar of
 * JsonLoader's client, so every request sent through that client reads and writes this map.
 */
package com.ralbelio.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the session cookies of every request the app sends, per host.
 */
public class CookieHelper {
    private static final Map<String, Map<String, Cookie>> mCookies = new HashMap<>();

    public static final CookieJar COOKIE_JAR = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Every access locks the map, since OkHttp calls the jar from the threads that run the
            // calls.
            synchronized (mCookies) {
                Map<String, Cookie> hostCookies = mCookies.get(url.host());
                if (hostCookies == null) {
                    hostCookies = new HashMap<>();
                    mCookies.put(url.host(), hostCookies);
                }
                for (Cookie cookie : cookies) {
                    // A cookie whose name is already stored for the host replaces the old one.
                    hostCookies.put(cookie.name(), cookie);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            synchronized (mCookies) {
                Map<String, Cookie> hostCookies = mCookies.get(url.host());
                // A copy is returned so later saves do not change a list OkHttp is using; an
                // unknown host gets an empty list.
                return hostCookies == null ? new ArrayList<Cookie>() : new ArrayList<>(hostCookies.values());
            }
        }
    };

    /**
     * Forgets every session, so the next login starts a new one.
     */
    public static void removeAllCookieInfoForRelogin() {
        synchronized (mCookies) {
            mCookies.clear();
        }
    }
}
