/*
 * Gathers static helpers that screens call directly, with no instance state. Besides constants,
 * the only shared data is the AppManager singleton, read for string resources, the stored language
 * and the mobile-data setting. Several helpers work in pairs. getActiveNetwork feeds every network
 * check. isActivityRunning decides whether downloadFile shows a progress dialog. The request codes
 * used here must match what the receiving activity's result callbacks look for.
 */
package com.vb.mcpk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.serviestask.DownloadTask;

import java.io.File;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: text, toasts, network state, images, keyboard, intents,
 * permissions and downloads.
 */
public class AppUtils {

    // ProfileActivity.onActivityResult matches this code for the picked image.
    private static final int IMAGE_CHOOSER_REQUEST_CODE = 2;
    /**
     * Request code given to requestPermissions; the activity's onRequestPermissionsResult receives
     * 3 for requests made here.
     */
    private static final int PERMISSION_REQUEST_CODE = 3;
    /**
     * Length of the background colour fade, in milliseconds.
     */
    private static final int COLOR_ANIMATION_DURATION = 300;
    /**
     * Target width in pixels for resizeBitMap; pictures this wide or narrower are left alone.
     */
    private static final int NOTIFICATION_PICTURE_WIDTH = 512;
    /**
     * Group 1 captures the id after any of the five prefixes and stops at the first character
     * outside letters, digits, underscore and hyphen. So "youtu.be/abc_1?t=5" yields "abc_1" and
     * "watch?v=XyZ&list=L" yields "XyZ". The first match in the string wins.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/|/shorts/)([A-Za-z0-9_-]+)");
    /**
     * Fourteen colours indexed by generateRandomColor. Changing their order or count changes the
     * colour that every existing name maps to.
     */
    private static final int[] NAME_COLORS = {
            0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5, 0xFF039BE5,
            0xFF00ACC1, 0xFF00897B, 0xFF43A047, 0xFF7CB342, 0xFFF4511E, 0xFF6D4C41, 0xFF546E7A
    };

