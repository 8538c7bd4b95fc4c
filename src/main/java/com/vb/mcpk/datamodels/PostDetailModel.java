package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A full recipe: what the post detail call answers, what the latest-recipes call lists per
 * category, and what the recipe database stores.
 */
public class PostDetailModel implements Cloneable {

    @SerializedName("id")
    public long id;

    @SerializedName("post_date")
    public String postDate;

    @SerializedName("post_title")
    public String postTitle;

    @SerializedName("post_content")
    public String postContent;

    @SerializedName("recipe_downloadable_link")
    public String downloadRecipe;

    @SerializedName("recipe_method")
    public String recipeMethod;

    @SerializedName("serve_person")
    public String servePerson;

    @SerializedName("preparation_time")
    public String preparationTime;

    @SerializedName("cooking_time")
    public String cookingTime;

    @SerializedName("post_ingredients")
    public String postIngredients;

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    @SerializedName(value = "video_url", alternate = "tm_video_url")
    public String videoUrl;

    @SerializedName("guid")
    public String guid;

    @SerializedName("banner_link")
    public String bannerLink;

    @SerializedName("banner_to_link")
    public String bannerToLink;

    /**
     * "1" for a video shot upright.
     */
    @SerializedName("vertical_video")
    public String verticalVideo;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("channel_name")
    public String channelName;

    @SerializedName("channel_logo")
    public String channelLogo;

    @SerializedName("next_post")
    public CategoryPostsModel nextPost;

    @SerializedName("previous_post")
    public CategoryPostsModel previousPost;

    /**
     * Kept on this device only: the favourite and download flags and the local file paths of a
     * downloaded recipe.
     */
    public boolean isFavorite;
    public boolean isOffline;
    public String downloadedVideoUrl;
    public String downloadedThumbnailUrl;
    public String downloadedBannerLink;

    public PostDetailModel() {
    }

    /**
     * Shallow copy: the next and previous posts are shared with the original.
     */
    public static PostDetailModel clone(PostDetailModel original) {
        try {
            return (PostDetailModel) original.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
