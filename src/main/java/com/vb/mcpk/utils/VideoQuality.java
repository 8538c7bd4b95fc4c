package com.vb.mcpk.utils;

import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;

/**
 * The preferred video quality. The constant names are what preferences store.
 */
public enum VideoQuality {
    Low(240, R.string.low_quality_text),
    Medium(360, R.string.medium_quality_text),
    High(720, R.string.high_quality_text);

    private final int height;
    private final int resTitle;

    VideoQuality(int height, int resTitle) {
        this.height = height;
        this.resTitle = resTitle;
    }

    public int getResTitle() {
        return resTitle;
    }

    /**
     * Takes either the constant name or the displayed title; anything else gives Medium.
     */
    public static VideoQuality get(String quality) {
        for (VideoQuality videoQuality : values()) {
            if (videoQuality.name().equalsIgnoreCase(quality)) {
                return videoQuality;
            }
        }
        AppManager application = AppManager.getInstance();
        if (application != null) {
            for (VideoQuality videoQuality : values()) {
                if (application.getString(videoQuality.resTitle).equalsIgnoreCase(quality)) {
                    return videoQuality;
                }
            }
        }
        return Medium;
    }

    /**
     * The video height in pixels for this quality.
     */
    public static int getVideoQuality(VideoQuality quality) {
        return quality.height;
    }
}
