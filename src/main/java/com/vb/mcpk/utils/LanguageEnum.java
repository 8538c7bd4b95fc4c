package com.vb.mcpk.utils;

import java.util.Locale;

/**
 * The content languages. getLanguage() is the code the API takes in its {language} path segment
 * and the code stored in preferences and the database; getLocaleLanguage() is the locale the app's
 * resources switch to. NONE means no language has been chosen yet.
 */
public enum LanguageEnum {
    ENGLISH("en", "en"),
    URDU("ur", "ur"),
    CHINESE("zh", "zh"),
    NONE("none", "");

    private final String language;
    private final String localeLanguage;

    LanguageEnum(String language, String localeLanguage) {
        this.language = language;
        this.localeLanguage = localeLanguage;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * NONE keeps the device's language.
     */
    public String getLocaleLanguage() {
        return localeLanguage.isEmpty() ? Locale.getDefault().getLanguage() : localeLanguage;
    }

    /**
     * Unknown or missing codes give NONE.
     */
    public static LanguageEnum get(String language) {
        for (LanguageEnum languageEnum : values()) {
            if (languageEnum.language.equalsIgnoreCase(language)) {
                return languageEnum;
            }
        }
        return NONE;
    }
}
