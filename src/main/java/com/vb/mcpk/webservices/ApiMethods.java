/*
 * Declares, as a Retrofit service interface, the HTTP calls the app makes for recipes, feeds,
 * forum questions, accounts and notifications. Retrofit generates the implementation at runtime.
 * It fills each relative path from ServerConstants with the @Path values, appends @Query values,
 * and serializes @Body models through whatever converter the client was built with. Every method
 * except pingUrl sends the same two headers, a token string and an integer auth type. Each method
 * only returns an unsent Call: the request goes out on execute or enqueue, and one Call runs once,
 * so a retry needs clone().
 */
package com.vb.mcpk.webservices;

import com.vb.mcpk.datamodels.AnswerVoteModel;
import com.vb.mcpk.datamodels.FeedbackModel;
import com.vb.mcpk.datamodels.LoginCredentialModel;
import com.vb.mcpk.datamodels.NewAnswerModel;
import com.vb.mcpk.datamodels.NewCommentModel;
import com.vb.mcpk.datamodels.NewQuestionsModel;
import com.vb.mcpk.datamodels.NotificationIdModel;
import com.vb.mcpk.datamodels.NotificationTrackingModel;
import com.vb.mcpk.datamodels.PasswordModel;
import com.vb.mcpk.datamodels.QuestionDetailRequest;
import com.vb.mcpk.datamodels.RecipeCommentModel;
import com.vb.mcpk.datamodels.RecipeInfoModel;
import com.vb.mcpk.datamodels.SignUpModel;
import com.vb.mcpk.datamodels.UserEmailModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.datamodels.VerifyEmailModel;
import com.vb.mcpk.datamodels.VoteModel;
import com.vb.mcpk.resservice.ResGeneral;
import com.vb.mcpk.resservice.ResHomePosts;
import com.vb.mcpk.resservice.ResLatestRecipes;
import com.vb.mcpk.resservice.ResLikeRecipeFeed;
import com.vb.mcpk.resservice.ResNewAnswerComment;
import com.vb.mcpk.resservice.ResNewCommentRecipeFeed;
import com.vb.mcpk.resservice.ResNotificationId;
import com.vb.mcpk.resservice.ResPostDetail;
import com.vb.mcpk.resservice.ResQuestionDetail;
import com.vb.mcpk.resservice.ResQuestionList;
import com.vb.mcpk.resservice.ResRecipeCategories;
import com.vb.mcpk.resservice.ResRecipeComments;
import com.vb.mcpk.resservice.ResSuggestionList;
import com.vb.mcpk.resservice.ResUnAnsweredQuestionList;
import com.vb.mcpk.resservice.ResUserLogIn;
import com.vb.mcpk.resservice.ResVote;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The paths used here have no leading slash, so they resolve under the base URL's own path; a
 * leading slash would drop that path prefix.
 */
public interface ApiMethods {

    /**
     * post_id and language fill the two placeholders by name, so postId 42 with language "en"
     * requests post/detail/42/en; a null path value makes Retrofit throw while building the
     * request.
     */
    @GET(ServerConstants.GET_POST_DETAIL)
    Call<ResPostDetail> getPostDetail(@Path("post_id") long postId,
                                      @Path("language") String language,
                                      @Header("token") String token,
                                      @Header("type") int authType);

    /**
     * Annotation order in the parameter list has no effect on the request; only language reaches
     * the path, the other two become headers.
     */
    @GET(ServerConstants.GET_LATEST_RECIPES)
    Call<ResLatestRecipes> getLatestRecipes(@Header("token") String token, @Header("type") int authType, @Path("language") String language);

    /**
     * A POST that mixes a path placeholder with a body: language is spliced into the path while
     * the UserInfoModel is serialized by the converter configured on the client.
     */
    @POST(ServerConstants.GET_RECOMMENDED_RECIPES)
    Call<ResHomePosts> getRecommendedRecipes(@Path("language") String language, @Header("token") String token, @Header("type") int authType, @Body UserInfoModel userInfoModel);

    @GET(ServerConstants.GET_POST_LIST)
    Call<ResSuggestionList> getSuggestionList(@Path("language") String language, @Header("token") String token, @Header("type") int authType);


    /**
     * page is a String query value; Retrofit omits a null query value, so null requests the first
     * response with no page parameter at all, while "2" adds ?page=2.
     */
    @GET(ServerConstants.GET_POSTS)
    Call<ResHomePosts> getPostsByCatId(@Path("cat_id") long catId,
                                       @Path("language") String language,
                                       @Header("token") String token,
                                       @Header("type") int authType,
                                       @Query("page") String page);

