// Stand-in for android-youtubeExtractor's Format: the itag, container and frame height of a stream.
package at.huber.youtubeExtractor;

public class Format {

    private final int itag;
    private final String ext;
    private final int height;
    private final int audioBitrate;

    Format(int itag, String ext, int height, int audioBitrate) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
        this.audioBitrate = audioBitrate;
    }

    public int getItag() {
        return itag;
    }

    public String getExt() {
        return ext;
    }

    /** The frame height in pixels, -1 for audio-only streams. */
    public int getHeight() {
        return height;
    }

    /** The audio bitrate in kbit/s, -1 for video-only streams. */
    public int getAudioBitrate() {
        return audioBitrate;
    }
}
