package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of recipe comments with the link to the next page (null on the last).
 */
public class RecipeCommentsPagination {

    @SerializedName("next_page_url")
    public String nextPageUrl;

    @SerializedName("comments")
    public ArrayList<RecipeCommentModel> comments;
}
