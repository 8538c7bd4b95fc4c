package com.vb.mcpk.datamodels;

/**
 * One stream of a YouTube video as the link extractor finds it: the label shown in the quality
 * list, the frame height, the stream URL and the file name a download is saved under.
 */
public class YoutubeFilesModel {

    public String quality;
    public int qualityHeight;
    public String videoUrl;
    public String fileName;

    public YoutubeFilesModel(String quality, int qualityHeight, String videoUrl, String fileName) {
        this.quality = quality;
        this.qualityHeight = qualityHeight;
        this.videoUrl = videoUrl;
        this.fileName = fileName;
    }
}
