// Stand-in for android-youtubeExtractor's YouTubeExtractor (an AsyncTask): instead of reading YouTube it
// gives each video two MP4 streams on the API replacement: <files base>video/<videoId>-<height>.mp4
// for heights 360 (itag 18) and 720 (itag 22), keyed by itag. The files base is the system property
// mcpk.files_url (ending in "/"), else scheme://host:port/files/ of mcpk.api_url. As in the original,
// onExtractionComplete gets null files when the link has no video id or no base is set.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    private static final Pattern WATCH_LINK = Pattern.compile("youtube\\.com/watch\\?(?:.*&)?v=([^&#\\s]+)");
    private static final Pattern SHORT_LINK = Pattern.compile("(?:youtu\\.be|youtube(?:-nocookie)?\\.com/embed|youtube\\.com/v)/([^?&#/\\s]+)");
    private static final Pattern PLAIN_ID = Pattern.compile("[\\w-]+");

    private static final Format[] FORMATS = {
            new Format(18, "mp4", 360, 96),
            new Format(22, "mp4", 720, 192),
    };

    private VideoMeta videoMeta;

    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        execute(youtubeLink);
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        String videoId = videoId(params.length > 0 ? params[0] : null);
        String base = filesBase();
        if (videoId == null || base == null) {
            return null;
        }
        videoMeta = new VideoMeta(videoId);
        SparseArray<YtFile> files = new SparseArray<>();
        for (Format format : FORMATS) {
            files.put(format.getItag(), new YtFile(format, base + "video/" + videoId + "-" + format.getHeight() + ".mp4"));
        }
        return files;
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, videoMeta);
    }

    private static String videoId(String link) {
        if (link == null) {
            return null;
        }
        Matcher m = WATCH_LINK.matcher(link);
        if (m.find()) {
            return m.group(1);
        }
        m = SHORT_LINK.matcher(link);
        if (m.find()) {
            return m.group(1);
        }
        return PLAIN_ID.matcher(link).matches() ? link : null;
    }

    private static String filesBase() {
        String base = System.getProperty("mcpk.files_url");
        if (base != null) {
            return base.endsWith("/") ? base : base + "/";
        }
        String api = System.getProperty("mcpk.api_url");
        if (api == null) {
            return null;
        }
        URI uri = URI.create(api);
        return uri.getScheme() + "://" + uri.getRawAuthority() + "/files/";
    }
}
