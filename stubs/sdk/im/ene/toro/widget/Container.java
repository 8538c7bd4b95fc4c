// Stand-in for Toro 3.x's Container: a RecyclerView that, when scrolling settles, lets the player
// selector choose among the attached ToroPlayer holders that want to play; chosen ones are
// initialized and played, the others paused. A recycled player is released.
package im.ene.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;

/**
 * Saves no playback positions. A recycled player is simply released, and a chosen one starts from
 * its own getCurrentPlaybackInfo. Toro's Container keeps each player's PlaybackInfo by player
 * order and passes it back to initialize.
 */
public class Container extends RecyclerView {

    private PlayerSelector playerSelector = PlayerSelector.DEFAULT;

    public Container(Context context) {
        this(context, null);
    }

    public Container(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Container(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(ViewHolder holder) {
                if (holder instanceof ToroPlayer) {
                    ((ToroPlayer) holder).release();
                }
            }
        });
    }

    public void setPlayerSelector(PlayerSelector playerSelector) {
        this.playerSelector = playerSelector;
        if (playerSelector == PlayerSelector.NONE) {
            for (ToroPlayer player : attachedPlayers()) {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        List<ToroPlayer> players = attachedPlayers();
        List<ToroPlayer> candidates = new ArrayList<>();
        for (ToroPlayer player : players) {
            if (player.wantsToPlay()) {
                candidates.add(player);
            }
        }
        Collections.sort(candidates, new Comparator<ToroPlayer>() {
            @Override
            public int compare(ToroPlayer a, ToroPlayer b) {
                return Integer.compare(a.getPlayerOrder(), b.getPlayerOrder());
            }
        });
        Collection<ToroPlayer> chosen = playerSelector.select(this, candidates);
        for (ToroPlayer player : players) {
            if (chosen.contains(player)) {
                if (!player.isPlaying()) {
                    player.initialize(this, player.getCurrentPlaybackInfo());
                    player.play();
                }
            } else if (player.isPlaying()) {
                player.pause();
            }
            player.onSettled(this);
        }
    }

    private List<ToroPlayer> attachedPlayers() {
        List<ToroPlayer> players = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolder(child);
            if (holder instanceof ToroPlayer) {
                players.add((ToroPlayer) holder);
            }
        }
        return players;
    }
}
