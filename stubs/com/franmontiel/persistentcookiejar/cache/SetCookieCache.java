/*
 * Stand-in for PersistentCookieJar's SetCookieCache (com.franmontiel:PersistentCookieJar, served by
 * JitPack only): a cookie cache holding one cookie per name, domain, path and scheme.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements CookieCache {

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    @Override
    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(identity(cookie), cookie);
        }
    }

    @Override
    public void clear() {
        cookies.clear();
    }

    /**
     * Iterates over the cached cookies; the iterator's remove() takes the cookie out of the cache.
     */
    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }

    /**
     * Two cookies are the same cookie when they share name, domain, path, secure and host-only flags.
     */
    private static String identity(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path() + "|" + cookie.secure()
                + "|" + cookie.hostOnly();
    }
}