    /* Text */

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as non-empty.
        return text == null || text.isEmpty();
    }

    /**
     * Capitalises every word, e.g. "john DOE" gives "John Doe".
     */
    public static String camelCase(String text) {
        if (isEmpty(text)) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        // Starts true so the first non-space character is capitalised. Only whitespace sets it
        // again, so "mary-jane o'neil" gives "Mary-jane O'neil".
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                wordStart = true;
                builder.append(c);
            } else if (wordStart) {
                builder.append(Character.toUpperCase(c));
                wordStart = false;
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    public static String firstCharUpper(String text) {
        if (isEmpty(text)) {
            return text;
        }
        // The first character is upper-cased in the default locale and the rest is left unchanged,
        // so "iPHONE" gives "IPHONE".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * The same name always gives the same colour; a missing name gives the first one.
     */
    public static int generateRandomColor(String name) {
        // A null or empty name hashes to 0. The remainder lies between -13 and 13, and abs turns
        // it into a valid index: a hash of -15 gives -1, which becomes index 1.
        int hash = isEmpty(name) ? 0 : name.hashCode();
        return NAME_COLORS[Math.abs(hash % NAME_COLORS.length)];
    }

    /**
     * Removes HTML tags and [shortcode] markup from post content and decodes the common entities.
     */
    public static String deleteExtraData(String content) {
        if (isEmpty(content)) {
            return content;
        }
        // Tags are removed first, then bracketed shortcodes, then the two entities, then
        // surrounding space. So "<p>Hi&nbsp;[b]there[/b]</p>" becomes "Hi there". Because &amp; is
        // decoded last, "&amp;nbsp;" ends as "&nbsp;" rather than a space.
        return content.replaceAll("<[^>]*>", "")
                .replaceAll("\\[[^\\]]*\\]", "")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&")
                .trim();
    }

    /**
     * Bolds the first occurrence of part in text (or of part without markup).
     */
    public static SpannableStringBuilder makeSectionOfTextBold(String text, String part) {
        // Null text gives an empty builder; empty text or an empty part returns the text without
        // any span.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (!isEmpty(text) && !isEmpty(part)) {
            String section = part;
            int start = text.indexOf(section);
            if (start < 0) {
                // Falls back to the markup-free form of part for text that was itself cleaned by
                // deleteExtraData. If that form is empty, nothing is bolded.
                section = deleteExtraData(part);
                start = isEmpty(section) ? -1 : text.indexOf(section);
            }
            if (start >= 0) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + section.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static boolean isEmailValid(String email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(float seconds) {
        // The cast drops fractions. 3725.9 gives 1 hour, 2 minutes and 5 seconds, shown as
        // "1:02:05", and 125 gives "02:05". Locale.US keeps Western digits whatever the app
        // language.
        int total = (int) seconds;
        int hours = total / 3600;
        int minutes = (total % 3600) / 60;
        int secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static String formatSize(long size) {
        // Values under 1024, negatives included, are shown as whole bytes.
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides until the value drops below 1024 or the unit reaches TB, which is the largest.
        // So 1536 gives "1.5 KB" and 5242880 gives "5.0 MB". unit ends at 0 or more because size
        // was at least 1024.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * Backslashes become slashes and spaces are encoded, so the result can be opened as a URL.
     */
    public static String formatFileURL(String url) {
        // url must not be null. "a\b c.jpg" becomes "a/b%20c.jpg"; no other characters are
        // encoded.
        return url.trim().replace("\\", "/").replace(" ", "%20");
    }

    /**
     * The YouTube video id of a watch, short, embed or youtu.be link; empty when there is none.
     */
    public static String getVideoId(String url) {
        if (isEmpty(url)) {
            return "";
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        // find searches anywhere in the string, so a scheme, host or extra query parameters around
        // the id do not matter.
        return matcher.find() ? matcher.group(1) : "";
    }

    /* Log text parts; each starts with a space so they can be appended to a message */

    public static String getCurrentDateTime() {
        // The formatter is built on each call, so callers never share a SimpleDateFormat. The time
        // is in the device's default zone.
        return " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getTimeZone() {
        return " " + TimeZone.getDefault().getID();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // getTypeName gives names such as "WIFI" or "MOBILE"; with no connected network the result
        // is " NONE".
        return " " + (info != null && info.isConnected() ? info.getTypeName() : "NONE");
    }

    /* Toasts */

    public static void makeText(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void makeText(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Keeps the toast on screen for duration milliseconds.
     */
    public static void makeTextDuration(Context context, String message, int duration) {
        // The timer fires onTick at once and then about every 1000 ms, showing the same toast
        // again so it stays past its short length. onFinish cancels it after duration
        // milliseconds. CountDownTimer posts to the calling thread's Looper, so call this from the
        // main thread.
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            @Override
            public void onFinish() {
                toast.cancel();
            }
        }.start();
    }

    /**
     * Maps a request failure to a message for the user.
     */
    public static String getExceptionMessage(Throwable t) {
        // Takes strings from the application singleton, so callers without a context can use it.
        // Timeouts are checked first. Unknown-host, refused and no-route errors map to the
        // no-internet text. Anything else, null included, gets the generic retry text.
        Context context = AppManager.getInstance();
        if (t instanceof SocketTimeoutException) {
            return context.getString(R.string.connection_timeout_text);
        }
        if (t instanceof UnknownHostException || t instanceof ConnectException || t instanceof NoRouteToHostException) {
            return context.getString(R.string.internet_not_working_text);
        }
        return context.getString(R.string.please_try_again_text);
    }

    /* Network */

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileData(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Connected, and on mobile data only when the user allowed mobile data.
     */
    public static boolean isInternetAllowed(Context context) {
        if (!isNetworkAvailable(context)) {
            return false;
        }
        // On mobile data this follows AppManager's isDataEnable, so it returns false when that is
        // off. On any other connected network the setting is not read.
        return !isMobileData(context) || AppManager.getInstance().isDataEnable();
    }

    /**
     * The general token guests send with type Constants.GENERAL_TOKEN_TYPE.
     */
    public static String getToken() {
        return Constants.GENERAL_TOKEN;
    }

    /* Images */

    public static String getDrawablePath(Context context, int drawableRes) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + drawableRes;
    }

    /**
     * Loads url into imageView, with placeholder while loading and on failure. An empty url shows
     * the placeholder and reports an error.
     */
    public static void loadImage(final Context context, String url, int placeholder, ImageView imageView, final GeneralInterface.OnCallback callback) {
        // A null or empty url never reaches Picasso. The placeholder is set directly, and the
        // callback, if any, gets the same error text as a failed load.
        if (isEmpty(url)) {
            imageView.setImageResource(placeholder);
            if (callback != null) {
                callback.onError(context.getString(R.string.unable_to_load_image));
            }
            return;
        }
        // The placeholder serves both while loading and on failure; the callback may be null.
        Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError(context.getString(R.string.unable_to_load_image));
                }
            }
        });
    }

    public static void loadImageFile(Context context, File file, int placeholder, ImageView imageView) {
        Picasso.with(context).load(file).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImageBlurEffect(Context context, String path, int placeholder, int radius, ImageView imageView) {
        if (isEmpty(path)) {
            imageView.setImageResource(placeholder);
            return;
        }
        // Picasso caches each radius separately because the transformation's key includes it.
        Picasso.with(context).load(path).transform(new BlurTransformation(radius))
                .placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Scales a notification picture down to a width the expanded notification shows.
     */
    public static Bitmap resizeBitMap(Bitmap bitmap) {
        // Returns the same bitmap, not a copy, when it is 512 pixels wide or less.
        if (bitmap.getWidth() <= NOTIFICATION_PICTURE_WIDTH) {
            return bitmap;
        }
        // Keeps the aspect ratio, so 1024 x 768 gives 512 x 384. The floor of 1 keeps a very wide
        // strip from producing a zero-height bitmap.
        int height = Math.round(bitmap.getHeight() * (NOTIFICATION_PICTURE_WIDTH / (float) bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, NOTIFICATION_PICTURE_WIDTH, Math.max(1, height), true);
    }

    /**
     * Blurs by averaging over radius pixels, on a copy scaled down by SCALE (which blurs as well).
     */
    private static class BlurTransformation implements Transformation {
        /**
         * A quarter-size copy has a sixteenth of the pixels, and a smaller radius on it gives the
         * same look.
         */
        private static final int SCALE = 4;
        private final int radius;

        BlurTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // Each side is floored at 1, so tiny images still give a valid bitmap.
            int width = Math.max(1, source.getWidth() / SCALE);
            int height = Math.max(1, source.getHeight() / SCALE);
            Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
            int[] pixels = new int[width * height];
            int[] temp = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            // The radius shrinks with the image: 20 becomes 5 on the small copy, and anything
            // under 8 becomes 1.
            int scaledRadius = Math.max(1, radius / SCALE);
            // Rows are blurred into temp, then columns back into pixels. The two one-dimensional
            // passes make a two-dimensional box blur, and pixels ends up holding the result.
            boxBlur(pixels, temp, width, height, scaledRadius, true);
            boxBlur(temp, pixels, width, height, scaledRadius, false);
            Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            // createScaledBitmap can return the source itself when the size is unchanged, so small
            // is recycled only when it is a separate bitmap. Picasso expects the source to be
            // recycled when transform returns a new one.
            if (small != source) {
                small.recycle();
            }
            source.recycle();
            return blurred;
        }

        @Override
        public String key() {
            // Picasso caches transformed results by this key, so it must change whenever the
            // output would.
            return "blur-" + radius;
        }

        /**
         * line walks rows in the horizontal pass and columns in the vertical one, and i walks
         * along that line. The index expression maps both cases onto the row-major array. The
         * window is clipped at the ends and count holds the pixels actually summed, so edges are
         * not darkened: with radius 2 the first pixel averages 3 pixels and inner ones average 5.
         */
        private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
            int lines = horizontal ? height : width;
            int length = horizontal ? width : height;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < length; i++) {
                    int a = 0, r = 0, g = 0, b = 0, count = 0;
                    for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                        int pixel = in[horizontal ? line * width + k : k * width + line];
                        // The unsigned shift keeps alpha in 0 to 255 even though opaque colours
                        // have the sign bit set.
                        a += pixel >>> 24;
                        r += (pixel >> 16) & 0xff;
                        g += (pixel >> 8) & 0xff;
                        b += pixel & 0xff;
                        count++;
                    }
                    out[horizontal ? line * width + i : i * width + line] =
                            ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                }
            }
        }
    }

    /* Views and screen */

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform status bar dimension by name; the result is 0 when the device does
        // not define it.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the view's window token, so a null view does nothing.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first because showSoftInput acts on the focused view; view must not be null.
        view.requestFocus();
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Right to left for Urdu, left to right for the other languages.
     */
    public static void setLayoutDirection(Context context, View view) {
        // Reads the language from the app's stored preferences on every call.
        LanguageEnum language = AppManager.getInstance().getPref().getAppLanguage();
        setLayoutDirection(view, language == LanguageEnum.URDU ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * direction is one of View.LAYOUT_DIRECTION_*, e.g. 0 for left to right.
     */
    public static void setLayoutDirection(View view, int direction) {
        view.setLayoutDirection(direction);
    }

    /**
     * Fades the background of view from one colour to another; onEnd (may be null) runs when the
     * fade has finished.
     */
    public static void showColorChangeAnimation(final View view, int fromColor, int toColor, final GeneralInterface.Callable onEnd) {
        // ArgbEvaluator blends each colour channel separately, so the fade passes through real
        // in-between colours rather than raw integer steps.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(COLOR_ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also follows a cancel, so onEnd runs then too.
                if (onEnd != null) {
                    onEnd.call();
                }
            }
        });
        animator.start();
    }

    public static boolean isActivityRunning(Context context) {
        // Any non-activity context, such as the application, counts as not running, which makes
        // downloadFile skip its progress dialog.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }

    /* Intents */

    public static void shareIntent(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a non-activity context needs a new task, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Opens the app's store page, in the browser when no store app is installed.
     */
    public static void launchMarket(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market scheme opens the installed store app; without one,
            // ActivityNotFoundException leads to the web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens an email app addressed to the app's feedback address; the result comes back to the
     * activity with requestCode.
     */
    public static void sendEmail(Activity activity, int requestCode, String title, String subject, String body) {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The address is also
        // set as EXTRA_EMAIL for apps that read that extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Constants.FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Constants.FEEDBACK_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    public static void showImageChooser(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.select_picture_text)),
                IMAGE_CHOOSER_REQUEST_CODE);
    }

    /**
     * Opens a downloaded image in an image viewer.
     */
    public static void viewImage(Context context, String filePath) {
        try {
            // The authority must match a FileProvider declared by the app whose paths cover the
            // file. Otherwise getUriForFile throws IllegalArgumentException, which shows the same
            // toast as having no viewer.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            // Gives the viewer read access to this one URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            makeText(context, context.getString(R.string.no_app_found_text));
        }
    }

    /* Permissions and downloads */

    /**
     * True when the permission is held; otherwise asks for it and returns false, and the activity
     * gets the answer in onRequestPermissionsResult.
     */
    public static boolean requestPermission(Activity activity, String permission) {
        // When already granted, this returns true at once with no prompt. After a false, the
        // caller has to redo its action once the grant arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
        return false;
    }

    /**
     * Downloads url as fileName into the app's folder under Pictures, the folder the downloaded
     * images list reads.
     */
    public static void downloadFile(final Context context, String url, String fileName) {
        // The target is the app_name folder inside shared Pictures, passed on as an absolute path
        // string.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        ProgressDialog progressDialog = null;
        // The dialog is built only for a live activity; for any other context DownloadTask
        // receives null.
        if (isActivityRunning(context)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.downloading_image_text));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        DownloadTask downloadTask = new DownloadTask(context, progressDialog, folder.getAbsolutePath(), fileName,
                new GeneralInterface.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(String filePath) {
                        // Lets gallery apps see the new picture.
                        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
                        makeText(context, context.getString(R.string.image_saved_text));
                    }

                    @Override
                    public void onDownloadFailed(String url, boolean isCancelled) {
                        makeText(context, Constants.UNABLE_TO_DOWNLOAD);
                    }
                });
        // THREAD_POOL_EXECUTOR lets downloads run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }
}
