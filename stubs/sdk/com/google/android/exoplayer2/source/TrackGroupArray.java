// Stand-in for ExoPlayer 2.x's TrackGroupArray (only a type of Player.EventListener's parameters).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