    /**
     * The search text goes into the path rather than the query string, so it is URL-encoded as a
     * path segment and must not be null.
     */
    @GET(ServerConstants.SEARCH_POST)
    Call<ResHomePosts> searchPost(@Path("language") String language, @Path("query") String query, @Header("token") String token, @Header("type") int authType, @Query("page") String page);

    /**
     * The long path values are written in decimal, so language "en", userId 7, sortType 1 and page
     * "3" give getUserFeeds/en/7/1?page=3.
     */
    @GET(ServerConstants.RECIPE_FEEDS)
    Call<ResHomePosts> getRecipeFeeds(@Header("token") String token, @Header("type") int authType, @Path("language") String language, @Path("user_id") long userId, @Path("sort_type") long sortType, @Query("page") String page);

    /**
     * The channel path puts channel_id before user_id while this signature lists userId first;
     * Retrofit binds by annotation name, so swapping the two arguments at a call site would
     * silently swap the segments.
     */
    @GET(ServerConstants.RECIPE_CHANNEL_FEEDS)
    Call<ResHomePosts> getRecipeChannelFeeds(@Header("token") String token, @Header("type") int authType,
                                             @Path("language") String language,
                                             @Path("user_id") long userId,
                                             @Path("channel_id") int channelId,
                                             @Path("sort_type") int sortType,
                                             @Query("page") String page);

    /**
     * Liking and the comment endpoints below carry the target feed in the body rather than in the
     * path.
     */
    @POST(ServerConstants.LIKE_RECIPE_FEED)
    Call<ResLikeRecipeFeed> likeRecipeFeed(@Header("token") String token, @Header("type") int authType, @Body RecipeInfoModel recipeInfoModel);

    @POST(ServerConstants.ADD_RECIPE_FEED_COMMENT)
    Call<ResNewCommentRecipeFeed> addCommentRecipeFeed(@Header("token") String token, @Header("type") int authType, @Body RecipeCommentModel recipeCommentModel);

    /**
     * The page travels as a query parameter while the feed whose comments are listed is identified
     * by the body.
     */
    @POST(ServerConstants.GET_RECIPE_FEED_COMMENT)
    Call<ResRecipeComments> getRecipeComments(@Query("page") String page, @Header("token") String token, @Header("type") int authType, @Body RecipeInfoModel recipeInfoModel);


    @GET(ServerConstants.RECIPE_CATEGORIES)
    Call<ResRecipeCategories> getRecipeCategories(@Path("language") String language, @Header("token") String token, @Header("type") int authType);

    @GET
    Call<String> pingUrl(@Url String url);

    @POST(ServerConstants.QUESTIONS_LIST)
    Call<ResQuestionList> getQuestionList(@Header("token") String token, @Header("type") int authType, @Query("page") String page, @Query("user_id") long userId);

    @GET(ServerConstants.UNANSWERED_QUESTIONS_LIST)
    Call<ResUnAnsweredQuestionList> getUnAnsweredQuestionList(@Header("token") String token, @Header("type") int authType, @Path("user_id") long userId);

    @POST(ServerConstants.QUESTION_DETAIL)
    Call<ResQuestionDetail> getQuestionDetail(@Header("token") String token, @Header("type") int authType, @Body QuestionDetailRequest model);

    @POST(ServerConstants.NEW_QUESTION)
    Call<ResGeneral> newQuestion(@Header("token") String token, @Header("type") int authType, @Body NewQuestionsModel model);

    @POST(ServerConstants.QUESTION_REPLY)
    Call<ResNewAnswerComment> postAnswer(@Header("token") String token, @Header("type") int authType, @Body NewAnswerModel model);

    @POST(ServerConstants.POST_ANSWER_COMMENT)
    Call<ResNewAnswerComment> postComment(@Header("token") String token, @Header("type") int authType, @Body NewCommentModel model);

    /**
     * Answer and question votes share the ResVote response but take different body models and
     * paths.
     */
    @POST(ServerConstants.ANSWER_VOTE)
    Call<ResVote> answerVote(@Header("token") String token, @Header("type") int authType, @Body AnswerVoteModel model);

    @POST(ServerConstants.QUESTION_VOTE)
    Call<ResVote> questionVote(@Header("token") String token, @Header("type") int authType, @Body VoteModel model);

    @POST(ServerConstants.POST_FEED_BACK)
    Call<ResGeneral> postFeedback(@Header("token") String token, @Header("type") int authType, @Body FeedbackModel feedbackModel);

    @POST(ServerConstants.FORGET_PASSWORD)
    Call<ResGeneral> forgetPassword(@Header("token") String token, @Header("type") int authType, @Body UserEmailModel userEmailModel);

