/*
 * Stand-in for PersistentCookieJar's CookieCache (com.franmontiel:PersistentCookieJar, served by JitPack
 * only): the cookies a PersistentCookieJar holds in memory.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /**
     * Adds the cookies; each one replaces a cached cookie with the same name, domain and path.
     */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
