/*
 * Tests that push messages reach the notification shade and lead into the app. OneSignal pushes go
 * through whichever service the manifest registers for the extender action, Firebase messages go
 * through the service registered for the messaging event, and a console push comes in through the
 * splash launcher intent. push and the Firebase test both hand their delivery to show, which runs
 * it and waits until exactly one new notification is posted. Each test then inflates the
 * notification's RemoteViews or replays its content intent through the host, and reads the
 * tracking pings that the test server records through lastPing.
 */
package com.vb.mcpk.customclasses.pushnotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OneSignal;
import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.QuestionModel;
import com.vb.mcpk.screens.community.CommunityActivity;
import com.vb.mcpk.screens.postdetailscreen.PostDetailActivity;
import com.vb.mcpk.utils.LanguageEnum;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationExtenderTest extends AppTestBase {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // English and mobile data are set so the first-run language and data prompts do not come
        // up.
        AppManager.getInstance().getPref().setAppLanguage(LanguageEnum.ENGLISH);
        AppManager.getInstance().setDataEnable(true);
    }

    /** A recipe push through the extender the manifest registers: notification, ping, tap opens the recipe. */
    @Test
    public void recipePushShowsPictureNotificationPingsAndOpensRecipe() throws Exception {
        // The test server serves this image, so the extender can download it and put a bitmap in
        // the expanded layout.
        String picture = server.baseUrl() + "files/img/chicken-biryani.png";
        Notification notification = push(new JSONObject().put("id", "101").put("post_title", "Chicken Biryani")
                .put("thumbnail_url", picture).put("onesignal_notification_longtext", "Layered rice"));

        // bigContentView is the expanded layout and carries the picture; the collapsed contentView
        // hides its picture view with GONE.
        View expanded = inflate(notification.bigContentView);
        assertEquals("Chicken Biryani", ((TextView) expanded.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Layered rice", ((TextView) expanded.findViewById(R.id.tv_description)).getText().toString());
        assertNotNull(picture(expanded));
        assertEquals(View.GONE, inflate(notification.contentView).findViewById(R.id.iv_big_pic).getVisibility());

        // settle lets the background tracking request reach the server before the last ping is
        // read.
        host.settle();
        JsonObject ping = lastPing();
        // The push sends its id as the string "101", but the ping must carry it as a number.
        assertEquals(101, ping.get("post_id").getAsLong());
        assertEquals(OneSignal.getStandInUserId(), ping.get("os_device").getAsString());

        // getSavedIntent gives the intent that tapping the notification would send, and launching
        // it returns the activity it starts.
        Activity detail = host.launch(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(PostDetailActivity.class, detail.getClass());
        assertEquals(101, detail.getIntent().getLongExtra("id", -1));
        assertEquals("Chicken Biryani", detail.getIntent().getStringExtra("post_title"));
        assertEquals(picture, detail.getIntent().getStringExtra("thumbnail_url"));
    }

    @Test
    public void recipePushWithoutPictureOrTextStillNotifies() throws Exception {
        // The thumbnail_url is empty and there is no long text, so there is no bitmap and the
        // description view must be hidden.
        Notification notification = push(new JSONObject().put("id", "102").put("post_title", "Beef Nihari")
                .put("thumbnail_url", ""));
        View expanded = inflate(notification.bigContentView);
        assertEquals("Beef Nihari", ((TextView) expanded.findViewById(R.id.tv_title)).getText().toString());
        assertNull(picture(expanded));
        assertEquals(View.GONE, expanded.findViewById(R.id.tv_description).getVisibility());
    }

    /** A community push opens its question, and a recipe push shown after it still opens the recipe. */
    @Test
    public void communityPushOpensTheQuestion() throws Exception {
        Notification notification = push(new JSONObject().put("question_id", 2).put("type", "answer")
                .put("username", "ayesha khan").put("title", "New answer").put("body", "ayesha khan answered your question"));
        assertEquals("New answer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ayesha khan answered your question", notification.extras.getString(Notification.EXTRA_TEXT));
        // This recipe push is posted before the community notification is tapped, so the test also
        // checks that the later pending intent leaves the earlier one's extras intact.
        Notification recipe = push(new JSONObject().put("id", "102").put("post_title", "Beef Nihari").put("thumbnail_url", ""));

        Activity community = host.launch(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(CommunityActivity.class, community.getClass());
        QuestionModel question = community.getIntent().getParcelableExtra("question_item");
        assertEquals(2, question.id);
        assertEquals(2, community.getIntent().getIntExtra("screen_id", 0));
        assertEquals(102, host.launch(shadowOf(recipe.contentIntent).getSavedIntent()).getIntent().getLongExtra("id", -1));
    }

    /** A Firebase push for a recipe, before the app has been opened: notification, ping with the app's version, tap opens the recipe. */
    @Test
    public void firebasePushNotifiesPingsAndOpensRecipe() throws Exception {
        // the process starts as Android starts it, with the content providers that the manifest declares
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is built and created with its ProviderInfo from the manifest, so its
            // onCreate runs with the declared authority, as it would at process start.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // The count is taken first so the wait below only ends on a ping newer than those already
        // recorded.
        int pings = server.accounts.notificationTrackings().size();
        Class<? extends Service> type = registeredFor("com.google.firebase.MESSAGING_EVENT", Service.class);
        // A data message carries its fields as string extras, the same keys a recipe push uses.
        Intent message = new Intent().putExtra("id", "104").putExtra("post_title", "Aloo Gosht").putExtra("thumbnail_url", "");
        Notification notification = show(() -> Robolectric.buildService(type, message).create().startCommand(0, 1));
        // On this path the recipe title becomes the notification text.
        assertEquals("Aloo Gosht", notification.extras.getString(Notification.EXTRA_TEXT));

        // Waits up to ten seconds for the ping count to grow past the earlier count.
        host.settleUntil(() -> server.accounts.notificationTrackings().size() > pings, 10000);
        JsonObject ping = lastPing();
        assertEquals(104, ping.get("post_id").getAsLong());
        assertEquals("4.0", ping.get("app_version").getAsString());

        Activity detail = host.launch(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(PostDetailActivity.class, detail.getClass());
        assertEquals(104, detail.getIntent().getLongExtra("id", -1));
    }

    @Test
    public void consolePushOpensRecipeFromSplashAndPings() {
        // The console_notification extra on the launcher intent makes the splash screen open the
        // recipe instead of the main screen, and send a ping.
        Intent intent = launcher().putExtra("console_notification", "1").putExtra("id", "103")
                .putExtra("post_title", "Chicken Karahi").putExtra("thumbnail_url", "");
        Activity detail = host.launch(intent);
        assertEquals(PostDetailActivity.class, detail.getClass());
        assertEquals(103, detail.getIntent().getLongExtra("id", -1));
        assertEquals(103, lastPing().get("post_id").getAsLong());
    }

    /** Hands the push to the service the manifest registers for OneSignal's action, and waits for its notification. */
    private Notification push(JSONObject data) throws Exception {
        Class<? extends NotificationExtenderService> type =
                registeredFor("com.onesignal.NotificationExtender", NotificationExtenderService.class);
        // Builds the intent OneSignal would deliver to the extender, with the JSON object as the
        // push payload.
        Intent intent = NotificationExtenderService.newPushIntent(app, type, null, null, data);
        return show(() -> Robolectric.buildService(type, intent).create().startCommand(0, 1));
    }

    /** The one service that the manifest registers for this action. */
    private <T extends Service> Class<? extends T> registeredFor(String action, Class<T> base) throws ClassNotFoundException {
        // The query is limited to this package, so library services outside the app are not
        // counted; the assertion fails if none or several services register for the action.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(action).setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        // asSubclass throws if the registered class does not extend the expected base type.
        return Class.forName(found.get(0).serviceInfo.name).asSubclass(base);
    }

    /** Runs the delivery and waits for the one notification that it adds. */
    private Notification show(Runnable delivery) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This snapshot lets show tell which notification the delivery added.
        List<Notification> before = shadowOf(manager).getAllNotifications();
        delivery.run();
        // Polls at most 100 times with 100 ms settles, about ten seconds, and stops as soon as the
        // notification count changes.
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().size() == before.size(); i++) {
            host.settle(100);
        }
        List<Notification> shown = new ArrayList<>(shadowOf(manager).getAllNotifications());
        // Removing the earlier notifications leaves only new ones, and the assertion then demands
        // exactly one.
        shown.removeAll(before);
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private View inflate(RemoteViews views) {
        // apply inflates the RemoteViews into a real view tree; the FrameLayout parent supplies
        // layout parameters.
        return views.apply(app, new FrameLayout(app));
    }

    private static Bitmap picture(View notification) {
        Drawable drawable = ((ImageView) notification.findViewById(R.id.iv_big_pic)).getDrawable();
        // Gives null when the picture view has no drawable or one that is not a bitmap, which is
        // how the tests detect a missing picture.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private JsonObject lastPing() {
        List<JsonObject> pings = server.accounts.notificationTrackings();
        // Failing here gives a clear assertion rather than an index error when no ping has
        // arrived.
        assertFalse(pings.isEmpty());
        return pings.get(pings.size() - 1);
    }
}
