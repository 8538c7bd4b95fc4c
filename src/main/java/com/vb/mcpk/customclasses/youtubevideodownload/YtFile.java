/*
 * Pairs a Meta value with a URL string; the package-private constructor sets both, and the getters
 * only read them.
 */
package com.vb.mcpk.customclasses.youtubevideodownload;

public class YtFile {

    private String url = "";
    private Meta meta;

    YtFile(Meta meta, String url) {
        this.meta = meta;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Meta getMeta() {
        return meta;
    }

}
