// Stand-in for ExoPlayer 2.x's TrackSelectionArray (only a type of Player.EventListener's parameters).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
