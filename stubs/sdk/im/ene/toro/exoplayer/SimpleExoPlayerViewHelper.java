// Stand-in for Toro 3.x's SimpleExoPlayerViewHelper: ties a ToroPlayer's SimpleExoPlayerView to a
// stand-in SimpleExoPlayer for one media uri.
package im.ene.toro.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * Keeps only a position: the window it reports is always 0, and initialize ignores the resume
 * window. Toro's helper also records and restores the player's current window.
 */
public class SimpleExoPlayerViewHelper {

    private final SimpleExoPlayerView playerView;
    private final Uri media;
    private SimpleExoPlayer player;
    private Player.EventListener eventListener;

    public SimpleExoPlayerViewHelper(Container container, ToroPlayer toroPlayer, Uri media) {
        this.playerView = (SimpleExoPlayerView) toroPlayer.getPlayerView();
        this.media = media;
    }

    public void initialize(PlaybackInfo playbackInfo) {
        if (player == null) {
            player = new SimpleExoPlayer();
            if (eventListener != null) {
                player.addListener(eventListener);
            }
            playerView.setPlayer(player);
            player.prepare(media);
        }
        if (playbackInfo != null && playbackInfo.getResumePosition() != PlaybackInfo.TIME_UNSET) {
            player.seekTo(playbackInfo.getResumePosition());
        }
    }

    public void setEventListener(Player.EventListener eventListener) {
        if (player != null) {
            if (this.eventListener != null) {
                player.removeListener(this.eventListener);
            }
            player.addListener(eventListener);
        }
        this.eventListener = eventListener;
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    public PlaybackInfo getLatestPlaybackInfo() {
        return player != null ? new PlaybackInfo(0, player.getCurrentPosition()) : new PlaybackInfo();
    }

    public void release() {
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
