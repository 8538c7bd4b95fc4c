/*
 * Hosts the post detail screen in one fragment container and saves a post's video for offline use.
 * showQualityDialog lets the user pick a video file. Its start button begins a chain of background
 * downloads: video, then thumbnail, then banner. Each step clones the post, adds the new local
 * path and hands it on, and the last step stores the post in the database marked offline. A
 * missing or failed thumbnail or banner passes the post on unchanged, while a failed video ends
 * the chain. The fragment's static download-click flag is cleared at the end of the chain, or when
 * the dialog closes without starting.
 */
package com.vb.mcpk.screens.postdetailscreen;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.datamodels.YoutubeFilesModel;
import com.vb.mcpk.screens.postdetailscreen.adapters.YoutubeFilesListAdapter;
import com.vb.mcpk.screens.postdetailscreen.fragments.PostDetailFragment;
import com.vb.mcpk.serviestask.DownloadTask;
import com.vb.mcpk.serviestask.YoutubeVideoDownloader;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;

import java.io.File;
import java.util.ArrayList;

/***************
 * Activity class for post detail
 **************/
public class PostDetailActivity extends BaseActivity {

    /**
     * Kept so the buttons can cancel their own dialog; it stays null if the activity was finishing
     * or destroyed when the dialog was requested.
     */
    private AlertDialog alertDialog;
    /**
     * Index into the videoFiles list given to the dialog; it starts at 0 to match the pre-checked
     * first item.
     */
    private int qualityPosition = 0;
    /**
     * Set when the start button begins a download, so the dialog's dismissal keeps the download
     * flag; the download's end clears it.
     */
    private boolean isDownloadStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar is reapplied on every resume and again whenever the quality dialog closes.
        setUpPostDetailToolbar();
    }

    // Method to setup post detail screen toolbar.
    public void setUpPostDetailToolbar() {
        setUpToolbar(true, false, true, false);
    }

    // Method of initialization of PostDetailActivity
    public void init() {
        try {
            // If the detail fragment cannot be shown, a message appears and the activity finishes,
            // since it has nothing else to display.
            changeFragment(new PostDetailFragment(), false, false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.makeText(application, getString(R.string.unable_to_get_post_detail_text));
            finish();
        }
    }

    // Method to replace the shown fragment with the given one.
    public void changeFragment(BaseFragment fragment, boolean animType, boolean horizontal, boolean vertical, boolean addToBackStack) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Vertical takes precedence over horizontal; with animType true and both false, the
            // enter-from-right set is used, and with animType false no animation is set.
            if (animType) {
                if (vertical) {
                    transaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom);
                } else if (horizontal) {
                    transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                }
            }
            // replace removes whatever fragment is in mainFrame; the back stack entry, when added,
            // is named by the fragment's simple class name.
            transaction.replace(mainFrame.getId(), fragment);
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            // commitAllowingStateLoss lets the change go through even after state has been saved,
            // though the change may be lost if the activity is later restored; baseFragment is
            // then pointed at the committed fragment.
            transaction.commitAllowingStateLoss();
            baseFragment = fragment;
        } catch (Exception e) {
            AppUtils.makeText(this, getString(R.string.unable_to_load_screen_text));
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: opened from a recipe notification with is_app_running false, back first opens
        // the main screen and then still does the normal back. A missing extra defaults to true,
        // so nothing extra happens.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isAppRunning = bundle.getBoolean("is_app_running", true);
            if (!isAppRunning) {
                if (bundle.getBoolean("recipe_notification", false)) {
                    showMainScreen();
                }
            }
        }
        super.onBackPressed();
    }

    // Method to show dialog to download video file.
    public void showQualityDialog(final PostDetailModel postDetail, final ArrayList<YoutubeFilesModel> videoFiles) {
        // Both fields are reset for each dialog; a true flag left over from an earlier start would
        // stop a later cancel from clearing the download flag.
        qualityPosition = 0;
        isDownloadStarted = false;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Constants.SELECT_QUALITY);
        ListAdapter adapter = new YoutubeFilesListAdapter(this, videoFiles);
        // Item 0 is pre-checked to match qualityPosition; a selection only records its index until
        // start is pressed.
        builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                qualityPosition = item;
            }
        });

        builder.setPositiveButton(Constants.GET_START, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Set before the dialog is cancelled so the dismiss listener that follows leaves
                // the download flag set for the running download.
                isDownloadStarted = true;
                storeVideo(postDetail, videoFiles.get(qualityPosition));
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
            }
        });

        builder.setNegativeButton(Constants.CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
            }
        });

        // Runs on every dismissal, including after the positive button. The download flag is
        // cleared here only when no download has just started.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setUpPostDetailToolbar();
                if (!isDownloadStarted)
                    PostDetailFragment.setDownloadClick(false);
            }
        });

        // Showing a dialog on a finishing or destroyed activity fails with a window error, so the
        // dialog is built and shown only while the activity is alive.
        if (!this.isFinishing() && !this.isDestroyed()) {
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    // Method to process downloading file.
    private void storeVideo(final PostDetailModel postDetail, YoutubeFilesModel files) {
        AppUtils.makeText(this, Constants.DOWNLOAD_START);
        YoutubeVideoDownloader videoDownloader = new YoutubeVideoDownloader(this, (int) postDetail.id, postDetail.postTitle, files.fileName, new GeneralInterface.OnDownloadListener() {
            @Override
            public void onDownloadComplete(String downloadedUrl) {
                // Cloning leaves the caller's postDetail untouched; each stage adds one local path
                // to a fresh copy.
                PostDetailModel post = PostDetailModel.clone(postDetail);
                post.downloadedVideoUrl = downloadedUrl;
                storeThumbnail(post);
            }

            @Override
            public void onDownloadFailed(String message, boolean isCancelled) {
                // A failed video ends the chain here: nothing is stored, and the download flag is
                // cleared.
                AppUtils.showToast(PostDetailActivity.this, Constants.UNABLE_TO_DOWNLOAD);
                PostDetailFragment.setDownloadClick(false);
            }
        });
        // Runs on the shared thread pool instead of AsyncTask's serial default, so it is not
        // queued behind other tasks; the video URL is the task's only input.
        videoDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, files.videoUrl);
    }

    // method to process downloading banner of the post.
    public void storeAddBanner(final PostDetailModel postDetail) {
        String addLink = postDetail.bannerLink;
        // A post with no banner link skips straight to storing.
        if (!AppUtils.isEmpty(addLink)) {
            File rootFolder = getDir(getString(R.string.app_name), MODE_PRIVATE);

            String[] links = (AppUtils.isEmpty(addLink) ? "" : addLink).split("[\\\\|/]");
            String fileName = "";
            if (links.length > 0) {
                fileName = links[links.length - 1];
                DownloadTask downloadTask = new DownloadTask(this, null, rootFolder.getAbsolutePath(), fileName, new GeneralInterface.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(String downloadedUrl) {
                        PostDetailModel post = PostDetailModel.clone(postDetail);
                        post.downloadedBannerLink = downloadedUrl;
                        storeDownloadedPost(post);
                    }

                    @Override
                    public void onDownloadFailed(String message, boolean isCancelled) {
                        // A failed banner download still stores the post, just without a local
                        // banner path.
                        storeDownloadedPost(postDetail);
                    }
                });
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, addLink);
            }
        } else {
            storeDownloadedPost(postDetail);
        }
    }

    // method to store downloaded post in database.
    private void storeDownloadedPost(PostDetailModel downloadedPost) {
        // Marks the given object offline and stores it under the activity's current language; the
        // download flag is cleared only here on the successful path.
        downloadedPost.isOffline = true;
        application.getSooperChefDB().storeDownloadRecipe(downloadedPost, language);
        AppUtils.makeText(this, Constants.VIDEO_DOWNLOAD_COMPLETE);
        PostDetailFragment.setDownloadClick(false);
    }

    // method to process downloading post thumbnail.
    private void storeThumbnail(final PostDetailModel postDetail) {
        String thumbnailUrl = postDetail.thumbnailUrl;
        // Uses the same file-name rule as storeAddBanner; success and failure both go on to the
        // banner step, so a thumbnail problem never stops the save.
        if (!AppUtils.isEmpty(thumbnailUrl)) {
            File rootFolder = getDir(getString(R.string.app_name), MODE_PRIVATE);

            String[] links = (AppUtils.isEmpty(thumbnailUrl) ? "" : thumbnailUrl).split("[\\\\|/]");
            String fileName = "";
            if (links.length > 0) {
                fileName = links[links.length - 1];
                DownloadTask downloadTask = new DownloadTask(this, null, rootFolder.getAbsolutePath(), fileName, new GeneralInterface.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(String downloadedUrl) {
                        PostDetailModel post = PostDetailModel.clone(postDetail);
                        post.downloadedThumbnailUrl = downloadedUrl;
                        storeAddBanner(post);
                    }

                    @Override
                    public void onDownloadFailed(String message, boolean isCancelled) {
                        storeAddBanner(postDetail);
                    }
                });
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, thumbnailUrl);
            }
        } else {
            storeAddBanner(postDetail);
        }
    }
}
