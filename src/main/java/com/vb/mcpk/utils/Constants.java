package com.vb.mcpk.utils;

/**
 * App-wide constant values: login and like states, bundle and data keys, deep-link fragments and
 * the user messages shown in toasts, dialogs and notifications.
 */
public class Constants {

    /* Login state, as stored by SharedPrefs.setUserLogin and sent as the "type" header */
    public static final int USER_LOGGED_IN = 1;
    public static final int USER_LOGEDIN = USER_LOGGED_IN;
    // The "type" header sent with the general token while no user is logged in.
    public static final int GENERAL_TOKEN_TYPE = 0;
    // The general app token sent by guests (see AppUtils.getToken()).
    public static final String GENERAL_TOKEN = "mcpk-general-token";
    public static final int EMAIL_VERIFIED = 1;

    /* Recipe feed likes: FEED_LIKED/FEED_NOT_LIKED are the states, FEED_DIS_LIKED the unlike request */
    public static final int FEED_LIKED = 1;
    public static final int FEED_NOT_LIKED = 0;
    public static final int FEED_DIS_LIKED = 2;

    // The controls fade once the app bar has moved a quarter of the screen height.
    public static final int CONTROLS_FADE_TIME_RATIO = 4;

    /* Screen ids of the offline lists */
    public static final int DOWNLOADED_FILES_ID = -3;
    public static final int OFFLINE_RECIPE_ID = -7;

    /* Bundle and data keys */
    public static final String POST_ID = "id";
    public static final String POST_TITLE = "post_title";
    public static final String POST_IMAGE_URL = "thumbnail_url";
    public static final String IS_NOTIFICATION = "recipe_notification";
    public static final String POSITION = "position";
    public static final String POST_COMMENTS = "post_comments";
    public static final String PASSWORD_TOKEN = "password_token";
    public static final String SUGGESTION_LIST = "suggestion_list";
    // Keys of the Facebook Graph picture object
    public static final String DATA_TEXT = "data";
    public static final String URL_TEXT = "url";
    public static final String VERTICAL_VIDEO = "1";

    /* Deep links: path fragments of the verification and password reset links */
    public static final String VERIFY_EMAIL = "verify-email";
    public static final String RESET_PASSWORD = "password/reset";
    // The message the server sends when a login token has expired.
    public static final String TOKEN_EXPIRED = "Token expired";

    /* Twitter app credentials and OAuth callback */
    public static final String TWITTER_CONSUMER_KEY = "consumer-key";
    public static final String TWITTER_CONSUMER_SECRET = "consumer-secret";
    public static final String TWITTER_CALLBACK_URL = "mcpk-twitter://callback";

    // Address that receives app feedback and error reports.
    public static final String FEEDBACK_EMAIL = "feedback@recipes.example";

    /* User messages */
    public static final String ALREADY_AVAILABLE_DOWNLOAD = "This recipe is already in your downloads";
    public static final String CANCEL = "Cancel";
    public static final String CANT_GET_EMAIL = "Unable to get your email address from Facebook";
    public static final String CANT_LOGIN_FACEBOOK = "Unable to log in with Facebook, please try again";
    public static final String DOWNLOAD_IN_PROGRESS = "Download in progress";
    public static final String DOWNLOAD_POST_FAILED = "Download failed";
    public static final String DOWNLOAD_START = "Download started";
    public static final String EMAIL_VERIFIED_TEXT = "Your email address has been verified";
    public static final String VERIFY_EMAIL_SENT_TEXT = "A verification email has been sent, please check your inbox";
    public static final String ERROR_REPORT_MESSAGE = "Thank you for reporting the error";
    public static final String FEED_BACK_SUBJECT = "App Feedback";
    public static final String REPORT_SUBJECT = "Error Report";
    public static final String GETTING_POST_DETAIL = "Getting recipe details";
    public static final String GETTING_USER_INFO = "Getting your information";
    public static final String LOGIN_WITH_FACEBOOK = "Logging in with Facebook";
    public static final String GET_START = "Download";
    public static final String LOGOUT_TRY_AGAIN = "Please log out and open the link again";
    public static final String NEED_TO_LOGIN = "You need to log in first";
    public static final String NO_RECIPE_DETAIL = "No recipe details available";
    public static final String OFFLINE_RECIPES_TEXT = "Recipes";
    public static final String OFFLINE_VIDEO_TEXT = "Videos";
    public static final String PLEASE_WAIT_TEXT = "Please wait";
    public static final String REPORT_ERROR = "Report Error";
    public static final String SELECT_QUALITY = "Select Quality";
    public static final String SHARE_THROUGH = "Share through";
    public static final String STOP_VIDEO = "Video paused";
    public static final String TWEET_POSTED = "Tweet posted";
    public static final String UNABLE_TO_DELETE_FILE = "Unable to delete the file";
    public static final String UNABLE_TO_DOWNLOAD = "Unable to download";
    public static final String UNABLE_TO_GET_DETAIL = "Unable to get the details";
    // Shown directly before UNABLE_TO_DOWNLOAD, so it ends with a separator.
    public static final String UNABLE_TO_GET_VIDEO_DETAIL = "Unable to get the video details. ";
    public static final String UNABLE_TO_LOAD_DATA = "Unable to load data";
    public static final String UNABLE_TO_LOAD_SCREEN = "Unable to load the screen";
    public static final String VIDEO_DOWNLOAD_COMPLETE = "Download complete";
    public static final String VIEW_ALL_RECIPES = "View all recipes";
}
