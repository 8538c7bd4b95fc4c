/*
 * Keeps the app's saved settings and user session values in one private SharedPreferences file,
 * which the constructor opens once into a single field that every accessor uses. Settings come in
 * getter and setter pairs, each tied to one key constant. Getters return a fixed default when the
 * key is absent. Setters write one value and call apply(), so the in-memory value changes at once
 * while the disk write runs in the background. A few getters turn stored numbers or text into enum
 * or int values.
 */
package com.vb.mcpk.local_storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.utils.LanguageEnum;
import com.vb.mcpk.utils.VideoOrientation;
import com.vb.mcpk.utils.VideoQuality;

public class SharedPrefs {
    /* App data */
    private final String PREF_NAME = "prefName";
    /**
     * The key strings below are what sits on disk; renaming one leaves the value saved under the
     * old key unread, so its getter falls back to the default.
     */
    private final String PREF_APP_LANGUAGE_ENUM = "app_language_enum";
    private final String PREF_UPDATE_INTERVAL = "db_recipe_update_interval";

    /* Twitter Data */
    private final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
    private final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    private final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";

    private final String PREF_APP_RUNNING_STATUS = "app_running_status";
    private final String PREF_AUTO_PLAY = "app_auto_play";
    private final String PREF_MUTE = "app_mute";
    private final String PREF_VIDEO_QUALITY = "app_video_quality";
    private final String PREF_VIDEO_ORIENTATION = "app_video_orientation";
    private final String PREF_DOWNLOAD_MESSAGE = "download_message";
    private final String PREF_LOGIN_SCREEN_APPEARANCE = "app_login_screen_appearance";

    /* Login Objects */
    private final String PREF_USER_ID = "app_user_id";
    private final String PREF_USER_LOG_IN = "app_user_log_in";
    private final String PREF_USER_EMAIL = "app_user_email";
    private final String PREF_USER_STATUS = "app_user_status";
    private final String PREF_LOG_IN_TOKEN = "app_log_in_token";
    private final String PREF_USER_NAME = "app_user_name";
    private final String PREF_USER_PIC = "app_user_pic";
    private final String PREF_EMAIL_VERIFIED = "email_verified";

    private final String PREF_COMMUNITY_TUTORIAL = "app_community_tutorial";

    private final String PREF_APP_RATER_SHOWN = "app_rater_shown_again";
    private final String PREF_APP_LAUNCH_COUNT = "app_launch_count";
    private final String PREF_APP_FIRST_LAUNCH = "app_launch_first_launch";
    private final String PREF_APP_SHARE_FIRST_LAUNCH = "app_share_launch_first_launch";
    private final String PREF_OPEN_DRAWER = "app_drawer_open";

    private final String PREF_MOBILE_DATA = "app_mobile_data";

    /**
     * Opened in the constructor and never reassigned; all reads and edits go through it.
     */
    private final SharedPreferences preferences;