    @POST(ServerConstants.RESET_PASSWORD)
    Call<ResGeneral> resetPassword(@Header("token") String token, @Header("type") int authType, @Body PasswordModel model);

    /**
     * Both login calls post the same LoginCredentialModel and return ResUserLogIn; only the
     * endpoint differs between them.
     */
    @POST(ServerConstants.USER_LOGIN)
    Call<ResUserLogIn> userLogin(@Header("token") String token, @Header("type") int authType, @Body LoginCredentialModel model);

    @POST(ServerConstants.FB_USER_LOGIN)
    Call<ResUserLogIn> fbUserLogin(@Header("token") String token, @Header("type") int authType, @Body LoginCredentialModel model);

    @POST(ServerConstants.USER_LOGGED_OUT)
    Call<ResUserLogIn> userLoggedOut(@Header("token") String token, @Header("type") int authType, @Body UserInfoModel model);

    @POST(ServerConstants.VERIFY_EMAIL)
    Call<ResUserLogIn> verifyEmail(@Header("token") String token, @Header("type") int authType, @Body VerifyEmailModel model);

    @POST(ServerConstants.IS_VERIFIED)
    Call<ResUserLogIn> isVerified(@Header("token") String token, @Header("type") int authType, @Body UserEmailModel userEmailModel);

    @POST(ServerConstants.RESEND_VERIFICATION_EMAIL)
    Call<ResGeneral> resendVerificationEmail(@Header("token") String token, @Header("type") int authType, @Body UserEmailModel userEmailModel);

    @POST(ServerConstants.REGISTRATION)
    Call<ResUserLogIn> registration(@Header("token") String token, @Header("type") int authType, @Body SignUpModel model);

    @POST(ServerConstants.GET_USER_ID)
    Call<ResUserLogIn> getUserId(@Header("token") String token, @Header("type") int authType, @Body UserEmailModel userEmailModel);

    @POST(ServerConstants.GET_PROFILE_INFO)
    Call<ResUserLogIn> getProfileInfo(@Header("token") String token, @Header("type") int authType, @Body UserInfoModel model);

    /**
     * Multipart form: each named part is a RequestBody the caller builds with its own media type,
     * while the unnamed image part is a MultipartBody.Part that already carries its form name and
     * filename. Retrofit skips a null part, so passing null for image sends name and status
     * without a file.
     */
    @POST(ServerConstants.UPDATE_PROFILE)
    @Multipart
    Call<ResUserLogIn> updateProfile(@Header("token") String token, @Header("type") int authType,
                                     @Part("user_id") RequestBody user_id,
                                     @Part("name") RequestBody name,
                                     @Part MultipartBody.Part image,
                                     @Part("status") RequestBody status);

    /**
     * Ids go in the query string of a body-less POST, appended in parameter order, so user 3
     * deleting question 9 posts to forum/delete/question?user_id=3&question_id=9 with an empty
     * body.
     */
    @POST(ServerConstants.DELETE_QUESTION)
    Call<ResUserLogIn> deleteQuestion(@Header("token") String token, @Header("type") int authType, @Query("user_id") long userId, @Query("question_id") long questionId);

    /**
     * Editing reuses NewQuestionsModel, the same body type as newQuestion, against a different
     * path.
     */
    @POST(ServerConstants.EDIT_QUESTION)
    Call<ResGeneral> editQuestion(@Header("token") String token, @Header("type") int authType, @Body NewQuestionsModel model);

    @POST(ServerConstants.GET_MY_QUESTION)
    Call<ResQuestionList> getMyQuestion(@Header("token") String token, @Header("type") int authType, @Query("page") String page, @Query("user_id") long userId);

    /**
     * The keyword rides in the query string, unlike searchPost, which puts its search text in the
     * path.
     */
    @POST(ServerConstants.SEARCH_QUESTION)
    Call<ResQuestionList> searchQuestion(@Header("token") String token, @Header("type") int authType, @Query("page") String page, @Query("user_id") long userId, @Query("keyword") String keyword);

    @POST(ServerConstants.NOTIFICATION_TRACKING)
    Call<ResNotificationId> postNotificationTracking(@Header("token") String token, @Header("type") int authType, @Body NotificationTrackingModel model);

    /**
     * Registers the device's push token; the reply uses the same ResNotificationId type as
     * notification tracking.
     */
    @POST(ServerConstants.FCM_NOTIFICATION_ID)
    Call<ResNotificationId> postOSDeviceToken(@Header("token") String token, @Header("type") int authType, @Body NotificationIdModel model);
}
