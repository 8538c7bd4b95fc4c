/*
 * Holds the strings the network layer is built from: response code strings, the API base URL,
 * relative endpoint paths whose {name} placeholders Retrofit fills from matching @Path arguments
 * in ApiMethods, and the pieces of a form-submission URL. All members are static, so every value
 * is shared across the whole process.
 */
package com.vb.mcpk.webservices;

public class ServerConstants {


    /**
     * The codes are Strings, so they match only string values compared with equals, never an int
     * HTTP status directly.
     */
    public static final String SUCCESS_CODE = "200";

    public static final String CODE_204 = "204";

    public static final String CODE_404 = "404";

    public static final String GET_IP = "http://ip.jsontest.com/";

    /**
     * Package-private and ending in "/": Retrofit rejects a base URL whose path lacks the trailing
     * slash, and the relative paths below are appended after its api/V2/ segment.
     */
    static final String API_URL = "https://api.recipes.example/api/V2/";

    public static final String GET_POST_DETAIL = "post/detail/{post_id}/{language}";

    public static final String GET_LATEST_RECIPES = "latestRecipes/posts/{language}";

    public static final String GET_RECOMMENDED_RECIPES = "recipes/{language}/recommended";

    public static final String GET_POSTS = "category/posts/{cat_id}/{language}";

    public static final String GET_POST_LIST = "posts/list/{language}";

    public static final String SEARCH_POST = "post-search/{language}/{query}";

    public static final String RECIPE_FEEDS = "getUserFeeds/{language}/{user_id}/{sort_type}";

    public static final String RECIPE_CHANNEL_FEEDS = "getFeedsOfChannel/{language}/{channel_id}/{user_id}/{sort_type}";

    public static final String LIKE_RECIPE_FEED = "feeds/like";

    public static final String ADD_RECIPE_FEED_COMMENT = "feeds/comment";

    public static final String GET_RECIPE_FEED_COMMENT = "feeds/feedComment";

    public static final String RECIPE_CATEGORIES = "category/list/{language}";

    /**
     * A fixed path with no placeholders; the page and user id are added as query parameters by the
     * calling method.
     */
    public static final String QUESTIONS_LIST = "forum/getQuestionsBySlug/general";

    public static final String UNANSWERED_QUESTIONS_LIST = "forum/getUnAnswerQuestions/{user_id}";

    public static final String QUESTION_DETAIL = "forum/getQuestionDetail";

    public static final String NEW_QUESTION = "forum/new/question";

    public static final String QUESTION_REPLY = "forum/question/reply";

    public static final String POST_ANSWER_COMMENT = "forum/postComment";

    public static final String ANSWER_VOTE = "forum/postVote";

    public static final String QUESTION_VOTE = "forum/postQuestionVote";

    public static final String POST_FEED_BACK = "postFeedBack";

    public static final String FORGET_PASSWORD = "auth/sendResetLinkEmail";

    public static final String RESET_PASSWORD = "auth/reset";

    public static final String USER_LOGIN = "auth/login";

    public static final String FB_USER_LOGIN = "auth/loginFB";

    public static final String USER_LOGGED_OUT = "auth/loggedOut";

    public static final String VERIFY_EMAIL = "auth/verifyEmail";

    public static final String IS_VERIFIED = "auth/isVerified";

    public static final String REGISTRATION = "auth/register";

    public static final String RESEND_VERIFICATION_EMAIL = "auth/resendVEmail";

    public static final String GET_USER_ID = "auth/getMyID";

    public static final String GET_PROFILE_INFO = "auth/getProfileInfo";

    public static final String UPDATE_PROFILE = "auth/updateProfile";

    public static final String DELETE_QUESTION = "forum/delete/question";

    public static final String EDIT_QUESTION = "forum/update/question";

    public static final String GET_MY_QUESTION = "forum/getQuestionUser";

    public static final String SEARCH_QUESTION = "forum/searchQuestion";

    //Google Form
    public static String FULL_URL = "https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/formResponse?";
    /**
     * FULL_URL ends in "?" and this field ends in "=", so a submission URL is FULL_URL +
     * FORM_FIELD_ID + the answer value; FULL_URL is not final and can be reassigned at runtime.
     */
    public static final String FORM_FIELD_ID = "entry.379137023=";


    /**
     * These last two paths have no resource prefix and resolve directly under the base path.
     */
    public static final String NOTIFICATION_TRACKING = "notification-tracking";

    public static final String FCM_NOTIFICATION_ID = "device-registration";
}
