/*
 * Drives a YouTube player's overlay controls: a play/pause button, a buffering spinner, a seek bar
 * with time labels, mute and open-in-YouTube icons, and a toolbar that slides together with the
 * controls. Player callbacks such as onStateChange, onCurrentSecond, onVideoDuration and onVideoId
 * update these views. Clicks and seek-bar drags send commands back to YouTubePlayerView. Sliding
 * depends on shared flags (isVisible, canSlideControls, isExpandState, isForceToPlay) and on a
 * main-thread handler that hides the controls 3 seconds after they appear. setSlideValue should be
 * called before hiding can move anything, and release() cancels any pending hide.
 */
package com.vb.mcpk.customclasses.youtubeplayer.playerviewcontrols;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vb.mcpk.R;
import com.vb.mcpk.utils.AppUtils;

public class PlayerControlsWrapper implements View.OnClickListener, YouTubePlayer.YouTubeListener, SeekBar.OnSeekBarChangeListener {

    private final YouTubePlayerView youTubePlayerView;

    private final Handler handler = new Handler(Looper.getMainLooper());


    private final Context context;
    private final View panel, controlsRoot, naviPannel, rlToolbar;
    private final TextView videoCurrentTime, videoDuration;
    private final ProgressBar progressBar;
    private final ImageView playButton, ivYouTube, ivSound;
    private final SeekBar seekBar;
    private boolean isPlaying = false;
    private boolean isVisible = true;
    /**
     * Static, so every instance shares it. It is the translationY that hides the controls. Its
     * default is 0, so before setSlideValue is called, a hide slides to 0 and the controls stay in
     * place.
     */
    private static int slideValue ;
    private boolean canSlideControls = false;
    private boolean isExpandState = true;
    private boolean isForceToPlay = false;
    /**
     * Hides the controls. startSlideOutViewTimer posts it and cancels any earlier post.
     */
    private Runnable slideOutRunnable = new Runnable() {
        @Override
        public void run() {
            slideControls(slideValue);
        }
    };
    private boolean isMute = false;
    private boolean seekBarTouchStarted = false;
    /**
     * Seek-bar position in seconds where the user released the thumb during playback. A value of
     * -1 means no seek is pending.
     */
    private int newSeekBarProgress = -1;

    /**
     * Child views are looked up in the controlsRoot argument, while clicks and animations use
     * controlsContainer; fragmentRoot is only used to find its sub-views.
     */
    PlayerControlsWrapper(YouTubePlayerView youTubePlayerView, View fragmentRoot, View controlsContainer,
                          View controlsRoot) {
        this.youTubePlayerView = youTubePlayerView;
        context = youTubePlayerView.getContext();
        this.panel = fragmentRoot.findViewById(R.id.v_main_panel);
        this.naviPannel = fragmentRoot.findViewById(R.id.nsv_post_detail);
        this.rlToolbar = fragmentRoot.findViewById(R.id.rl_toolbar);
        this.controlsRoot = controlsContainer;
        videoCurrentTime = controlsRoot.findViewById(R.id.tv_video_current_time);
        videoDuration = controlsRoot.findViewById(R.id.tv_video_duration);
        progressBar = controlsRoot.findViewById(R.id.progress);
        playButton = controlsRoot.findViewById(R.id.iv_play_button);
        ivYouTube = controlsRoot.findViewById(R.id.iv_youtube);
        ivSound = controlsRoot.findViewById(R.id.iv_sound);
        seekBar = controlsRoot.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        this.panel.setOnClickListener(this);
        naviPannel.setOnClickListener(this);


        this.controlsRoot.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // With internet allowed, the spinner shows instead of the play button until the first
        // state change swaps them.
        if (AppUtils.isInternetAllowed(context)) {
            playButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == panel || v == controlsRoot || v == naviPannel) {
            toggleControlsVisibility();
        } else if (v == playButton) {
            onPlayButtonPressed();
        }
    }

    private void onPlayButtonPressed() {
        // The branch below reads the flipped isPlaying. Without internet, updateViewPlaybackState
        // returns early and the flag is not flipped, so the branch sends the command that matches
        // the current state.
        updateViewPlaybackState(!isPlaying);
        if (isPlaying) {
            youTubePlayerView.playVideo();
        } else {
            youTubePlayerView.pauseVideo();
        }
    }

    private void updateViewPlaybackState(boolean isPlaying) {
        if (!AppUtils.isInternetAllowed(context)) {
            return;
        }
        this.isPlaying = isPlaying;
        int buttonImage = isPlaying ?
                R.drawable.ic_pause_36dp :
                R.drawable.ic_play_36dp;
        playButton.setImageResource(buttonImage);
    }

    public void toggleControlsVisibility() {
        // Visible controls slide to slideValue, which hides them. Hidden controls slide to 0,
        // which shows them.
        final float toValue = isVisible ? slideValue : 0;
        slideControls(toValue);
    }

    public void slideControls(float toValue) {
        // Sliding stays blocked until the first state change, and it is blocked again while
        // buffering, unstarted or ended.
        if (!canSlideControls) {
            return;
        }
        // A hide is ignored when not in expand state, but a show still goes through.
        if (toValue == slideValue && !isExpandState) {
            return;
        }
        isVisible = toValue == 0;
        if (isVisible && !isForceToPlay) {
            // The auto-hide timer starts only when the controls are shown and play is not forced.
            // Any other slide cancels a pending hide.
            startSlideOutViewTimer();
        } else {
            handler.removeCallbacks(slideOutRunnable);
        }
        float toValuetToolBar;
        if (isVisible) {
            toValuetToolBar = toValue;
        } else {
            // When hidden, the toolbar moves up by its own height while the controls move down by
            // toValue. When shown, both return to 0.
            toValuetToolBar = -rlToolbar.getHeight();
        }

        rlToolbar.animate()
                .translationY(toValuetToolBar)
                .setDuration(500)
                .start();

        controlsRoot.animate()
                .translationY(toValue)
                .setDuration(500)
                .start();
    }

