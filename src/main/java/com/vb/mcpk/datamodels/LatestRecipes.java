/*
 * Groups the posts of one category under its id and name, as Gson reads them from JSON.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LatestRecipes {


    @SerializedName("category_id")
    public long categoryId;

    @SerializedName("category_name")
    public String categoryName;

    @SerializedName("category_posts")
    public ArrayList<PostDetailModel> categoryPosts;

}
