package com.vb.mcpk.screens.profilescreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.screens.profilescreen.fragments.ProfileFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest extends AppTestBase {

    /** Logged in, from the launcher to the profile through the drawer header. */
    private Activity openProfile(UserInfoModel user) {
        host.launch(launcher());
        host.settleUntil(() -> host.visibleTexts().contains(user.name), 60000);
        assertTrue(host.tap(user.name));
        host.settleUntil(() -> host.current() instanceof ProfileActivity, 30000);
        return host.current();
    }

    /** The profile and its tabs; a new photo is chosen, cropped square, uploaded and served back. */
    @Test
    public void newPhotoIsCroppedUploadedAndServedBack() throws Exception {
        UserInfoModel user = logIn("ayesha@example.com", "ayesha123");
        Activity profile = openProfile(user);
        List<String> texts = host.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of(user.name, user.email, user.status,
                "My Questions", "Favorites", "Downloads", "Recommended")));
        // the first tab: her own question from the replacement
        assertTrue(texts.toString(), texts.contains("What can i use instead of condensed milk in kheer?"));
        // the recommended tab: the replacement's most viewed recipes
        assertTrue(host.tap("Recommended"));
        assertTrue(host.visibleTexts().contains("Beef Nihari"));

        // the pencil asks for the storage permission first; once it is given the chooser opens
        assertTrue(host.tapId(R.id.iv_edit_pic));
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        shadowOf(AppManager.getInstance()).grantPermissions(asked.requestedPermissions);
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        host.settle();
        Intent chooser = host.leftToOtherApps.get(host.leftToOtherApps.size() - 1);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // a 400x300 picture is picked; the cropper shows it and Done crops the centred square
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        host.settle();
        assertTrue(host.tap("Done"));
        assertTrue(host.settleUntil(() -> !user.profilePic.equals(server.accounts.userPic(user.userId)), 30000));

        String served = server.accounts.userPic(user.userId);
        assertEquals(served, AppManager.getInstance().getPref().getUserPic());
        try (InputStream in = new URL(served).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(300, uploaded.getWidth());
            assertEquals(300, uploaded.getHeight());
            int pixel = uploaded.getPixel(150, 150);
            assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        }
    }

    /** A save without a new photo: the name, then the status, edited in place and sent on Done; the photo stays. */
    @Test
    public void nameAndStatusAreSavedOnDoneWithoutAPhoto() throws Exception {
        UserInfoModel user = logIn("ayesha@example.com", "ayesha123");
        String pic = server.accounts.userPic(user.userId);
        host.launch(new Intent(AppManager.getInstance(), ProfileActivity.class));

        assertTrue(host.tapId(R.id.iv_user_name));
        assertTrue(host.type(R.id.et_name, "Ayesha Malik"));
        done(R.id.et_name);
        assertTrue(host.settleUntil(() -> "Ayesha Malik".equals(server.accounts.userName(user.userId)), 20000));

        assertTrue(host.tapId(R.id.iv_status));
        assertTrue(host.type(R.id.et_status, "Baking on weekends"));
        done(R.id.et_status);
        assertTrue(host.settleUntil(() -> "Baking on weekends".equals(AppManager.getInstance().getPref().getStatus()), 20000));

        assertEquals("Ayesha Malik", AppManager.getInstance().getPref().getUserName());
        assertEquals(pic, server.accounts.userPic(user.userId));
        assertTrue(host.visibleTexts().containsAll(List.of("Ayesha Malik", "Baking on weekends")));

        // the profile fragment, once popped and destroyed, leaves no keyboard listener on the window
        ProfileActivity profile = (ProfileActivity) host.current();
        assertEquals(1, profileListeners(profile));
        assertTrue(profile.getSupportFragmentManager().popBackStackImmediate());
        assertEquals(0, profileListeners(profile));
    }

    /** The profile's listeners among the window's layout listeners (the observer's private list). */
    private static long profileListeners(Activity activity) {
        Object listeners = ReflectionHelpers.getField(activity.getWindow().getDecorView().getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return ((List<?>) ReflectionHelpers.getField(listeners, "mData")).stream()
                .filter(l -> l.getClass().getName().startsWith(ProfileFragment.class.getName() + "$")).count();
    }

    /** The keyboard's Done key on this field. */
    private void done(int id) {
        ((EditText) host.current().findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.settle();
    }
}
