/*
 * Turns a list of Set-Cookie header strings into one JSON-style object string keyed by cookie
 * name. parseCookie splits each header on semicolons and writes its first name=value pair as the
 * cookie's name and value. It passes each later attribute to joinCookieKeyValue for formatting.
 * Every entry ends with a comma, so deleteLastChar trims the last one before each closing brace.
 */
package com.ixrorex.mykyivstar.presentation.widgets.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class CookieUtils {

    private static final String LOG_TAG = "W_COOKIE_UTILS";

    private CookieUtils() {
    }


    /**
     * Example: "SID=abc; Path=/; HttpOnly" becomes
     * {"sid":{"name":"sid","value":"abc","path":"/","httpOnly":true}}, since every key, the cookie
     * name included, is lowercased.
     */
    public static String parseCookie(List<String> cookieList){
        final String start = "{";
        final String finish = "}";
        String divider = ",";
        String curlyBraceRight = "}";

        // Any number of headers is processed; the count only changes the log message.
        if(cookieList.size()==2) {
            Log.d(LOG_TAG,"Full set of tokens received.");
        }
        else{
            Log.d(LOG_TAG, 	"WARNING! An incomplete set of tokens received: " + cookieList);
        }
        StringBuilder rest_Cookies = new StringBuilder(start);
        for (String key : cookieList) {
            String[] decompose = key.split(";");
            for (int j = 0; j < decompose.length; j++) {
                String decomp = decompose[j];
                // Flag attributes such as Secure have no value, so they become true.
                if(!decomp.contains("="))
                    decomp = decomp+"=true";
                // A limit of 2 keeps any later '=' inside the value.
                String[] compose = decomp.split("=", 2);
                String cKey=compose[0].trim().toLowerCase();
                String cValue =compose[1].trim();
                if(j==0){
                    // The first pair opens a nested object named after the cookie
                    rest_Cookies.append(String.format("\"%1$s\":{\"name\":\"%1$s\",\"value\":\"%2$s\",",
                            cKey, cValue));
                }
                else{
                    rest_Cookies.append(joinCookieKeyValue(cKey, cValue));
                }
            }
            // Drops the comma after the last attribute before this cookie's object is closed.
            deleteLastChar(rest_Cookies);
            rest_Cookies.append(curlyBraceRight).append(divider);
        }
        // Drops the comma after the last cookie.
        deleteLastChar(rest_Cookies);
        rest_Cookies.append(finish);
        return rest_Cookies.toString();
    }



    private static final Set<String> quotationMarks =
            new HashSet<>(Arrays.asList("path","domain","samesite","expires"));
    private static final String quotesPattern ="\"%s\"";
    private static final String commaPattern = "\"%s\":%s,";
    private static String joinCookieKeyValue(String cKey, String cValue) {
        if(cKey.equals("expires")){
            try {
                // Rewrites expires as ISO-8601 UTC with milliseconds; if parsing fails, the
                // original text is kept and still quoted.
                SimpleDateFormat df = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.ENGLISH);
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = df.parse(cValue);
                df.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                cValue = df.format(date);
            }
            catch (ParseException ex){
                Log.d(LOG_TAG, ex.toString());
            }
        }
        // Only these text attributes are quoted, so max-age and true stay bare JSON literals.
        if(quotationMarks.contains(cKey)){
            cValue = String.format(quotesPattern, cValue);
        }
        if("max-age".equals(cKey))
            cKey = "maxAge";
        else if("httponly".equals(cKey))
            cKey = "httpOnly";
        return String.format(commaPattern, cKey, cValue);
    }


    /**
     * Does nothing on an empty builder.
     */
    private static void deleteLastChar(StringBuilder sb) {
        int lenght = sb.length();
        if (lenght > 0) {
            sb.deleteCharAt(lenght - 1);
        }
    }
}
