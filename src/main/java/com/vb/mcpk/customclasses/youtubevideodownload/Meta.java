package com.vb.mcpk.customclasses.youtubevideodownload;

/**
 * The format of one YouTube stream: its itag, file extension and video height (0 for audio
 * only). Created in this package alongside the YtFile it describes.
 */
public class Meta {

    private final int itag;
    private final String ext;
    private final int height;

    Meta(int itag, String ext, int height) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
    }

    public int getItag() {
        return itag;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }
}
