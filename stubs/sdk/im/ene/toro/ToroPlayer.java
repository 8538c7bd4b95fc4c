// Stand-in for Toro 3.x's ToroPlayer: a list item (view holder) that can play in a Container.
package im.ene.toro;

import android.view.View;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

public interface ToroPlayer {

    View getPlayerView();

    PlaybackInfo getCurrentPlaybackInfo();

    void initialize(Container container, PlaybackInfo playbackInfo);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    boolean wantsToPlay();

    int getPlayerOrder();

    void onSettled(Container container);
}
