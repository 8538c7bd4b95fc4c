/*
 * Pairs a post id with a category id as two public long fields.
 */
package com.vb.mcpk.datamodels;

public class CategoryPostRL {

    public long postId;
    public long catId;

}
