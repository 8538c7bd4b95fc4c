package com.vb.mcpk.customclasses.youtubeplayer.playerviewcontrols;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.vb.mcpk.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays YouTube videos in a WebView that loads the player page from assets/youtube_player.html.
 * Commands go to the page's functions; the page reports events through a JavaScript bridge, and
 * they reach the listeners on the main thread. The control bar (R.id.player_controls) and the
 * auto-play overlay (R.id.auto_play_controls) live in the screen's layout, next to this view.
 */
public class YouTubePlayerView extends FrameLayout {

    private static final String PLAYER_PAGE = "youtube_player.html";
    /**
     * The page is loaded with the YouTube origin, which the IFrame API expects of its embedder.
     */
    private static final String PAGE_BASE_URL = "https://www.youtube.com";
    private static final int ERROR_INVALID_PARAMETER_IN_REQUEST = 0;
    private static final int ERROR_HTML_5_PLAYER = 1;
    private static final int ERROR_VIDEO_NOT_FOUND = 2;
    private static final int ERROR_VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER = 3;
    private static final List<String> QUALITIES = Arrays.asList("small", "medium", "large", "hd720", "hd1080", "highres", "default");

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<YouTubePlayer.YouTubeListener> listeners = new ArrayList<>();
    private PlayerControlsWrapper playerControlsWrapper;
    private View layoutRoot;
    /**
     * Written by the bridge thread, read on the main thread.
     */
    private volatile boolean isReady = false;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.setBackgroundColor(Color.BLACK);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the player page; listener gets onReady once the page's player is ready. Calling it
     * again starts over with a new page and only this listener (setControls adds its wrapper).
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(YouTubePlayer.YouTubeListener listener) {
        isReady = false;
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.addJavascriptInterface(new PlayerBridge(), "YouTubePlayerBridge");
        try {
            webView.loadDataWithBaseURL(PAGE_BASE_URL, readPlayerPage(), "text/html", "utf-8", null);
        } catch (IOException e) {
            final String message = "Player page not found: " + e.getMessage();
            dispatch(l -> {
                l.onLog(message);
                l.onError(ERROR_HTML_5_PLAYER);
            });
        }
    }

    private String readPlayerPage() throws IOException {
        InputStream in = getContext().getAssets().open(PLAYER_PAGE);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Builds the controls wrapper for the screen's layout and makes it a listener of this player.
     * fragmentRoot holds v_main_panel, nsv_post_detail, rl_toolbar and player_controls;
     * controlsContainer is the panel the controls slide with.
     */
    public PlayerControlsWrapper setControls(View fragmentRoot, View controlsContainer) {
        layoutRoot = fragmentRoot;
        if (playerControlsWrapper != null) {
            listeners.remove(playerControlsWrapper);
            playerControlsWrapper.release();
        }
        playerControlsWrapper = new PlayerControlsWrapper(this, fragmentRoot, controlsContainer, getPlayerControls());
        listeners.add(playerControlsWrapper);
        return playerControlsWrapper;
    }

    public View getPlayerControls() {
        return findInLayout(R.id.player_controls);
    }

    public View getAutoPlayControls() {
        return findInLayout(R.id.auto_play_controls);
    }

    private View findInLayout(int id) {
        return (layoutRoot != null ? layoutRoot : getRootView()).findViewById(id);
    }

    public void loadVideo(String videoId, float startSeconds) {
        if (playerControlsWrapper != null) {
            playerControlsWrapper.onNewVideo();
        }
        callPage("loadVideo(" + JSONObject.quote(videoId) + ", " + startSeconds + ")");
    }

    public void playVideo() {
        callPage("play()");
    }

    public void pauseVideo() {
        callPage("pause()");
    }

    public void seekTo(int seconds) {
        callPage("seekTo(" + seconds + ")");
    }

    public boolean setVolume(int volume) {
        if (!isReady) {
            return false;
        }
        callPage("setVolume(" + Math.max(0, Math.min(100, volume)) + ")");
        return true;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    /**
     * Stops the player for good: no more events, and the WebView is destroyed.
     */
    public void release() {
        isReady = false;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
        webView.removeJavascriptInterface("YouTubePlayerBridge");
        webView.destroy();
    }

    /**
     * The WebView may only be used from the main thread.
     */
    private void callPage(final String script) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mainHandler.post(call);
        }
    }

    private interface ListenerCall {
        void call(YouTubePlayer.YouTubeListener listener);
    }

    private void dispatch(final ListenerCall listenerCall) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A copy, because a listener may change the list (release, a new initialize).
                for (YouTubePlayer.YouTubeListener listener : new ArrayList<>(listeners)) {
                    listenerCall.call(listener);
                }
            }
        });
    }

    /**
     * The IFrame API's error codes in this player's numbering.
     */
    private static int toPlayerError(int code) {
        switch (code) {
            case 2:
                return ERROR_INVALID_PARAMETER_IN_REQUEST;
            case 5:
                return ERROR_HTML_5_PLAYER;
            case 100:
                return ERROR_VIDEO_NOT_FOUND;
            case 101:
            case 150:
                return ERROR_VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER;
            default:
                return code;
        }
    }

    /**
     * Called by the page on the WebView's bridge thread.
     */
    private class PlayerBridge {

        @JavascriptInterface
        public void onReady() {
            isReady = true;
            dispatch(l -> l.onReady());
        }

        @JavascriptInterface
        public void onStateChange(final int state) {
            dispatch(l -> l.onStateChange(state));
        }

        @JavascriptInterface
        public void onPlaybackQualityChange(String quality) {
            final int index = QUALITIES.indexOf(quality);
            dispatch(l -> l.onPlaybackQualityChange(index));
        }

        @JavascriptInterface
        public void onPlaybackRateChange(final double rate) {
            dispatch(l -> l.onPlaybackRateChange(rate));
        }

        @JavascriptInterface
        public void onError(int code) {
            final int error = toPlayerError(code);
            dispatch(l -> l.onError(error));
        }

        @JavascriptInterface
        public void onApiChange() {
            dispatch(l -> l.onApiChange());
        }

        @JavascriptInterface
        public void onCurrentSecond(final float second) {
            dispatch(l -> l.onCurrentSecond(second));
        }

        @JavascriptInterface
        public void onVideoDuration(final float duration) {
            dispatch(l -> l.onVideoDuration(duration));
        }

        @JavascriptInterface
        public void onLog(final String log) {
            dispatch(l -> l.onLog(log));
        }

        @JavascriptInterface
        public void onVideoTitle(final String videoTitle) {
            dispatch(l -> l.onVideoTitle(videoTitle));
        }

        @JavascriptInterface
        public void onVideoId(final String videoId) {
            dispatch(l -> l.onVideoId(videoId));
        }
    }
}