    private void startSlideOutViewTimer() {
        handler.removeCallbacks(slideOutRunnable);
        // Removing the runnable first keeps at most one hide pending, so each call restarts the
        // full 3000 ms.
        handler.postDelayed(slideOutRunnable, 3000);
    }

    @Override
    public void onReady() {
    }

    // Player states: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued
    @Override
    public void onStateChange(int state) {
        // Any state change drops a pending seek target, so the next tick moves the bar freely.
        newSeekBarProgress = -1;
        canSlideControls = true;
        // Playing, paused and cued show the play button. Only playing (1) starts the auto-hide
        // timer.
        if (state == 1 || state == 2 || state == 5) {
            progressBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            updateViewPlaybackState(state == 1);
            final boolean shouldHideControls = state == 1;
            if (shouldHideControls) {
                startSlideOutViewTimer();
            } else {
                handler.removeCallbacks(slideOutRunnable);
            }
        } else {
            updateViewPlaybackState(false);
            // canSlideControls was set true above, so this show runs before buffering (3) or
            // unstarted (-1) locks sliding again.
            slideControls(0);
            if (state == 3) {
                playButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                canSlideControls = false;
            }
            if (state == -1) {
                canSlideControls = false;
                progressBar.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        }
        // Ended (0) took the else branch, so the controls are shown and then locked in place.
        if (state == 0) {
            canSlideControls = false;
        }

    }

    @Override
    public void onPlaybackQualityChange(int quality) {
    }

    @Override
    public void onPlaybackRateChange(double rate) {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onApiChange() {
    }

    @Override
    public void onCurrentSecond(float second) {
        // Player ticks are ignored while the user drags, so the thumb follows the finger.
        if (seekBarTouchStarted) {
            return;
        }
        // After a seek during playback, ticks are ignored until the formatted player time equals
        // the formatted target. For example, with target 90 a tick of 42.7 is dropped until the
        // player catches up. A target of 0 is never held.
        if (newSeekBarProgress > 0) {
            String strYoutubeTime = AppUtils.formatTime(second);
            String strNewBarTime = AppUtils.formatTime(newSeekBarProgress);
            if (!strYoutubeTime.equals(strNewBarTime)) {
                return;
            }
        }
        newSeekBarProgress = -1;
        // The seek bar counts whole seconds, so 42.7 becomes 42.
        seekBar.setProgress((int) second);
    }

    @Override
    public void onVideoDuration(float duration) {
        videoDuration.setText(AppUtils.formatTime(duration));
        // The duration is truncated the same way, so the bar's max is the whole number of seconds.
        seekBar.setMax((int) duration);
    }

    @Override
    public void onVideoId(final String videoId) {
        // The listeners are set again for each video id. onNewVideo removes only the YouTube
        // listener.
        ivYouTube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                    controlsRoot.getContext().startActivity(intent);
                } catch (Exception er) {
                    AppUtils.makeText(controlsRoot.getContext(), "No Application Found to Open this Link");
                }
            }
        });

        ivSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMute) {
                    // The icon and isMute change only when setVolume reports success.
                    if (youTubePlayerView.setVolume(100)) {
                        isMute = false;
                        ivSound.setImageResource(R.drawable.ic_volume_up);
                    }
                } else {
                    if (youTubePlayerView.setVolume(0)) {
                        ivSound.setImageResource(R.drawable.ic_volume_off);
                        isMute = true;
                    }
                }

            }
        });
    }

    @Override
    public void onVideoTitle(String title) {
    }

    @Override
    public void onLog(String s) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows both user drags and player ticks, since fromUser is not checked.
        videoCurrentTime.setText(AppUtils.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBarTouchStarted = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A pending target is recorded only during playback. When paused, the next tick is
        // accepted as is.
        if (isPlaying) {
            newSeekBarProgress = seekBar.getProgress();
        }
        youTubePlayerView.seekTo(seekBar.getProgress());
        // The flag is cleared after seekTo, so ticks resume only once the seek is issued.
        seekBarTouchStarted = false;
    }

    void onNewVideo() {
        // Posting through the view runs the reset on its UI thread. The ivSound listener and the
        // mute state are kept.
        videoDuration.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(0);
                seekBar.setMax(0);
            }
        });
        ivYouTube.setOnClickListener(null);
    }

    public boolean isExpandState() {
        return isExpandState;
    }

    public void setExpandState(boolean expandState) {
        isExpandState = expandState;
    }

    /**
     * Writes the static field, so it changes the slide distance for every instance.
     */
    public void setSlideValue(int value)
    {
        slideValue = value;
    }

    public boolean isForceToPlay() {
        return isForceToPlay;
    }

    public void setForceToPlay(boolean forceToPlay) {
        isForceToPlay = forceToPlay;
    }

    public boolean isMute()
    {
        return isMute;
    }

    public void release()
    {
        // Cancels a pending auto-hide so it cannot slide views after the controls are released.
        if(handler != null) {
            handler.removeCallbacks(slideOutRunnable);
        }
    }
}
