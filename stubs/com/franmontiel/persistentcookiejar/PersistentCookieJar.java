/*
 * Stand-in for PersistentCookieJar's PersistentCookieJar (com.franmontiel:PersistentCookieJar, served
 * by JitPack only): an OkHttp cookie jar that keeps the cookies in a cache and the persistent ones in a
 * persistor, so they outlive the process.
 */
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {

    private final CookieCache cache;
    private final CookiePersistor persistor;

    /**
     * Creates the jar and fills its cache with the cookies the persistor kept.
     */
    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;

        this.cache.addAll(persistor.loadAll());
    }

    /**
     * Keeps the cookies of a response; the persistent ones are also handed to the persistor.
     */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);

        List<Cookie> persistentCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }
        persistor.saveAll(persistentCookies);
    }

    /**
     * Returns the cookies that match the url, dropping the expired ones from the cache and the persistor.
     */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expiredCookies = new ArrayList<>();
        List<Cookie> matchingCookies = new ArrayList<>();
        long now = System.currentTimeMillis();

        for (Iterator<Cookie> iterator = cache.iterator(); iterator.hasNext(); ) {
            Cookie cookie = iterator.next();
            if (cookie.expiresAt() < now) {
                expiredCookies.add(cookie);
                iterator.remove();
            } else if (cookie.matches(url)) {
                matchingCookies.add(cookie);
            }
        }

        persistor.removeAll(expiredCookies);
        return matchingCookies;
    }

    /**
     * Removes every cookie, from the cache and from the persistor.
     */
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
