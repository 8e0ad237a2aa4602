package com.dynatrace.apm.uem.mobile.android;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dynatrace.apm.uem.mobile.android.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

public final class CookieCreator {
    private static final String LOGTAG = Global.LOG_PREFIX
            + CookieCreator.class.getSimpleName();

    public static final String COOKIE_NAME_WSA = "dtAdkTag";
    public static final String COOKIE_NAME_JSA = "dtAdk";
    public static final String COOKIE_DELIMTER = "; ";
    public static Set<String> domains = new HashSet<String>();

    private CookieCreator() {
    }

    /**
     * Creates a dtCookie string with the supplied parameters and stores the
     * string in the cookie manager for use by a javascript agent on a web page.
     *
     * @return the cookie that was created
     */
    static String setDtCookieForJsAgent(Context context, long vuid,
            long visitId, String applicationID) {
        String visitorId = String.valueOf(vuid) + "_";
        String visitNumber = String.valueOf(visitId) + "_";
        String applicationId = String.valueOf(applicationID) + "_m";
        String cookie = makeCookie(COOKIE_NAME_JSA, visitorId + visitNumber
                + applicationId);
        setCookie(context, cookie);
        return cookie;
    }

    /**
     * Creates a dtAdkTag cookie with the supplied value. If the value is null,
     * an existing dtAdkTag cookie is reused with its last segment set to 0.
     */
    static void setDtCookieForWsAgent(Context context, String cookieValue) {
        try {
            String cookie = makeCookie(COOKIE_NAME_WSA, cookieValue);
            CookieManager cm = getCookieMgr(context);

            if (cookieValue == null && cm != null) {
                for (String domain : domains) {
                    String cookies = cm.getCookie(domain);
                    if (cookies != null && cookies.contains(COOKIE_NAME_WSA)) {
                        String[] tokens = cookies.split(COOKIE_DELIMTER);
                        for (String token : tokens) {
                            if (token.startsWith(COOKIE_NAME_WSA)) {
                                int idx = token.lastIndexOf("_");
                                if (idx > 0) {
                                    cookie = token.substring(0, idx) + "_0";
                                }
                                break;
                            }
                        }
                    }
                }

            }
            setCookie(context, cookie);
        } catch (Exception e) {
            Utility.zlogE(LOGTAG, "Failed to set cookie for ws agent", e);
        }
    }

    /**
     * Get the CookieManager for the logical session. Null is returned if
     * obtaining it fails.
     *
     * @return: not null if every thing goes well
     */
    @SuppressWarnings("deprecation") // for CookieSyncManager
    public static CookieManager getCookieMgr(Context context) {
        try {
            if (context != null) {
                // deprecated
                CookieSyncManager.createInstance(context);
            }

            CookieSyncManager.getInstance();

            if (!CookieManager.getInstance().acceptCookie()) {
                CookieManager.getInstance().setAcceptCookie(true);
            }
            return CookieManager.getInstance();
        } catch (Exception e) {
            Utility.zlogE(LOGTAG, e.toString());
            return null;
        }
    }

    /**
     * store the cookie in the system's current CookieSyncManager
     */
    @SuppressWarnings("deprecation") // for CookieSyncManager
    public static void setCookie(Context context, String cookie) {
        CookieManager cm = getCookieMgr(context);
        if (cm != null && cookie != null) {
            for (String domain : domains) {
                if (Global.DEBUG)
                    Utility.zlogI(
                            LOGTAG,
                            String.format(
                                    "acceptCookie:%s cookie:%s domain: %s",
                                    cm.acceptCookie(), cookie, domain));
                cm.setCookie(domain, cookie);
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    private static String makeCookie(String name, String value) {
        String cookie = name + "=";
        if (value != null) {
            cookie += utf8Encode(value);
        }
        return cookie;
    }

    private static String utf8Encode(String string) {
        try {
            string = URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Utility.zlogW(LOGTAG,
                    "unable to UTF-8 encode cookie: " + e.getMessage());
        }
        return string;
    }

    protected static boolean addDomainForCookies(String serverStrings) {
        return domains.add(serverStrings);
    }

}
