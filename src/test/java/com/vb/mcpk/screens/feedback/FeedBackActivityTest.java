/*
 * Drives the feedback form end to end against the test server, through the host screen driver that
 * the base class provides. The recipe form, reached from a post's detail screen, posts a JSON
 * record that the server keeps. The drawer's app-feedback and error-report forms instead start a
 * mail chooser. Each test first sets English and turns data on, either through guestWithData or by
 * logging in, then types into fields by id and taps Send. Results are read from
 * server.accounts.feedbacks() for the recipe path and from host.leftToOtherApps for mail, so
 * counts are taken before a send and compared after it.
 */
package com.vb.mcpk.screens.feedback;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.screens.navigationDrawer.NavigationDrawerFragmentTest;
import com.vb.mcpk.screens.postdetailscreen.PostDetailActivity;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends AppTestBase {

    /**
     * Sets the state the recipe-form tests need without a login: English, because the assertions
     * compare English texts word for word, and data enabled, so requests reach the server.
     */
    private static void guestWithData() {
        AppManager application = AppManager.getInstance();
        application.getPref().setAppLanguage(LanguageEnum.ENGLISH);
        application.setDataEnable(true);
    }

    /** The recipe's feedback button opens the form; a filled form is recorded by the replacement. */
    @Test
    public void recipeFeedbackFromTheDetailScreenIsRecorded() {
        guestWithData();
        // The detail screen is launched directly with the extras it reads: post id 103, the title
        // that later reappears in the form's heading, and an empty thumbnail url.
        host.launch(new Intent(AppManager.getInstance(), PostDetailActivity.class)
                .putExtra("id", 103L).putExtra("post_title", "Chicken Karahi").putExtra("thumbnail_url", ""));
        // The detail screen fills in after its request returns, so the test waits up to 30 seconds
        // for the Feedback label before tapping the button.
        host.settleUntil(() -> host.visibleTexts().contains("Feedback"), 30000);
        assertTrue(host.tapId(R.id.iv_recipe_feedback));
        assertTrue(host.current() instanceof FeedBackActivity);
        // The title extra is carried into the form, which shows it after the prefix "Feedback on
        // recipe: ".
        assertTrue(host.visibleTexts().contains("Feedback on recipe: Chicken Karahi"));

        host.type(R.id.aet_name, "Sana");
        host.type(R.id.aet_email, "sana@example.com");
        host.type(R.id.aet_phone_no, "03001234567");
        host.type(R.id.aet_feedback, "Needs more chillies");
        // The form is kept before Send because the wait below needs this activity's isFinishing,
        // whatever host.current() returns once it closes.
        Activity form = host.current();
        assertTrue(host.tap("Send"));
        assertTrue(host.settleUntil(form::isFinishing, 20000));

        // The newest record is the one this send produced; post_id comes back as 103, the long
        // extra given to the detail screen.
        JsonObject sent = server.accounts.feedbacks().get(server.accounts.feedbacks().size() - 1);
        assertEquals(103, sent.get("post_id").getAsLong());
        assertEquals("Sana", sent.get("name").getAsString());
        assertEquals("sana@example.com", sent.get("email").getAsString());
        assertEquals("03001234567", sent.get("phone").getAsString());
        assertEquals("Needs more chillies", sent.get("feedback").getAsString());
    }

    /** App feedback and report error, from the drawer, compose a mail with the device details. */
    @Test
    @Config(qualifiers = "h1200dp") // a tall screen, so the whole drawer is laid out
    public void appFeedbackAndErrorReportComposeTheMail() throws Exception {
        // Logging in gives a known user, whose name the form is expected to prefill, so only phone
        // and feedback are typed.
        UserInfoModel user = logIn("ayesha@example.com", "ayesha123");
        host.launch(launcher());
        host.settleUntil(() -> host.visibleTexts().contains(user.name), 60000);
        // openFromDrawer taps the drawer item with this label and waits until the predicate holds,
        // here until the feedback form is in front.
        NavigationDrawerFragmentTest.openFromDrawer(host, "App Feedback", () -> host.current() instanceof FeedBackActivity);
        Activity form = host.current();
        assertTrue(host.visibleTexts().contains("Your feedback helps us improve"));
        assertEquals(user.name, ((EditText) form.findViewById(R.id.aet_name)).getText().toString());

        host.type(R.id.aet_phone_no, "03001234567");
        host.type(R.id.aet_feedback, "Love the dessert videos");
        // The size before Send marks the index where this send's chooser will land; the error
        // report later expects index before + 1.
        int before = host.leftToOtherApps.size();
        assertTrue(host.tap("Send"));
        assertTrue(host.settleUntil(() -> host.leftToOtherApps.size() > before, 10000));
        Intent chooser = host.leftToOtherApps.get(before);
        // The chooser wraps the mail intent as EXTRA_INTENT; a SENDTO action with a mailto uri is
        // what the assertions require of it.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Love the dessert videos"));
        // The body starts with the typed text, followed by the sender's name and the phone under
        // the labels shown.
        assertTrue(body, body.contains("From: " + user.name) && body.contains("Phone #: 03001234567"));
        // Only the labels of the device details are checked, because SDK, model and free memory
        // values depend on the machine running the test.
        assertTrue(body, body.contains("SDK: ") && body.contains("Model: ") && body.contains("AvailableInternalMemorySize: "));

        // back from the mail app: thanks, and the form closes
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, null);
        // Settling lets the form handle the delivered result before its toast and finishing state
        // are read.
        host.settle();
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // The predicate also requires an activity other than form, so the wait does not end on the
        // old feedback screen.
        NavigationDrawerFragmentTest.openFromDrawer(host, "Report an Error",
                () -> host.current() instanceof FeedBackActivity && host.current() != form);
        assertTrue(host.visibleTexts().contains("Report Error"));
        host.type(R.id.aet_phone_no, "03001234567");
        host.type(R.id.aet_feedback, "Video does not start");
        assertTrue(host.tap("Send"));
        // before + 1 is used because the app-feedback chooser already occupies index before.
        assertTrue(host.settleUntil(() -> host.leftToOtherApps.size() > before + 1, 10000));
        Intent report = host.leftToOtherApps.get(before + 1);
        // The title "Send Report" on the chooser and the subject "Error Report" on its mail tell
        // this path apart from App Feedback.
        assertEquals("Send Report", report.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Error Report", ((Intent) report.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Invalid fields: each recipe-feedback check stops the send with its message; app feedback needs a phone. */
    @Test
    public void invalidFieldsAreRefusedAndNothingIsSent() {
        guestWithData();
        // The count is taken first so the end of the test can show that no refused send was
        // recorded.
        int recorded = server.accounts.feedbacks().size();
        // screen_id -17 with an id and a title opens the form straight away, with the recipe
        // checks traced below.
        host.launch(new Intent(AppManager.getInstance(), FeedBackActivity.class)
                .putExtra("screen_id", -17).putExtra("id", 103L).putExtra("post_title", "Chicken Karahi"));
        assertTrue(host.tap("Send"));
        assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());
        host.type(R.id.aet_name, "Sana");
        host.type(R.id.aet_email, "sana@example");
        assertTrue(host.tap("Send"));
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        host.type(R.id.aet_email, "sana@example.com");
        assertTrue(host.tap("Send"));
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        host.type(R.id.aet_phone_no, "03001234567");
        assertTrue(host.tap("Send"));
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());
        // After four refused sends the server holds no new record and the form is still open.
        assertEquals(recorded, server.accounts.feedbacks().size());
        assertFalse(host.current().isFinishing());

        int mails = host.leftToOtherApps.size();
        // screen_id -5 opens the form whose Send is expected to compose a mail, checked here with
        // only the feedback text filled.
        host.launch(new Intent(AppManager.getInstance(), FeedBackActivity.class).putExtra("screen_id", -5));
        host.type(R.id.aet_feedback, "Great app");
        assertTrue(host.tap("Send"));
        // This form reports a missing phone as the EditText's error, not as a toast, and no
        // chooser is started.
        assertEquals("Please enter a valid phone number", ((EditText) host.current().findViewById(R.id.aet_phone_no)).getError().toString());
        assertEquals(mails, host.leftToOtherApps.size());
    }
}
