/*
 * Holds the server base URL, the endpoint paths relative to it, and response codes. Segments in
 * braces, such as {language} and {post_id}, are placeholders that the calling code substitutes per
 * request.
 */
package com.vb.mcpk.utils;

public class ServerConstants {

    /**
     * Ends with a slash so that each relative path below can be appended directly.
     */
    public static final String API_URL = "https://api.app-backend.example/api/V2/";
    public static final String HOME_PAGE = "home-page/posts/{language}";
    public static final String RECIPE_CATEGORIES = "category/list/{language}";

    public static final String GET_POSTS = "category/posts/{cat_id}/{language}";
    public static final String GET_POST_DETAIL = "post/detail/{post_id}/{language}";
    /**
     * The search text is the last path segment, after the language.
     */
    public static final String SEARCH_POST = "post-search/{language}/{query}";
    public static final String FCM_NOTIFICATION_ID = "device-registration";
    public static final String NOTIFICATION_TRACKING = "notification-tracking";

    public static final String GET_POST_LIST = "posts/list/{language}";

    public static final String USER_LOGIN = "auth/login";
    public static final String FB_USER_LOGIN = "auth/loginFB";
    public static final String FORGET_PASSWORD = "auth/sendResetLinkEmail";
    public static final String RESET_PASSWORD = "auth/reset";
    public static final String VERIFY_EMAIL = "auth/verifyEmail";
    public static final String RESEND_VERIFICATION_EMAIL = "auth/resendVEmail";
    public static final String REGISTRATION = "auth/register";

    /**
     * Codes are kept as strings, so they are compared against string status values rather than
     * HTTP integers.
     */
    public static final String CODE_404 = "404";
    public static final String SUCCESS_CODE = "200";
    public static final String CODE_204 = "204";
}
