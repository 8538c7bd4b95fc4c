/*
 * Plays one local video file on a SurfaceView, with an overlay of controls: play/pause, mute, a
 * seek bar, elapsed and total time, and a toolbar that slides away. The constructor opens the file
 * and starts asynchronous preparation. onPrepared then wires the click and seek listeners, fills
 * in the duration, starts a once-per-second position poller and can resize the surface to the
 * video's aspect ratio. The control views come in through setters and must be set before
 * preparation finishes, because onPrepared uses them. isVisible, isExpandState and slideHeight are
 * shared state that decide where slideControls moves the panels, and a handler-posted runnable
 * hides them during playback.
 */
package com.vb.mcpk.customclasses.customplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VideoPlaybackManager implements SurfaceHolder.Callback, OnPreparedListener,
		SeekBar.OnSeekBarChangeListener, OnClickListener,
		OnBufferingUpdateListener {

	private final Context context;
	private MediaPlayer mediaPlayer;
	private View rootControls;
	private SurfaceView videoSurface;
	private View panel;
	private RelativeLayout rlToolbar;
	private ImageView ivPlayPause, ivSound;
	private SeekBar seekBar;
	private TextView tvCurrentTime, tvVideoDuration;
	private File videoFile = null;
	private int screenWidth = 0, screenHeight = 0;
	private boolean isVisible = true;
	private boolean isVideoComplete = false;

	private boolean isExpandState = true;
	private boolean resizedAllow;
	private boolean isForcePlay = false;
	private boolean isMute = false;

	private int slideHeight;
	private Handler handler;
	private MediaPlayerListener listener;

	/**
	 * Registers as the surface callback before creating the player, so a surface that appears
	 * later is attached in surfaceCreated. The screen size read here is used only by
	 * adjustVideoRatio.
	 */
	public VideoPlaybackManager(Context context, View view,
			SurfaceView svVideo, File videoFile, MediaPlayerListener listener) {
		this.context = context;
		this.videoSurface = svVideo;
		this.videoFile = videoFile;
		this.listener = listener;

		panel = view.findViewById(R.id.v_main_panel);
		rlToolbar = view.findViewById(R.id.rl_toolbar);

		this.ivSound = view.findViewById(R.id.iv_sound);
		this.ivSound.setOnClickListener(this);

		videoSurface.getHolder().addCallback(this);

		screenWidth = AppUtils.getScreenWidth(context);
		screenHeight = AppUtils.getScreenHeight(context);

		initPlayer();

		handler = ((AppManager) context.getApplicationContext())
				.getUIHandler();

		// Push the toolbar below the status bar on API 17
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			rlToolbar
					.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
		}
	}

	/**
	 * The descriptor is passed to setDataSource and the stream is closed right after in finally. A
	 * failure in setDisplay is only printed, and surfaceCreated attaches the holder again once the
	 * surface exists. An IOException leaves the player unprepared, so onPrepared never runs.
	 */
	private void initPlayer() {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			FileInputStream fileInputStream = new FileInputStream(videoFile);
			try {
				mediaPlayer.setDataSource(fileInputStream.getFD());
			} finally {
				fileInputStream.close();
			}

			try {
				mediaPlayer.setDisplay(videoSurface.getHolder());
			} catch (Exception e) {
				e.printStackTrace();
			}

			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.prepareAsync();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player is only paused here, not released; destroyPlayer does the release.
		pauseIfPlaying();
	}

	private void pauseIfPlaying() {
		// Only a playing player is paused: pause() throws before preparation has finished.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Nulling the field after release makes every null check treat the player as gone, so a second
	 * call does nothing.
	 */
	public void destroyPlayer() {
		if (mediaPlayer != null) {
			pauseIfPlaying();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		if (listener != null) {
			listener.onPlayerReady();
		}

		// On completion the position is rewound to 0, the icon switches to play, the controls
		// toggle, and isVideoComplete is set last.
		player.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				resetVideo();
				updateViewPlaybackState();
				toggleControlsVisibility();

				isVideoComplete = true;
			}
		});

		initListener();
		// setVideoValues sets the seek bar max to the duration in milliseconds, the unit used for
		// progress and seeking throughout.
		setVideoValues();
		videoSeekTo();

		if (resizedAllow) {
			adjustVideoRatio();
		}
	}

	private void setVideoValues() {
		this.seekBar.setMax(mediaPlayer.getDuration());
		this.tvVideoDuration.setText(getAsTime(mediaPlayer.getDuration()));
	}

	// Polls the playback position once per second while the video is playing
	private void videoSeekTo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Each pass sleeps first, then publishes the position, and the loop stops
					// after the first pass where the player is not playing, so a pause still gets
					// one final update. Any exception ends the thread silently, including a
					// NullPointerException after destroyPlayer has nulled the player.
					while (true) {
						Thread.sleep(1000);
						int mCurrentPosition = mediaPlayer
								.getCurrentPosition();
						int maxDuration = mediaPlayer.getDuration();

						// The string is captured as final so the UI-thread runnable can set it.
						// This requires context to be a BaseActivity.
						final String curTime = getAsTime(mCurrentPosition);

						seekBar.setMax(maxDuration);
						seekBar.setProgress(mCurrentPosition);

						((BaseActivity) context)
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										tvCurrentTime.setText(curTime);
									}
								});
						if (!isPlaying()) {
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private void initListener() {
		panel.setOnClickListener(this);
		this.rootControls.setOnClickListener(this);
		this.seekBar.setOnSeekBarChangeListener(this);
		this.ivPlayPause.setOnClickListener(this);
	}

	/**
	 * Truncates to whole seconds and never rolls minutes into hours. For example, 125,900 ms gives
	 * 125 s, shown as "02:05", and 3,725,000 ms shows as "62:05".
	 */
	private String getAsTime(int miliseconds) {
		int seconds = miliseconds / 1000;
		int minute = seconds / 60;
		seconds = seconds - (minute * 60);

		return String.format("%02d:%02d", minute, seconds);
	}

	/**
	 * Each call starts another poller thread. After two seconds the controls toggle, which hides
	 * them if they are showing.
	 */
	public void startVideo() {
		if (mediaPlayer != null) {
			isVideoComplete = false;
			mediaPlayer.start();
			ivPlayPause.setVisibility(View.VISIBLE);
			updateViewPlaybackState();
			videoSeekTo();

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					toggleControlsVisibility();
				}
			}, 2000);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Seeking happens only when the user lets go. A new poller is started so the time keeps
	 * updating even if the earlier one had already stopped.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tvCurrentTime.setText(getAsTime(seekBar.getProgress()));

		if (mediaPlayer != null) {
			mediaPlayer.seekTo(seekBar.getProgress());
			videoSeekTo();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == panel || view == rootControls) {
			toggleControlsVisibility();

		} else if (view == ivPlayPause) {
			// Outside the expanded state, pressing the button marks the playback as forced;
			// setForcePlay(false) later undoes this and toggles the controls.
			if (!isExpandState) {
				isForcePlay = true;
			}
			onPlayButtonPressed();

		} else if (view == ivSound) {
			if (mediaPlayer != null) {
				// isMute tracks the state, and the volume switches between 0 and 1 on both
				// channels.
				if (isMute) {
					isMute = false;
					mediaPlayer.setVolume(1.0f, 1.0f);
					ivSound.setImageResource(R.drawable.ic_volume_up);
				} else {
					isMute = true;
					mediaPlayer.setVolume(0.0f, 0.0f);
					ivSound.setImageResource(R.drawable.ic_volume_off);
				}
			}
		}
	}

	private void updateViewPlaybackState() {
		int drawableId;

		if (isPlaying()) {
			drawableId = R.drawable.ic_pause_36dp;

		} else {
			drawableId = R.drawable.ic_play_36dp;
		}
		this.ivPlayPause.setImageResource(drawableId);
	}

	/**
	 * Starting slides the controls away, and pausing brings them back to 0.
	 */
	private void onPlayButtonPressed() {
		if (mediaPlayer != null) {
			if (!isPlaying()) {
				mediaPlayer.start();
				isVideoComplete = false;
				videoSeekTo();
				slideControls(slideHeight);
			} else {
				mediaPlayer.pause();
				slideControls(0);
			}

			updateViewPlaybackState();
		}
	}

	private void toggleControlsVisibility() {
		slideControls(isVisible ? slideHeight : 0);
	}

	/**
	 * A translation of 0 means shown, and slideHeight means hidden. Hiding is refused outside the
	 * expanded state, so the controls stay put. Showing while playing arms the three-second
	 * auto-hide, and any other call cancels a pending one. If setSlideValue was never called,
	 * slideHeight is 0 and both positions coincide.
	 */
	private void slideControls(float translationY) {
		if (translationY == slideHeight && !isExpandState) {
			return;

		}

		isVisible = translationY == 0;

		if (translationY == 0 && isPlaying()) {
			startSlideOutViewTimer();

		} else {
			handler.removeCallbacks(slideOutRunnable);
		}

		// The toolbar moves up by its own height rather than by slideHeight.
		rlToolbar.animate()
				.translationY(translationY == 0 ? translationY : -rlToolbar
						.getHeight()).setDuration(500);
		rootControls.animate().translationY(translationY).setDuration(500)
				.start();
	}

	private void startSlideOutViewTimer() {
		handler.postDelayed(slideOutRunnable, 3000);
	}

	/**
	 * A single shared instance, so removeCallbacks can cancel the pending hide.
	 */
	private final Runnable slideOutRunnable = new Runnable() {

		@Override
		public void run() {
			slideControls(slideHeight);
		}
	};

	/**
	 * With a 200,000 ms duration and 40 percent buffered, the secondary progress becomes 80,000.
	 * The long cast keeps percent times max from overflowing int.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is 0 to 100, and the seek bar's max is the duration in milliseconds.
		seekBar.setSecondaryProgress((int) ((long) percent * seekBar.getMax() / 100));
	}

	public void pauseVideo() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
			updateViewPlaybackState();
		}
	}

	/**
	 * Unlike startVideo, this neither starts a poller nor clears isVideoComplete.
	 */
	public void playVideo() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			updateViewPlaybackState();
		}
	}

	public boolean isExpandState() {
		return isExpandState;
	}

	public void setExpandState(boolean isExpandState) {
		this.isExpandState = isExpandState;
	}

	public boolean isForcePlay() {
		return isForcePlay;
	}

	/**
	 * Only a change from true to false schedules a controls toggle one second later; other changes
	 * just store the flag.
	 */
	public void setForcePlay(boolean isForcePlay) {
		if (this.isForcePlay && !isForcePlay) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					toggleControlsVisibility();
				}
			}, 1000);
		}
		this.isForcePlay = isForcePlay;
	}

	public void setSlideValue(int slideHeight) {
		this.slideHeight = slideHeight;
	}

	public void allowResized(boolean resizedAllow) {
		this.resizedAllow = resizedAllow;
	}

	/**
	 * Rewinds to the start and leaves the player paused.
	 */
	private void resetVideo() {
		this.mediaPlayer.seekTo(0);
		if (this.mediaPlayer.isPlaying()) {
			this.mediaPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public boolean isVideoComplete() {
		return isVideoComplete;
	}

	public void setRootControls(View rootView) {
		this.rootControls = rootView;
	}

	public void setPlayPauseButton(ImageView view) {
		this.ivPlayPause = view;
	}

	public void setCurrentTime(TextView textView) {
		this.tvCurrentTime = textView;
	}

	public void setVideoDuration(TextView textView) {
		this.tvVideoDuration = textView;
	}

	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * Fits the surface inside the screen while keeping the video's ratio. For example, with a
	 * 1080x1920 screen (0.5625) and a 1920x1080 video (1.778), the video is wider, so the surface
	 * becomes 1080 wide and 607 high. A 720x1280 video has an equal ratio, takes the else branch
	 * and fills 1080x1920.
	 */
	public void adjustVideoRatio() {
		if (mediaPlayer != null) {
			float videoProportion = (float) mediaPlayer.getVideoWidth()
					/ (float) mediaPlayer.getVideoHeight();
			float screenProportion = (float) screenWidth
					/ (float) screenHeight;

			ViewGroup.LayoutParams lp = videoSurface
					.getLayoutParams();

			if (videoProportion > screenProportion) {
				lp.width = screenWidth;
				lp.height = (int) ((float) screenWidth / videoProportion);
			} else {
				lp.width = (int) (videoProportion * (float) screenHeight);
				lp.height = screenHeight;
			}

			videoSurface.setLayoutParams(lp);
		}
	}

	/**
	 * onPlayerReady is called at the start of onPrepared, before the listeners and duration are
	 * set up.
	 */
	public interface MediaPlayerListener {
		public void onPlayerReady();
	}
}
