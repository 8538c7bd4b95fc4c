// Stand-in for Toro 3.x's ToroUtil: the visible share of a player's view.
package im.ene.toro;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public final class ToroUtil {

    private ToroUtil() {
    }

    /** The share (0..1) of the player view's area that is visible on screen. */
    public static float visibleAreaOffset(ToroPlayer player, ViewParent container) {
        View playerView = player.getPlayerView();
        Rect drawRect = new Rect();
        playerView.getDrawingRect(drawRect);
        int drawArea = drawRect.width() * drawRect.height();
        Rect visibleRect = new Rect();
        if (drawArea <= 0 || !playerView.getGlobalVisibleRect(visibleRect, new Point())) {
            return 0f;
        }
        return visibleRect.width() * visibleRect.height() / (float) drawArea;
    }
}
