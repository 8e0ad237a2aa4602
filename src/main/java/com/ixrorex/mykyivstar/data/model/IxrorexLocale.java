/*
 * Lists the three supported app languages. Each pairs a language code (en, uk, ru) with a string
 * resource that holds its display name.
 */
package com.ixrorex.mykyivstar.data.model;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.ixrorex.mykyivstar.R;

public enum  IxrorexLocale {
    EN("en", R.string.english),
    UK("uk", R.string.ukrainian),
    RU("ru", R.string.russian);

    private String language;
    private int languageNameId;

    /**
     * Both values are fixed when the constant is declared, and no setters exist.
     */
    IxrorexLocale(@NonNull String language,@StringRes int languageNameId) {
        this.language = language;
        this.languageNameId = languageNameId;
    }

    @NonNull
    public String getLanguage() {
        return language;
    }

    @StringRes
    public int getLanguageNameId() {
        return languageNameId;
    }
}
