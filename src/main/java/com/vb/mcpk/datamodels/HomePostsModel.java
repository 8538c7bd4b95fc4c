/*
 * Gson model for one home-feed category and its posts, plus a display flag. clone makes a shallow
 * copy, so the original and the copy share the same categoryPosts list.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomePostsModel implements Cloneable {

    @SerializedName("category_id")
    public int categoryId;

    @SerializedName("category_name")
    public String categoryName;

    @SerializedName("category_posts")
    public ArrayList<CategoryPostsModel> categoryPosts = new ArrayList<>();

    /**
     * Defaults to true. It has no SerializedName, so Gson maps it by its field name.
     */
    public boolean showAllRecipesText = true;

    public static HomePostsModel clone(HomePostsModel original) {
        HomePostsModel model;
        try {
            model = (HomePostsModel) original.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // The fallback copy leaves out showAllRecipesText, so it is always true, whatever the
            // original held.
            model = copyValues(original);
        }
        return model;
    }

    public static HomePostsModel copyValues(HomePostsModel original) {
        HomePostsModel post = new HomePostsModel();
        post.categoryId = original.categoryId;
        post.categoryName = original.categoryName;
        post.categoryPosts = original.categoryPosts;
        return post;
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
