// Stand-in for ExoPlayer 2.x's Timeline (only a type of Player.EventListener's parameters).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
