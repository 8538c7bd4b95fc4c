/*
 * Describes one post in a category feed, filled by Gson. It holds ids, date, title, description,
 * thumbnail, video URL, channel data, like and comment counts and a guid, plus a videoUri field
 * with no SerializedName. It crosses Android component boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor share one field order that differs from the declaration order, so a
 * new field must go at the same position in both.
 */
package com.vb.mcpk.datamodels;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CategoryPostsModel implements Parcelable {

    @SerializedName("id")
    public long postId;

    @SerializedName("post_date")
    public String postDate;

    @SerializedName("post_title")
    public String postTitle;

    @SerializedName("post_description")
    public String postDescription;

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    /**
     * Gson reads video_url and also accepts tm_video_url; if both keys appear, the one that comes
     * later in the JSON wins.
     */
    @SerializedName(value = "video_url", alternate = "tm_video_url")
    public String videoUrl;

    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("channel_name")
    public String channelName;
    @SerializedName("channel_logo")
    public String channelLogo;
    @SerializedName("feed_liked")
    public int feedLiked;

    @SerializedName("feed_like_count")
    public long feedLikeCount;

    @SerializedName("feed_comment_count")
    public long feedCommentCount;

    @SerializedName("guid")
    public String guid;

    /**
     * No constructor here sets this, so it stays null until assigned; writeParcelable then writes
     * a null marker, which readParcelable reads back as null.
     */
    public Uri videoUri;


    public CategoryPostsModel() {
    }

    /**
     * Sets only the id, date, title and thumbnail; all other strings stay null and all counts stay
     * 0.
     */
    public CategoryPostsModel(long postId, String postDate, String postTitle, String thumbnailUrl) {
        this.postId = postId;
        this.postDate = postDate;
        this.postTitle = postTitle;
        this.thumbnailUrl = thumbnailUrl;
    }

    protected CategoryPostsModel(Parcel in) {
        postId = in.readLong();
        postDate = in.readString();
        postTitle = in.readString();
        channelId = in.readString();
        channelName = in.readString();
        channelLogo = in.readString();
        thumbnailUrl = in.readString();
        feedLiked = in.readInt();
        videoUrl = in.readString();
        feedLikeCount = in.readLong();
        feedCommentCount = in.readLong();
        guid = in.readString();
        // Passes Uri's class loader so that readParcelable can find Uri's CREATOR when rebuilding
        // the stored value.
        videoUri = in.readParcelable(Uri.class.getClassLoader());
        postDescription = in.readString();
    }

    public static final Creator<CategoryPostsModel> CREATOR = new Creator<CategoryPostsModel>() {
        @Override
        public CategoryPostsModel createFromParcel(Parcel in) {
            return new CategoryPostsModel(in);
        }

        @Override
        public CategoryPostsModel[] newArray(int size) {
            return new CategoryPostsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(postId);
        parcel.writeString(postDate);
        parcel.writeString(postTitle);
        parcel.writeString(channelId);
        parcel.writeString(channelName);
        parcel.writeString(channelLogo);
        parcel.writeString(thumbnailUrl);
        parcel.writeInt(feedLiked);
        parcel.writeString(videoUrl);
        parcel.writeLong(feedLikeCount);
        parcel.writeLong(feedCommentCount);
        parcel.writeString(guid);
        parcel.writeParcelable(videoUri,i);
        parcel.writeString(postDescription);
    }
}
