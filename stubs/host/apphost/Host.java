/*
 * Stand-in for the Android host's part (the device's launcher and activity manager), on Robolectric:
 * starts the launcher activity as Android would, runs the main looper while the app's network calls
 * and delays complete, starts each activity the app starts, and reads or saves what the screen shows.
 */
package apphost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Intents the app started that no activity of its own answers (share sheet, store page), in order. */
    public final List<Intent> leftToOtherApps = new ArrayList<>();

    /**
     * What the device's VM tells libraries: Retrofit hands callbacks to the main thread only on
     * "Dalvik". Call before the Application is built.
     */
    public static void likeAndroid() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Launches an activity as the launcher or a link would, then settles. */
    public Activity launch(Intent intent) {
        startActivity(intent);
        settle();
        return current();
    }

    /** The activity in front: the last started one that is not finishing. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) return activity;
        }
        return started.isEmpty() ? null : started.get(started.size() - 1).get();
    }

    /** Runs the main looper (network answers, posted delays) until the app is quiet, starting what it starts. */
    public void settle() {
        settle(8000);
    }

    /**
     * As settle(), for at most this many milliseconds: quiet means 0.8 s with nothing to run
     * and no request at the API replacement.
     */
    public void settle(long millis) {
        long start = System.currentTimeMillis();
        long lastBusy = start;
        while (System.currentTimeMillis() - start < millis) {
            long nextTask = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || ApiServer.active()
                    || (nextTask != 0 && nextTask <= SystemClock.uptimeMillis() + 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                startActivity(next);
                busy = true;
            } else if (closeFinishedTop()) {
                busy = true;
            }
            long now = System.currentTimeMillis();
            if (busy) lastBusy = now;
            if (now - lastBusy > 800) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void startActivity(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("host: left to another app: " + intent);
            leftToOtherApps.add(intent);
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity front = current();
            if (front != null && !front.isFinishing()) {
                started.get(started.size() - 1).pause().stop();
            }
            started.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        // one left behind by an activity that has gone is no longer on the screen
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == current() ? dialog : null;
    }

    /** The texts a person sees: the dialog's, if one shows, else the activity's. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = dialog();
        collect(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Taps the first visible view showing this text (in the dialog, if one shows), then settles. */
    public boolean tap(String text) {
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
        View target = find(root, text);
        if (target == null) return false;
        while (target != null && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) return false;
        target.performClick();
        settle();
        return true;
    }

    /** Taps the visible view with this id (in the dialog, if one shows), then settles. */
    public boolean tapId(int id) {
        Dialog dialog = dialog();
        View target = (dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView()).findViewById(id);
        if (target == null || !target.isShown()) return false;
        target.performClick();
        settle();
        return true;
    }

    /**
     * Presses the Back key as the device does (the focused view may take it, else the activity),
     * then settles; an activity that finishes gives way to the one below.
     */
    public void back() {
        Activity activity = current();
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Answers the app's last permission request as a person tapping Allow would, then settles. */
    public boolean allowPermissions() {
        Activity activity = current();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return false;
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        settle();
        return true;
    }

    /** Taps the row showing this text in a ListView-style list (in the dialog, if one shows), then settles. */
    public boolean tapItem(String text) {
        Dialog dialog = dialog();
        View row = find(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), text);
        while (row != null && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) return false;
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
        return true;
    }

    /** Long-presses the first visible view showing this text (its long-clickable parent), then settles. */
    public boolean longPress(String text) {
        View target = find(current().getWindow().getDecorView(), text);
        while (target != null && !target.isLongClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) return false;
        target.performLongClick();
        settle();
        return true;
    }

    /** Puts text into the visible text field with this id, as typing would, then settles. */
    public boolean type(int id, String text) {
        View field = current().getWindow().getDecorView().findViewById(id);
        if (!(field instanceof TextView) || !field.isShown()) return false;
        field.requestFocus();
        ((TextView) field).setText(text);
        settle();
        return true;
    }

    /**
     * Taps a row of the suggestions the text field with this id lists. A device shows the list
     * itself; Robolectric never reports the window visible, so the list is shown here first.
     */
    public boolean tapSuggestion(int id, int position) {
        View field = current().getWindow().getDecorView().findViewById(id);
        if (!(field instanceof AutoCompleteTextView)) return false;
        ((AutoCompleteTextView) field).showDropDown();
        settle();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        View row = list == null ? null : list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) return false;
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
        return true;
    }

    /** Scrolls the visible view with this id down by its own height, as a swipe up would, then settles. */
    public boolean scrollDown(int id) {
        View view = current().getWindow().getDecorView().findViewById(id);
        if (view == null || !view.isShown()) return false;
        view.scrollBy(0, view.getHeight());
        settle();
        return true;
    }

    /**
     * When the activity in front has finished, Android destroys it and
     * resumes the one below; so does this, when one below is still open.
     */
    private boolean closeFinishedTop() {
        if (started.size() < 2 || !started.get(started.size() - 1).get().isFinishing()) return false;
        for (int j = started.size() - 2; j >= 0; j--) {
            if (started.get(j).get().isFinishing()) continue;
            Activity closed = started.remove(started.size() - 1).pause().stop().destroy().get();
            started.get(j).restart();
            // The result set before finishing goes to the screen below, before it resumes.
            if (shadowOf(closed).getResultCode() != Activity.RESULT_CANCELED) {
                shadowOf(started.get(j).get()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
            }
            started.get(j).resume();
            return true;
        }
        return false;
    }

    /** Settles until the condition holds (answers can be slow on a busy machine), for at most this many milliseconds. */
    public boolean settleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            settle(1000);
        }
        return true;
    }

    /**
     * Swipes the lists on screen (a drawer's too) up, half a list at a time, until a view showing
     * this text is laid out; at a list's end it waits for rows the app loads on scrolling.
     */
    public boolean scrollTo(String text) {
        // the rows may still be on their way (a drawer's categories): try again for a while, from the top
        long end = System.currentTimeMillis() + 20000;
        for (boolean again = false; ; again = true) {
            View root = current().getWindow().getDecorView();
            List<androidx.recyclerview.widget.RecyclerView> lists = new ArrayList<>();
            collectLists(root, lists);
            for (androidx.recyclerview.widget.RecyclerView list : lists) {
                if (again) {
                    list.scrollToPosition(0);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                while (find(root, text) == null) {
                    if (!list.canScrollVertically(1)) {
                        settle();
                        if (!list.canScrollVertically(1)) break;
                    }
                    list.scrollBy(0, Math.max(1, list.getHeight() / 2));
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            if (find(root, text) != null) return true;
            if (System.currentTimeMillis() > end) return false;
            settle(1000);
        }
    }

    private static void collectLists(View view, List<androidx.recyclerview.widget.RecyclerView> lists) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof androidx.recyclerview.widget.RecyclerView) lists.add((androidx.recyclerview.widget.RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectLists(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    /** The view with this id in the nearest row (or group) around the text that has one, if shown; else null. */
    public View viewIn(String text, int id) {
        View view = find(current().getWindow().getDecorView(), text);
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            View target = view.findViewById(id);
            if (target != null) return target.isShown() ? target : null;
        }
        return null;
    }

    /** Taps the shown view with this id inside the nearest row (or group) around the text, then settles. */
    public boolean tapIn(String text, int id) {
        View target = viewIn(text, id);
        if (target == null) return false;
        target.performClick();
        settle();
        return true;
    }

    /** Picks the item with this title from the popup menu that shows, else from the toolbar's menu, then settles. */
    public boolean menu(String title) {
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                android.view.MenuItem item = popup.getMenu().getItem(i);
                if (title.contentEquals(item.getTitle())) {
                    popup.dismiss();
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                    settle();
                    return true;
                }
            }
            return false;
        }
        List<View> toolbars = new ArrayList<>();
        collectToolbars(current().getWindow().getDecorView(), toolbars);
        for (View toolbar : toolbars) {
            android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) toolbar).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) {
                    menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                    settle();
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectToolbars(View view, List<View> toolbars) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof androidx.appcompat.widget.Toolbar) toolbars.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectToolbars(((ViewGroup) view).getChildAt(i), toolbars);
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Saves the screen (the activity, with a showing dialog drawn over it) as a PNG. */
    public void savePng(String path) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
