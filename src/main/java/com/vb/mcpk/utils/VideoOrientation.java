package com.vb.mcpk.utils;

import com.vb.mcpk.R;

/**
 * The video orientation setting. The stored code equals the position in the settings list, so
 * get(int) serves both.
 */
public enum VideoOrientation {
    DEFAULT(0, R.string.default_orientation_text),
    PORTRAIT(1, R.string.portrait_orientation_text),
    LANDSCAPE(2, R.string.landscape_orientation_text);

    public final int orientation;
    private final int resTitle;

    VideoOrientation(int orientation, int resTitle) {
        this.orientation = orientation;
        this.resTitle = resTitle;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getResTitle() {
        return resTitle;
    }

    /**
     * Unknown codes give DEFAULT.
     */
    public static VideoOrientation get(int orientation) {
        for (VideoOrientation videoOrientation : values()) {
            if (videoOrientation.orientation == orientation) {
                return videoOrientation;
            }
        }
        return DEFAULT;
    }
}
