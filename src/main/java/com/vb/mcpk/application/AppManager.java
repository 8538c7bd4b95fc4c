/*
 * Sets up app-wide services when the process starts and exposes them through a static instance:
 * preferences, the REST client, two local databases, analytics, chat and push notifications.
 * onCreate creates the preferences first, applies any saved language, then runs init, which builds
 * the database, client and SDKs before the push token is sent, because that upload goes through
 * the client. Recipe refresh is a two-step flow: deleteDataFromDataBase clears the cached tables
 * and resets a counter, then getLatestRecipes is called once per language. Each non-empty response
 * bumps that counter and is written to the database on a background pool thread.
 */
package com.vb.mcpk.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;
import com.vb.mcpk.R;
import com.vb.mcpk.datamodels.CategoriesRecipeModel;
import com.vb.mcpk.datamodels.LatestRecipes;
import com.vb.mcpk.datamodels.NotificationIdModel;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.local_storage.SooperChefDB;
import com.vb.mcpk.resservice.ResLatestRecipes;
import com.vb.mcpk.resservice.ResNotificationId;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;
import com.vb.mcpk.webservices.ApiMethods;
import com.vb.mcpk.webservices.ServerConstants;
import com.vb.mcpk.webservices.ServiceGenerator;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppManager extends Application {
    private SharedPrefs pref;
    private ApiMethods client;
    private SooperChefDB sooperchefDB;
    private SnappyDatabase snappyDB;
    private Tracker mTracker;
    private LanguageEnum language;
    /**
     * Shared by every getLatestRecipes callback. It is reset only by deleteDataFromDataBase, so it
     * counts non-empty responses within one refresh round.
     */
    private int numberOfLanguages=0;
    private static AppManager instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Returns null until onCreate has run, because the instance is only assigned there.
     */
    public static AppManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so code reached from init can already call getInstance.
        instance = this;

        // The preferences must exist before the saved language is read and before init, since the
        // token upload and recipe calls read login state from pref.
        configSharedPref();
        language=pref.getAppLanguage();
        // With NONE, the device's own locale is left unchanged.
        if(language!=LanguageEnum.NONE)
            setLocale(language);
        init();
    }

    public void init() {
        // Obtain the FirebaseAnalytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //Initialize Crashlytics
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        //Setup database for app
        setupDatabase();
        //set live cycle callbacks
        registerActivityLifecycleCallbacks(new ApplicationLifecycleHandler(this));
        // Order matters here: setClient must precede updateOneSignalToken, because
        // sendOSTokenToServer calls getClient(), and OneSignal is started before its ids are
        // requested.
        initFacebook();

        setClient();
        configGoogleTracking();

        configZendesk();
        //Initialize OneSignal
        initOneSignal();

        //Update push token in server
        updateOneSignalToken();
    }

    /**
     * With display option None, OneSignal shows nothing itself while the app is in the foreground.
     */
    private void initOneSignal() {
        // OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    private void configSharedPref() {
        pref=new SharedPrefs(this);
    }

    private void configZendesk() {
        // The chat asks for name, phone number and email before a chat starts, since all three are
        // marked REQUIRED.
        PreChatForm preChatForm = new PreChatForm.Builder()
                .name(PreChatForm.Field.REQUIRED)
                .phoneNumber(PreChatForm.Field.REQUIRED)
                .email(PreChatForm.Field.REQUIRED)
                .build();
        ZopimChat.init(getString(R.string.zendesk_key)).preChatForm(preChatForm);
    }

    public void updateVisitorInfo(UserInfoModel userInfoModel) {
        VisitorInfo.Builder visitorInfoBuilder = new VisitorInfo.Builder();
        // With a null user, the visitor info is sent with no name or email set.
        if (userInfoModel != null) {
            visitorInfoBuilder.name(userInfoModel.name);
            visitorInfoBuilder.email(userInfoModel.email);
        }
        ZopimChat.setVisitorInfo(visitorInfoBuilder.build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate runs.
        MultiDex.install(this);
    }

    private void configGoogleTracking() {
        //Report Adwords conversion
        AdWordsConversionReporter.reportWithConversionId(this, "YOUR_ADWORDS_CONVERSION_ID", "YOUR_ADWORDS_CONVERSION_LABEL","0.00", false);
    }

    private void initFacebook() {
        // Any exception from Facebook setup is printed and ignored, so app start goes on.
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClient() {

        // The security provider is updated before the client is built, so the client's TLS
        // connections use it.
        initializeSSLContext();
        client = ServiceGenerator.createService(ApiMethods.class);
    }

    public void initializeSSLContext() {
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Updates the device's security provider through Google Play services. It throws when
            // Play services is missing or needs repair, and both cases are only printed.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }


    /**
     * Null until setClient has run.
     */
    public ApiMethods getClient() {
        return client;
    }

    public SharedPrefs getPref() {
        return pref;
    }

    /**
     * Each call makes a new Handler bound to the main looper, so posted work runs on the UI
     * thread.
     */
    public Handler getUIHandler(){
        return new Handler(getMainLooper());
    }

    /**
     * Binds to the calling thread's looper, so it must be called on a thread that has one.
     */
    public Handler getHandler(){
        return new Handler();
    }

    private void setupDatabase(){
        sooperchefDB=new SooperChefDB(this);
    }
    /**
     * Opens the database lazily if it was not yet created.
     */
    public SooperChefDB getSooperChefDB(){
        if(sooperchefDB==null)
            setupDatabase();
        return sooperchefDB;
    }

    /**
     * The SnappyDB store is opened on first use.
     */
    public synchronized SnappyDatabase getSnappyDB(){
        // The method is synchronized so two concurrent first calls open only one store.
        if(snappyDB==null)
            snappyDB=new SnappyDatabase(this);
        return snappyDB;
    }

    public FirebaseCrashlytics getCrashlytics(){
        return FirebaseCrashlytics.getInstance();
    }

    public void logCrashlytics(Class<?> source, String message){
        getCrashlytics();
        // The text is the simple class name, a space, the message, then the current date-time
        // appended with no separator. It is reported as a non-fatal exception.
        Crashlytics.logException(new Exception(source.getSimpleName() + " " + message + AppUtils.getCurrentDateTime()));
    }

    @Override
    public void onTerminate() {
        // Relies on init having created the database.
        sooperchefDB.close();
        getUIHandler().removeCallbacksAndMessages(null);
        super.onTerminate();
    }

    /**
     * Synchronized so the tracker is built only once, from the global_tracker XML configuration.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    public void trackScreenView(String screenName) {
        Tracker t = getDefaultTracker();

        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Sends queued hits right away instead of waiting for the periodic dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

    }

    public boolean isDataEnable() {
        return pref.isMobileDataEnabled();
    }

    public void setDataEnable(boolean value) {
        pref.setMobileDataEnabled(value);
    }

    public void setLocale(LanguageEnum lang) {

        language=lang;
        // The Locale is built from the enum's language code only, with no country. It is written
        // into the app resources' configuration.
        Locale locale = new Locale(language.getLocaleLanguage());
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);
        Log.i("AppManager:", getResources().getConfiguration().locale.getDisplayName());
    }

    public void updateOneSignalToken() {
        try {
            // Logged-in users send their login token and saved user id. Everyone else sends the
            // token from AppUtils with user id 0.
            final String token = AppUtils.getToken();
            final int isUserLogin = pref.isUserLogin();
            long userID =0;
            final String finalToken;
            if (isUserLogin==Constants.USER_LOGGED_IN) {
                finalToken= pref.getLoginToken();
                userID = pref.getUserID();            }
            else{
                finalToken=token;
            }
            // Copied into a final local so the anonymous handler can capture it.
            final long finalScUserId = userID;
            // Runs later, once OneSignal has its ids. OneSignal's userId is paired with the app's
            // own user id in NotificationIdModel.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    sendOSTokenToServer(finalToken,isUserLogin,new NotificationIdModel(userId, finalScUserId));
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    private void sendOSTokenToServer(String token, int isLogin, NotificationIdModel notificationIdModel){
        // Sent only when AppUtils.isInternetAllowed returns true. Otherwise nothing is sent and
        // nothing here retries.
        if(AppUtils.isInternetAllowed(this)){
            getClient().postOSDeviceToken(token, isLogin, notificationIdModel).enqueue(new Callback<ResNotificationId>() {
                @Override
                public void onResponse(Call<ResNotificationId> call, Response<ResNotificationId> response) {
                    // A response is only logged; nothing is stored.
                    if(response.isSuccessful() && response.body()!=null){
                        if(response.body().isResponse){
                            Log.i(ResNotificationId.class.toString(), response.message());
                            Log.i(ResNotificationId.class.toString()+":status:", String.valueOf(response.body().status));
                            if(response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)){
                            }

                        }

                    }
                }

                @Override
                public void onFailure(Call<ResNotificationId> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }
        /**
         * Called once per language during a refresh. It picks the token the same way as
         * updateOneSignalToken, and results are saved asynchronously.
         */
        public void getLatestRecipes(final LanguageEnum language){
        if(AppUtils.isInternetAllowed(this)) {
            int isLogin=pref.isUserLogin();
            String token=AppUtils.getToken();
            if(isLogin==Constants.USER_LOGGED_IN){
                token=pref.getLoginToken();
            }

            getClient().getLatestRecipes(token, isLogin,language.getLanguage()).enqueue(new Callback<ResLatestRecipes>() {
                @Override
                public void onResponse(Call<ResLatestRecipes> call, Response<ResLatestRecipes> response) {
                    // An unsuccessful HTTP reply or a null body is dropped silently. A body with
                    // isResponse false or a non-success status goes to onFailure, which only
                    // prints the stack trace.
                    if(response.isSuccessful() && response.body()!=null){
                        if(response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)){
                            ArrayList<LatestRecipes>latestRecipesList=response.body().categoryRecipies;
                            if(latestRecipesList!=null && latestRecipesList.size()>0) {
                                // The counter is shared by all languages and starts again at each
                                // refresh (deleteDataFromDataBase). The timestamp is saved only when
                                // it reaches values().length - 1. For example, with 3 constants it
                                // is saved after the 2nd non-empty response.
                                numberOfLanguages+=1;
                                if(numberOfLanguages== LanguageEnum.values().length-1){
                                    // Hours since the epoch. For example, 1,000,000,000,000 ms
                                    // divided by 3,600,000 gives 277777, after truncation.
                                    long timeinHours=TimeUnit.MILLISECONDS.toHours(Calendar.getInstance().getTimeInMillis());
                                    pref.setUpdateInterval(timeinHours);
                                    Log.i("updated_time->", String.valueOf(timeinHours));
                                }

                                // The recipes are stored whether or not the counter reached its
                                // target.
                                storeLatestRecipes(latestRecipesList,language);
                            }
                            else{
                                // An empty or null recipe list is treated as a failure, so it does
                                // not count toward numberOfLanguages.
                                onFailure(call,new Throwable("can't get latest recipes"));
                            }
                        }
                        else{
                            onFailure(call,new Throwable("can't get latest recipes"));
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResLatestRecipes> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Must run before a round of getLatestRecipes calls, or the counter would carry over from the
     * previous round.
     */
    public void deleteDataFromDataBase(){
        // a refresh starts here: the languages it gets are counted afresh
        numberOfLanguages=0;
        SooperChefDB soleChefDB=getSooperChefDB();
        soleChefDB.deleteAllCategories();
        soleChefDB.deleteCateRecipesRL();
        soleChefDB.deleteRecipesExcOfflineFav();
    }
    private void storeLatestRecipes(final ArrayList<LatestRecipes> latestRecipies, final LanguageEnum language) {
        // Database writes run off the main thread.
        AsyncTask<Void,Void,Void> storeTask=new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                SooperChefDB soleChefDB=getSooperChefDB();
                for(LatestRecipes recipe:latestRecipies){
                    CategoriesRecipeModel cateModel=new CategoriesRecipeModel();
                    cateModel.id=recipe.categoryId;
                    cateModel.name=recipe.categoryName;
                    // Category 11 is not stored
                    if(recipe.categoryId!=11L){
                         soleChefDB.storeCategory(cateModel, language);
                        // Each post is stored, then linked to its category id, so the
                        // category-post relation table mirrors the response.
                        for(PostDetailModel post:recipe.categoryPosts){
                            soleChefDB.storeRecipe(post,language);
                            soleChefDB.storeCategoryPostRL(recipe.categoryId,post.id);
                        }
                    }

                }
                return null;
            }

        };

        // THREAD_POOL_EXECUTOR lets the stores for several languages run in parallel instead of
        // one after another.
        storeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
