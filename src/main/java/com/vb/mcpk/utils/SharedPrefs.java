/*
 * Static getters and setters over a single SharedPreferences file opened in mode 0, the private
 * mode. Each setter opens an editor, writes one key and calls apply. Each getter returns a fixed
 * default when its key was never written. Together they hold login state and tokens, profile
 * details, the language choice, connection status and several first-run style flags.
 */
package com.vb.mcpk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    /**
     * Every key lives in this one file. Renaming the file or any key below leaves old values
     * unread, and the getters fall back to their defaults.
     */
    private static final String PREF_NAME = "prefName";
    private static final String PREF_APP_RUNNING_STATUS = "app_running_status";
    private static final String PREF_APP_LANGUAGE = "app_language_status";
    private static final String PREF_APP_CONNECTION = "app_connection_status";
    private static final String PREF_LANGUAGE_SELECTED = "app_language_selection";
    private static final String PREF_OFFLINE_MESSAGE = "offline_message";
    private static final String PREF_LOGIN_SCREEN_APPEARANCE = "app_login_screen_appearance";
    private static final String PREF_USER_LOG_IN = "app_user_log_in";
    private static final String PREF_USER_EMAIL = "app_user_email";
    private static final String PREF_LOG_IN_TOKEN = "app_log_in_token";
    private static final String PREF_USER_NAME = "app_user_name";
    private static final String PREF_USER_COLOR = "app_user_color";
    private static final String PREF_USER_PIC = "app_user_pic";
    private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    private static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
    /**
     * Key for the email verification state, which is stored as a string rather than a boolean.
     */
    private static String PREF_EMAIL_VERIFIED = "email_verified";


    /**
     * apply writes to disk in the background and returns at once; a getter called right afterwards
     * in the same process already sees the new value.
     */
    public static void setOauthToken(Context context, String oauth_token) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_KEY_OAUTH_TOKEN, oauth_token);
        editor.apply();

    }

    /**
     * Returns "" when no token was ever saved.
     */
    public static String getOauthToken(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getString(PREF_KEY_OAUTH_TOKEN, "");
    }

    public static void setOauthSecret(Context context, String oauth_secret) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_KEY_OAUTH_SECRET, oauth_secret);
        editor.apply();
    }

    public static String getOauthSecret(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getString(PREF_KEY_OAUTH_SECRET, "");
    }


    /**
     * Reads false until setTwitterLogin(true) is called.
     */
    public static boolean isTwitterLogin(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getBoolean(PREF_KEY_TWITTER_LOGIN, false);
    }

    public static void setTwitterLogin(Context context, boolean isLogin) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_KEY_TWITTER_LOGIN, isLogin);
        editor.apply();
    }

    /**
     * Stores the flag read back by isAppRunning, which defaults to false.
     */
    public static void setAppRunning(Context context, boolean isRunning) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_APP_RUNNING_STATUS, isRunning);
        editor.apply();
    }

    public static boolean isAppRunning(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getBoolean(PREF_APP_RUNNING_STATUS, false);
    }

    /**
     * True is the value read back as Urdu by isAppInUrduLanguage.
     */
    public static void setAppLanguage(Context context, boolean isUrdu) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_APP_LANGUAGE, isUrdu);
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install reads as Urdu until setAppLanguage(context, false) is
     * stored.
     */
    public static boolean isAppInUrduLanguage(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getBoolean(PREF_APP_LANGUAGE, true);
    }

    public static void setAppConnection(Context context, boolean isConnected) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_APP_CONNECTION, isConnected);
        editor.apply();
    }

    /**
     * Defaults to true: the app is treated as connected until false is saved.
     */
    public static boolean isAppConnected(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getBoolean(PREF_APP_CONNECTION, true);
    }

    public static void setLanguageSelection(Context context, boolean isSelected) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_LANGUAGE_SELECTED, isSelected);
        editor.apply();
    }

    /**
     * False until setLanguageSelection(context, true) has been stored.
     */
    public static boolean isLanguageSelected(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getBoolean(PREF_LANGUAGE_SELECTED, false);
    }

    /**
     * Stores the count that showOfflineMessage returns.
     */
    public static void setOfflineMessageCount(Context context, int count) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_OFFLINE_MESSAGE, count);
        editor.apply();
    }

    /**
     * Despite its name, returns the stored count and shows nothing; it is 0 when never set.
     */
    public static int showOfflineMessage(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getInt(PREF_OFFLINE_MESSAGE, 0);
    }

    /**
     * False until setLoginAppearance(context, true) has been stored.
     */
    public static boolean isLoginScreenAppear(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getBoolean(PREF_LOGIN_SCREEN_APPEARANCE, false);
    }

    public static void setLoginAppearance(Context context, boolean isAppear) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_LOGIN_SCREEN_APPEARANCE, isAppear);
        editor.apply();
    }

    /**
     * Returns the raw int stored by setUserLogin, or 0 when nothing was ever stored.
     */
    public static int isUserLogin(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getInt(PREF_USER_LOG_IN, 0);
    }

    public static void setUserLogin(Context context, int isLogin) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_USER_LOG_IN, isLogin);
        editor.apply();
    }

    /**
     * Returns "" when no email was ever saved.
     */
    public static String getEmail(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getString(PREF_USER_EMAIL, "");
    }

    public static void setEmail(Context context, String email) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_USER_EMAIL, email);
        editor.apply();
    }

    /**
     * Returns "" when no login token was ever saved.
     */
    public static String getLoginToken(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getString(PREF_LOG_IN_TOKEN, "");
    }

    public static void setLoginToken(Context context, String token) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_LOG_IN_TOKEN, token);
        editor.apply();
    }

    /**
     * Returns "" when no user name was ever saved.
     */
    public static String getUserName(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getString(PREF_USER_NAME, "");
    }

    public static void setUserName(Context context, String name) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_USER_NAME, name);
        editor.apply();
    }


    /**
     * Returns 0 when no colour was ever saved.
     */
    public static int getUserColor(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getInt(PREF_USER_COLOR, 0);
    }

    public static void setUserColor(Context context, int color) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_USER_COLOR, color);
        editor.apply();
    }

    /**
     * Returns "" when no picture was ever saved.
     */
    public static String getUserPic(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0)
                .getString(PREF_USER_PIC, "");
    }

    public static void setUserPic(Context context, String pic) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_USER_PIC, pic);
        editor.apply();
    }

    /**
     * Returns the stored string, or "0" when unset, so callers compare strings. For example, after
     * setVerified(context, "1") this returns "1".
     */
    public static String isVerified(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        return pref.getString(PREF_EMAIL_VERIFIED, "0");
    }

    /**
     * Stores the value verbatim; no check limits it to "0" or "1".
     */
    public static void setVerified(Context context, String isVerified)
    {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_EMAIL_VERIFIED, isVerified);
        editor.apply();
    }
}
