/*
 * Carries one comment with its id, post id, text, posting time and author, mapped from JSON by
 * Gson and passed between Android components as a Parcelable. The Parcel constructor reads the
 * fields in the same order writeToParcel writes them, ending with the nested author.
 */
package com.vb.mcpk.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentsModel implements Parcelable {

    @SerializedName("id")
    public long id;

    @SerializedName("post_id")
    public long postId;

    @SerializedName("comment")
    public String comment;

    @SerializedName("posted_at")
    public String postedAt;

    @SerializedName("user")
    public UserInfoModel user;

    public CommentsModel() {

    }

    protected CommentsModel(Parcel in) {
        id = in.readLong();
        postId = in.readLong();
        comment = in.readString();
        postedAt = in.readString();
        // UserInfoModel's class loader lets readParcelable resolve the author's CREATOR; a null
        // author written by writeParcelable comes back as null.
        user = in.readParcelable(UserInfoModel.class.getClassLoader());
    }

    public static final Creator<CommentsModel> CREATOR = new Creator<CommentsModel>() {
        @Override
        public CommentsModel createFromParcel(Parcel in) {
            return new CommentsModel(in);
        }

        @Override
        public CommentsModel[] newArray(int size) {
            return new CommentsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(postId);
        parcel.writeString(comment);
        parcel.writeString(postedAt);
        parcel.writeParcelable(user,i);
    }
}
