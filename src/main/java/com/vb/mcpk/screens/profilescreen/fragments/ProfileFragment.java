/*
 * Shows the stored name, status, email and picture, lets the user edit name and status inline, and
 * hosts a tab pager of related lists. Text edits are sent from the IME Done action through
 * profileUpdater. A picture change goes from the chooser or the current photo into
 * ImageCropperDialog; the cropped bitmap is then written to a temporary JPEG off the main thread,
 * and profileUpdateService uploads it as multipart form data. A window layout listener notices the
 * keyboard closing and calls clearFocus, which reads the shared isDataChange flag to decide
 * whether to restore the fields from preferences.
 */
package com.vb.mcpk.screens.profilescreen.fragments;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.resservice.ResUserLogIn;
import com.vb.mcpk.screens.community.CommunityActivity;
import com.vb.mcpk.screens.community.fragments.QuestionListFragment;
import com.vb.mcpk.screens.downloadsscreen.fragments.DownloadsTabFragment;
import com.vb.mcpk.screens.mainscreen.fragments.MainFragment;
import com.vb.mcpk.screens.profilescreen.dialog.ImageCropperDialog;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.webservices.ServerConstants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, BaseActivity.OnBaseActionListener {

    private View rootView;

    private TextView tvEmail;

    private EditText etName;

    private EditText etStatus;

    /**
     * Set when a Done action leaves a field different from the stored value. clearFocus reads it
     * and resets it on the next keyboard close.
     */
    private boolean isDataChange = false;

    private CircleImageView civProfile;

    /**
     * Kept so the crop callback can close the same dialog it came from.
     */
    private ImageCropperDialog cropper;

    private UserInfoModel userInfo = new UserInfoModel();

    /**
     * The keyboard listener on the activity's window, removed in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyBoardListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so init, the keyboard listener and
        // setValues run only on the first call, and the listener is registered once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false);
            init();
            keyBoardHideListener();
            setValues();
        }
        return rootView;
    }

    private void keyBoardHideListener() {
        final View contentView = baseActivity.getWindow().getDecorView();
        if (contentView != null) {
            // The listener is stored in keyBoardListener so onDestroy can remove it from the same
            // observer.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyBoardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // Remembers the last state so that clearFocus runs only when the keyboard goes
                // from open to closed, not on every layout pass while it stays closed.
                boolean isKeyBoardOpen = false;

                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    contentView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = contentView.getHeight();
                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    double keypadHeight = screenHeight - r.bottom;
                    // 0.15 ratio is perhaps enough to determine keypad height.
                    if (keypadHeight > (screenHeight * 0.15)) {
                        isKeyBoardOpen = true;
                    } else {
                        // keyboard is closed
                        if (isKeyBoardOpen) {
                            isKeyBoardOpen = false;
                            clearFocus();
                        }
                    }
                }
            });
        }
    }

    private void init() {
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions are still consumed, because true is returned below.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v == etName) {
                        // Each field sends its own new text together with the other field's stored
                        // value, so each request changes one field and carries no picture part.
                        profileUpdater(v.getText().toString(), null, pref.getStatus());
                    } else if (v == etStatus) {
                        profileUpdater(pref.getUserName(), null, v.getText().toString());
                    }
                    // The comparison ignores case, so an edit that only changes letter case leaves
                    // isDataChange false, and the next keyboard close restores the stored text.
                    if (!etName.getText().toString().equalsIgnoreCase(pref.getUserName()) || !etStatus.getText().toString().equalsIgnoreCase(pref.getStatus())) {
                        isDataChange = true;
                    }
                    AppUtils.hideKeyBoard(baseActivity, rootView);
                }
                return true;
            }
        };

        etName = rootView.findViewById(R.id.et_name);
        etName.setOnEditorActionListener(editorActionListener);

        etStatus = rootView.findViewById(R.id.et_status);
        etStatus.setOnEditorActionListener(editorActionListener);

        tvEmail = rootView.findViewById(R.id.tv_email);

        civProfile = rootView.findViewById(R.id.civ_profile);
        civProfile.setOnClickListener(this);

        rootView.findViewById(R.id.iv_edit_pic).setOnClickListener(this);

        rootView.findViewById(R.id.iv_user_name).setOnClickListener(this);

        rootView.findViewById(R.id.iv_status).setOnClickListener(this);

        // Filled from preferences, with the name camel-cased and a color derived from that name.
        userInfo.name = AppUtils.camelCase(pref.getUserName());
        userInfo.userId = pref.getUserID();
        userInfo.profilePic = pref.getUserPic();
        userInfo.userNameColor = AppUtils.generateRandomColor(userInfo.name);

        ViewPager mViewPager = rootView.findViewById(R.id.vp_tabs);
        mViewPager.setAdapter(fragmentPageAdapterConfig());

        SmartTabLayout viewPagerTab = rootView.findViewById(R.id.vpt_tabs);
        viewPagerTab.setViewPager(mViewPager);

        // Limits each tab title to two lines; a tab that lacks a tab_text view throws, and that
        // tab is skipped.
        int tabCount = mViewPager.getAdapter().getCount();
        for (int index = 0; index < tabCount; index++) {
            try {
                TextView textView = viewPagerTab.getTabAt(index).findViewById(R.id.tab_text);
                textView.setMaxLines(2);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Builds four tabs. The first gets its screen id from getMyQuestionBundle, the others from
     * getScreenBundle with banners off. The child fragment manager owns the tab fragments, so they
     * belong to this fragment.
     */
    private FragmentStatePagerItemAdapter fragmentPageAdapterConfig() {
        FragmentPagerItems.Creator mCreator = FragmentPagerItems.with(baseActivity);
        mCreator.add(R.string.my_questions_text, QuestionListFragment.class, getMyQuestionBundle(8));
        mCreator.add(R.string.favorites_eng_text, MainFragment.class, getScreenBundle(-2));
        mCreator.add(R.string.downloads_eng_text, DownloadsTabFragment.class, getScreenBundle(-16));
        mCreator.add(R.string.recommended_text, MainFragment.class, getScreenBundle(-18));
        return new FragmentStatePagerItemAdapter(getChildFragmentManager(), mCreator.create());
    }

    private Bundle getMyQuestionBundle(int screenId) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("screen_id", screenId);
        return mBundle;
    }

    private Bundle getScreenBundle(int screenId) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("ad_banner_show", false);
        // screen_id is stored here as a long, while getMyQuestionBundle stores it as an int.
        mBundle.putLong("screen_id", screenId);
        return mBundle;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Receives BaseActivity callbacks such as permissionGranted and onBackPressed only while
        // started; onStop unregisters.
        baseActivity.setBaseActionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only clears the shared refresh flag; this screen does not reload when it is set.
        if (CommunityActivity.needToRefresh) {
            CommunityActivity.needToRefresh = false;
        }
    }

    @Override
    public void onStop() {
        baseActivity.setBaseActionListener(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in keyBoardHideListener so it stops calling into this
        // fragment after destruction.
        baseActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyBoardListener);
        super.onDestroy();
    }

    private void clearFocus() {
        // Makes both fields non-focusable again; focus comes back only when an edit icon is tapped
        // in onClick.
        etName.setFocusable(false);
        etStatus.setFocusable(false);
        // With no pending change, the fields revert to the stored values and any unsent edits are
        // dropped.
        if (!isDataChange) {
            setValues();
        }
        isDataChange = false;
    }

    private void setValues() {
        etName.setText(pref.getUserName());
        etName.invalidate();
        tvEmail.setText(pref.getEmail());
        final String photoUrl = pref.getUserPic();
        AppUtils.loadImage(baseActivity, photoUrl, R.drawable.ic_profile, civProfile, null);
        // A stored status that is part of the placeholder text is cleared, so the placeholder
        // shows as a hint instead of as text.
        if (baseActivity.getString(R.string.status_statement_text).contains(pref.getStatus())) {
            pref.setStatus("");
        }
        if (!AppUtils.isEmpty(pref.getStatus())) {
            etStatus.setText(pref.getStatus());
        } else {
            etStatus.setHint(R.string.status_statement_text);
        }
        etStatus.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_pic:
                choseFile();
                break;
            case R.id.civ_profile:
                // With a stored photo URL, the current picture opens in the cropper; without one,
                // the image chooser opens instead.
                String userPic = pref.getUserPic();
                if (!AppUtils.isEmpty(userPic)) {
                    updateUserImage(null, userPic);
                } else {
                    choseFile();
                }
                break;
            case R.id.iv_user_name:
                etName.setFocusableInTouchMode(true);
                etName.setFocusable(true);
                etName.requestFocus();
                etName.setSelection(etName.getText().length());
                AppUtils.showKeyBoard(baseActivity, etName);
                // Only one field is focusable at a time, so the keyboard goes to the field whose
                // icon was tapped.
                etStatus.setFocusable(false);
                break;
            case R.id.iv_status:
                etStatus.setFocusableInTouchMode(true);
                etStatus.setFocusable(true);
                etStatus.requestFocus();
                etStatus.setSelection(etStatus.getText().length());
                etName.setFocusable(false);
                AppUtils.showKeyBoard(baseActivity, etStatus);
                break;
        }
    }

    public void choseFile() {
        // The chooser opens only when requestPermission returns true; permissionGranted calls this
        // method again after a grant. The pick is delivered to ProfileActivity.onActivityResult,
        // which calls updateUserImage.
        if (AppUtils.requestPermission(baseActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AppUtils.showImageChooser(baseActivity);
        }
    }

    @Override
    public void onBackPressed() {
        baseActivity.onBackPressed();
    }

    @Override
    public void onInternetConnectionChange(boolean isConnected) {
    }

    @Override
    public void permissionGranted() {
        choseFile();
    }

    private void profileUpdater(final String userName, final Bitmap profilePic, final String status) {
        // Nothing is sent when isInternetAllowed returns false.
        if (AppUtils.isInternetAllowed(baseActivity)) {
            if (profilePic != null) {
                // The JPEG is written on the thread pool, and onPostExecute then starts the upload
                // on the main thread. If saveBitmap returns null, the request is sent without a
                // photo part.
                new AsyncTask<Void, Void, File>() {
                    @Override
                    protected File doInBackground(Void... params) {
                        return saveBitmap(profilePic);
                    }

                    @Override
                    protected void onPostExecute(File imageFile) {
                        super.onPostExecute(imageFile);
                        profileUpdateService(userName, imageFile, status);
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                profileUpdateService(userName, null, status);
            }
        }
    }

    private void profileUpdateService(String userName, final File imageFile, String status) {

        long userID = pref.getUserID();
        int islogin = pref.isUserLogin();
        String auth = pref.getLoginToken();

        // Each text field becomes its own text/plain part. The part named photo is added only when
        // a saved file exists.
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userID));
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), userName);
        RequestBody statusBody = RequestBody.create(MediaType.parse("text/plain"), status);
        MultipartBody.Part body = null;
        if (imageFile != null) {
            RequestBody photoBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
            body = MultipartBody.Part.createFormData("photo", imageFile.getName(), photoBody);
        }

        Call<ResUserLogIn> mCall = application.getClient().updateProfile(auth,
                islogin,
                userId,
                name,
                body,
                statusBody
        );
        Log.i("time_to_upload:", String.valueOf(SystemClock.currentThreadTimeMillis()));
        mCall.enqueue(new Callback<ResUserLogIn>() {
            @Override
            public void onResponse(Call<ResUserLogIn> call, Response<ResUserLogIn> response) {
                Log.i("time_to_upload:", String.valueOf(SystemClock.currentThreadTimeMillis()));
                String message = response.body() != null ? response.body().message : null;
                // The temporary JPEG is deleted here and also in onFailure, whatever the outcome
                // of the request.
                deleteImage(imageFile);
                if (response.isSuccessful() && response.body() != null) {
                    // Only a body with isResponse set and the success status code updates the
                    // activity's profile and refreshes the fields. The server's message is shown
                    // either way.
                    if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                        baseActivity.updateProfile(response.body().data);
                        setValues();
                    }
                    AppUtils.makeText(baseActivity, message);
                } else {
                    // An HTTP error or an empty body shows the HTTP status message instead.
                    AppUtils.makeText(baseActivity, response.message());
                }
            }

            @Override
            public void onFailure(Call<ResUserLogIn> call, Throwable t) {
                Log.i("time_to_upload:", String.valueOf(SystemClock.currentThreadTimeMillis()));
                AppUtils.makeText(baseActivity, application.getString(R.string.cant_update_profile_text));
                t.printStackTrace();
                deleteImage(imageFile);
            }

        });
    }

    private void deleteImage(File file) {
        if (file != null) {
            // Logs the file size before deleting and then whether the delete succeeded.
            Log.i("file_length:", String.valueOf(file.length()));
            Log.i("delete_bitmap", String.valueOf(file.delete()));
        }
    }

    public void updateUserImage(Uri uri, String uriStr) {
        // Each call builds a new dialog, which replaces the stored cropper.
        cropper = new ImageCropperDialog(baseActivity, uri, uriStr, new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                if (cropper != null) {
                    // The dialog closes before the upload starts; a crop result with no bitmap
                    // closes it without sending anything.
                    cropper.cancel();
                    if (result != null && result.getBitmap() != null) {
                        // The stored name and status are sent unchanged, so only the picture
                        // changes.
                        profileUpdater(pref.getUserName(), result.getBitmap(), pref.getStatus());
                    }
                }
            }
        });
        cropper.show();
    }

    private File saveBitmap(Bitmap bitmap) {
        try {
            String _fileName;
            // Files go in the app-private temp_bitmaps directory and are named after the current
            // time in milliseconds.
            File _dir = baseActivity.getDir("temp_bitmaps", 0);
            Calendar mCalendar = Calendar.getInstance();
            Date today = mCalendar.getTime();
            long timeInMilliseconds = today.getTime();
            _fileName = timeInMilliseconds + ".jpg";
            File saveImageFile = new File(_dir.getPath(), _fileName);
            // Scaled only when both sides exceed 720: a 1080x1080 crop becomes 720x720, while a
            // 1080x600 one is written at full size.
            if (bitmap.getWidth() > 720 && bitmap.getHeight() > 720) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 720, 720, true);
            }
            FileOutputStream out = new FileOutputStream(saveImageFile);
            // Encoded as JPEG at quality 75 before the stream is closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.close();
            return saveImageFile;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when the file cannot be created or written, and the upload then goes
        // without a photo.
        return null;
    }

}
