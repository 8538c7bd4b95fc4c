/*
 * Holds an image title, an image source and a post id, which start as null, null and -1.
 */
package com.vb.mcpk.datamodels;

public class PostDetailData {
    public String imageTitle = null;
    public String imageSrc = null;
    public long postId = -1;

}