    public SharedPrefs(AppManager appManager) {
        // MODE_PRIVATE keeps the file private to this app, and AppManager serves as the Context
        // that opens it.
        preferences = appManager.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /* App data */

    public VideoOrientation getVideoOrientation() {
        // Stored as an int; when the key is absent, the int of VideoOrientation.DEFAULT is read,
        // and VideoOrientation.get turns the int back into an enum value.
        return VideoOrientation.get(preferences.getInt(PREF_VIDEO_ORIENTATION, VideoOrientation.DEFAULT.getOrientation()));
    }

    /**
     * Takes the raw int rather than the enum, so the caller picks the number that
     * getVideoOrientation will later hand to VideoOrientation.get.
     */
    public void setVideoOrientation(int orientation) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_VIDEO_ORIENTATION, orientation);
        // apply() updates the in-memory map at once and writes to disk in the background without
        // reporting a result, unlike commit(), which blocks and returns a boolean.
        editor.apply();
    }
    /*Get/Set Twitter OAuth tokens*/
    public String getOauthToken() {
        // Returns an empty string, not null, when no token has been stored.
        return preferences.getString(PREF_KEY_OAUTH_TOKEN, "");
    }

    public void setOauthToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_KEY_OAUTH_TOKEN, token);
        editor.apply();
    }

    public String getOauthSecret() {
        return preferences.getString(PREF_KEY_OAUTH_SECRET, "");
    }

    public void setOauthSecret(String secret) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_KEY_OAUTH_SECRET, secret);
        editor.apply();
    }

    public boolean isTwitterLogin() {
        return preferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
    }

    public void setTwitterLogin(boolean isTWitterLogedIN) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_KEY_TWITTER_LOGIN, isTWitterLogedIN);
        editor.apply();
    }

    public boolean isAppRunning() {
        return preferences.getBoolean(PREF_APP_RUNNING_STATUS, false);
    }

    public void setAppRunning(boolean isAppRunning) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_APP_RUNNING_STATUS, isAppRunning);
        editor.apply();
    }

    public LanguageEnum getAppLanguage() {
        // Stored as the language string; an absent key falls back to the string of
        // LanguageEnum.NONE, and LanguageEnum.get maps the text back to an enum.
        String language = preferences.getString(PREF_APP_LANGUAGE_ENUM, LanguageEnum.NONE.getLanguage());
        return LanguageEnum.get(language);
    }

    public void setAppLanguage(LanguageEnum language) {
        SharedPreferences.Editor editor = preferences.edit();
        // language must not be null, because getLanguage() is called on it.
        editor.putString(PREF_APP_LANGUAGE_ENUM, language.getLanguage());
        editor.apply();
    }

    public boolean isLanguageSelected(){
        // False only when the result is NONE, for example on a first run where nothing has been
        // saved and the default is used.
        LanguageEnum languageSelected = getAppLanguage();
        if (languageSelected == LanguageEnum.NONE)
            return false;
        else
            return true;
    }

    public void setDownloadMessageCount(int downloadStatus) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_DOWNLOAD_MESSAGE, downloadStatus);
        editor.apply();
    }

    /**
     * Reads the same key that setDownloadMessageCount writes, with 0 when nothing is stored.
     */
    public int showOfflineMessage() {
        return preferences.getInt(PREF_DOWNLOAD_MESSAGE, 0);
    }

    public boolean isLoginScreenAppear() {
        // Defaults to true, unlike the other boolean keys here, so the flag reads as set until
        // setLoginAppearance(false) is stored.
        return preferences.getBoolean(PREF_LOGIN_SCREEN_APPEARANCE, true);
    }

    public void setLoginAppearance(boolean isScreenAppear) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_LOGIN_SCREEN_APPEARANCE, isScreenAppear);
        editor.apply();
    }

    public int isUserLogin() {
        // Login state is kept as an int, not a boolean, and is 0 when nothing has been stored.
        return preferences.getInt(PREF_USER_LOG_IN, 0);
    }

    public void setUserLogin(int isUserLogin) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_USER_LOG_IN, isUserLogin);
        editor.apply();
    }

    public String getEmail() {
        return preferences.getString(PREF_USER_EMAIL, "");
    }

    public void setEmail(String userEmail) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_EMAIL, userEmail);
        editor.apply();
    }

    public String getStatus() {
        return preferences.getString(PREF_USER_STATUS, "");
    }

    public void setStatus(String status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_STATUS, status);
        editor.apply();
    }

    public String getLoginToken() {
        return preferences.getString(PREF_LOG_IN_TOKEN, "");
    }

    public void setLoginToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_LOG_IN_TOKEN, token);
        editor.apply();
    }

    public String getUserName() {
        return preferences.getString(PREF_USER_NAME, "");
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_NAME, userName);
        editor.apply();
    }

    public String getUserPic() {
        return preferences.getString(PREF_USER_PIC, "");
    }

    public void setUserPic(String userPic) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_PIC, userPic);
        editor.apply();
    }

    public int isVerified() {
        // The flag is kept as text: setVerified(1) stores "1" and this returns 1, and with no key
        // the default "0" gives 0. Integer.parseInt throws NumberFormatException if the key holds
        // non-numeric text.
        return Integer.parseInt(preferences.getString(PREF_EMAIL_VERIFIED, "0"));
    }

    public void setVerified(int isVerified) {
        SharedPreferences.Editor editor = preferences.edit();
        // Written with String.valueOf so isVerified can parse it back. The key must stay a string,
        // because SharedPreferences throws ClassCastException when a key is read as a different
        // type.
        editor.putString(PREF_EMAIL_VERIFIED, String.valueOf(isVerified));
        editor.apply();
    }

    public boolean isTutorialShown() {
        return preferences.getBoolean(PREF_COMMUNITY_TUTORIAL, false);
    }

    public void setTutorialShown(boolean isTutorialShow) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_COMMUNITY_TUTORIAL, isTutorialShow);
        editor.apply();
    }

    public boolean isRaterShown() {
        return preferences.getBoolean(PREF_APP_RATER_SHOWN, false);
    }

    public void setRaterShown(boolean isRaterShown) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_APP_RATER_SHOWN, isRaterShown);
        editor.apply();
    }

    public long getLaunchCount() {
        // Stored as a long, and 0 until setLaunchCount stores a value.
        return preferences.getLong(PREF_APP_LAUNCH_COUNT, 0);
    }

    public void setLaunchCount(long appLaunchCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_APP_LAUNCH_COUNT, appLaunchCount);
        editor.apply();
    }

    public long getAppRateFirstLaunch() {
        // A result of 0 means no first-launch time has been stored yet.
        return preferences.getLong(PREF_APP_FIRST_LAUNCH, 0);
    }

    public void setAppRateFirstLaunch(long firstLaunchTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_APP_FIRST_LAUNCH, firstLaunchTime);
        editor.apply();
    }

    /**
     * Writes the key that getAppShareFirstLaunch reads.
     */
    public void setShareRateFirstLaunch(long firstLaunchTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_APP_SHARE_FIRST_LAUNCH, firstLaunchTime);
        editor.apply();
    }

    public long getAppShareFirstLaunch() {
        return preferences.getLong(PREF_APP_SHARE_FIRST_LAUNCH, 0);
    }

    public long getUserID() {
        // Returns 0 when no user id has been stored.
        return preferences.getLong(PREF_USER_ID, 0);
    }

    public void setUserID(long userId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_USER_ID, userId);
        editor.apply();
    }

    public boolean isDrawerOpen() {
        return preferences.getBoolean(PREF_OPEN_DRAWER, false);
    }

    public void setDrawerOpen(boolean isDrawerOpen) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_OPEN_DRAWER, isDrawerOpen);
        editor.apply();
    }

    public void setUpdateInterval(long updateInterval) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_UPDATE_INTERVAL, updateInterval);
        editor.apply();
    }
    public long getRecipeUpdateInterval() {
        // Reads the key written by setUpdateInterval, and is 0 when unset.
        return preferences.getLong(PREF_UPDATE_INTERVAL, 0);
    }

    public boolean isAutoPlay() {
        return preferences.getBoolean(PREF_AUTO_PLAY, false);
    }

    public void setAutoPlay(boolean isAutoPlay) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_AUTO_PLAY, isAutoPlay);
        editor.apply();
    }

    public boolean isMute() {
        return preferences.getBoolean(PREF_MUTE, false);
    }

    public void setMute(boolean isMute) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_MUTE, isMute);
        editor.apply();
    }

    public VideoQuality getVideoQuality() {
        // An absent key falls back to the name of VideoQuality.Medium, and VideoQuality.get maps
        // the stored text to an enum value.
        String quality = preferences.getString(PREF_VIDEO_QUALITY, VideoQuality.Medium.name());
        return VideoQuality.get(quality);
    }

    /**
     * Stores the string exactly as given, and that text is what VideoQuality.get receives later.
     * For example, passing VideoQuality.Medium.name() stores the same text as the default.
     */
    public void setVideoQuality(String quality) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_VIDEO_QUALITY, quality);
        editor.apply();
    }

    public boolean isMobileDataEnabled() {
        // False until setMobileDataEnabled(true) is stored.
        return preferences.getBoolean(PREF_MOBILE_DATA, false);
    }

    public void setMobileDataEnabled(boolean isEnable) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_MOBILE_DATA, isEnable);
        editor.apply();
    }




}
