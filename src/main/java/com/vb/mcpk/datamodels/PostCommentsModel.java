/*
 * Holds one comment as four strings that Gson fills from JSON and that move between screens as a
 * Parcel; the Parcel constructor reads them back in the same order writeToParcel writes them.
 */
package com.vb.mcpk.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a post (older comment list): who wrote it, the text, the date and the writer's
 * picture.
 */
public class PostCommentsModel implements Parcelable {

    @SerializedName("name")
    public String name;

    @SerializedName("content")
    public String content;

    @SerializedName("date")
    public String date;

    @SerializedName("url")
    public String url;

    /**
     * Reads name, content, date and url in that order; changing the order here or in writeToParcel
     * alone would swap the fields on the receiving side.
     */
    protected PostCommentsModel(Parcel in) {
        name = in.readString();
        content = in.readString();
        date = in.readString();
        url = in.readString();
    }

    public static final Creator<PostCommentsModel> CREATOR = new Creator<PostCommentsModel>() {
        @Override
        public PostCommentsModel createFromParcel(Parcel in) {
            return new PostCommentsModel(in);
        }

        @Override
        public PostCommentsModel[] newArray(int size) {
            return new PostCommentsModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(content);
        parcel.writeString(date);
        parcel.writeString(url);
    }
}
