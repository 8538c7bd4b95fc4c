// Stand-in for the Facebook Android SDK's LoginManager: no Facebook screen and no network. A login at
// once gives the last registered callback onSuccess with an AccessToken of the stand-in user (or
// onCancel after setStandInCancels(true)); GraphRequest.newMeRequest answers with that user's profile.
// Tests set the user with setStandInUser.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.Collection;

public class LoginManager {

    public static final String STAND_IN_APP_ID = "stand-in-app";

    private static LoginManager instance;

    private static String userId = "100000000000001";
    private static String userName = "Stand-in User";
    private static String userEmail = "standin.user@example.com";
    private static String userPictureUrl;
    private static boolean cancels;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The callback replaces any registered before it; logins answer the last one. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback == null) {
            return;
        }
        if (cancels) {
            callback.onCancel();
            return;
        }
        AccessToken token;
        synchronized (LoginManager.class) {
            token = new AccessToken("stand-in-token-" + userId, STAND_IN_APP_ID, userId);
        }
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Sets the user a login signs in. A null email leaves "email" out of the profile (as when the
     * user declines it); a null picture URL gives files/img/facebook-&lt;id&gt;.png on the API
     * replacement (see pictureUrl).
     */
    public static synchronized void setStandInUser(String id, String name, String email, String pictureUrl) {
        userId = id;
        userName = name;
        userEmail = email;
        userPictureUrl = pictureUrl;
    }

    /** When true, logins end in onCancel instead of onSuccess. */
    public static synchronized void setStandInCancels(boolean cancel) {
        cancels = cancel;
    }

    /**
     * The Graph "me" object of the user the token belongs to: id, name, email and
     * picture.data.url; null for a token of no stand-in user.
     */
    public static synchronized JSONObject getStandInProfile(AccessToken token) {
        if (token == null || userId == null || !userId.equals(token.getUserId())) {
            return null;
        }
        try {
            JSONObject profile = new JSONObject();
            profile.put("id", userId);
            profile.put("name", userName);
            if (userEmail != null) {
                profile.put("email", userEmail);
            }
            JSONObject data = new JSONObject();
            data.put("url", userPictureUrl != null ? userPictureUrl : pictureUrl(userId));
            data.put("is_silhouette", false);
            profile.put("picture", new JSONObject().put("data", data));
            return profile;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * files/img/facebook-&lt;id&gt;.png under the files base: the system property mcpk.files_url
     * (ending in "/"), else scheme://host:port/files/ of mcpk.api_url; empty when neither is set.
     */
    private static String pictureUrl(String id) {
        String base = System.getProperty("mcpk.files_url");
        if (base == null) {
            String api = System.getProperty("mcpk.api_url");
            if (api == null) {
                return "";
            }
            URI uri = URI.create(api);
            base = uri.getScheme() + "://" + uri.getRawAuthority() + "/files/";
        } else if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + "img/facebook-" + id + ".png";
    }
}
