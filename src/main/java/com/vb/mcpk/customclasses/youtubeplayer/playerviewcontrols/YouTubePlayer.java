package com.vb.mcpk.customclasses.youtubeplayer.playerviewcontrols;

/**
 * The YouTube player's events, as YouTubePlayerView's page reports them; they arrive on the main
 * thread.
 */
public interface YouTubePlayer {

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
         * 0 invalid parameter, 1 HTML5 player error, 2 video not found, 3 not playable in an
         * embedded player, or the page's own code when it is none of these.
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
