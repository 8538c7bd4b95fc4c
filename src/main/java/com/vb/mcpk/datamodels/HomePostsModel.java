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

    public boolean showAllRecipesText = true;

    /**
     * Shallow copy. The clone shares the same categoryPosts list with the original.
     */
    public static HomePostsModel clone(HomePostsModel temp) {
        HomePostsModel model;
        try {
            model = (HomePostsModel) temp.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            model = copyValues(temp);
        }
        return model;
    }

    /**
     * Also shallow. categoryPosts is shared, and showAllRecipesText is not copied, so the copy
     * gets the default true.
     */
    public static HomePostsModel copyValues(HomePostsModel temp) {
        HomePostsModel post = new HomePostsModel();
        post.categoryId = temp.categoryId;
        post.categoryName = temp.categoryName;
        post.categoryPosts = temp.categoryPosts;
        return post;
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
