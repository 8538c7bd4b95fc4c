package com.vb.mcpk.customclasses.youtubeplayer.playerviewcontrols;

/**
 * A YouTube player: the playback commands, the error codes it reports and the listener that
 * receives its events on the main thread.
 */
public interface YouTubePlayer {

    int ERROR_INVALID_PARAMETER_IN_REQUEST = 0;
    int ERROR_HTML_5_PLAYER = 1;
    int ERROR_VIDEO_NOT_FOUND = 2;
    int ERROR_VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER = 3;

    void loadVideo(String videoId, float startSeconds);

    void playVideo();

    void pauseVideo();

    void seekTo(int seconds);

    /**
     * Sets the volume, 0 (muted) to 100. Returns false when the player is not ready to take it.
     */
    boolean setVolume(int volume);

    interface YouTubeListener {
        void onReady();

        /**
         * -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued.
         */
        void onStateChange(int state);

        /**
         * Index in: small, medium, large, hd720, hd1080, highres, default; -1 for any other.
         */
        void onPlaybackQualityChange(int quality);

        void onPlaybackRateChange(double rate);

        /**
         * One of the ERROR_ codes, or the player's own code when it has none of them.
         */
        void onError(int error);

        void onApiChange();

        void onCurrentSecond(float second);

        void onVideoDuration(float duration);

        void onLog(String log);

        void onVideoTitle(String videoTitle);

        void onVideoId(String videoId);
    }
}
