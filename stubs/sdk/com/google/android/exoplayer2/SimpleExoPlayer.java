// Stand-in for ExoPlayer 2.x's SimpleExoPlayer: decodes nothing; it keeps the media, play-when-ready,
// state, position and volume and tells its listeners of state changes. Prepared media is at once
// READY.
package com.google.android.exoplayer2;

import android.net.Uri;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private Uri media;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long position;
    private float volume = 1f;

    /**
     * Takes a Uri, where ExoPlayer's prepare takes a MediaSource, and goes straight to READY with
     * no BUFFERING step; a null Uri leaves it IDLE.
     */
    public void prepare(Uri media) {
        this.media = media;
        setState(media != null ? STATE_READY : STATE_IDLE);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * Unlike ExoPlayer, seeking here fires no listener callback.
     */
    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void release() {
        media = null;
        playWhenReady = false;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
