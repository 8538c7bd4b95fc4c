// Stand-in for android-youtubeExtractor's VideoMeta. The stand-in looks nothing up, so the title is
// the video id.
package at.huber.youtubeExtractor;

public class VideoMeta {

    private final String videoId;

    VideoMeta(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return videoId;
    }
}
