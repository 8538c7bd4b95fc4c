/*
 * Carries one page of posts together with the server's status fields, and moves that envelope
 * through a Parcel. writeToParcel packs isResponse as one byte, then status, message and the page.
 * The protected constructor reads these back in exactly that order, so the two methods must change
 * together. CREATOR lets Android rebuild the envelope on the receiving side.
 */
package com.vb.mcpk.resservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.CategoryPostPagination;

/**
 * Gson envelope of the feed, category, search and recommended calls: one page of posts in data.
 * Parcelable so that a first page can travel in an Intent.
 */
public class ResHomePosts implements Parcelable {

    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public CategoryPostPagination data;

    protected ResHomePosts(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        isResponse = in.readByte() != 0;
        status = in.readString();
        message = in.readString();
        // The page class's own loader lets readParcelable find CategoryPostPagination; a page
        // written as null reads back as null.
        data = in.readParcelable(CategoryPostPagination.class.getClassLoader());
    }

    public static final Creator<ResHomePosts> CREATOR = new Creator<ResHomePosts>() {
        @Override
        public ResHomePosts createFromParcel(Parcel in) {
            return new ResHomePosts(in);
        }

        @Override
        public ResHomePosts[] newArray(int size) {
            return new ResHomePosts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (isResponse ? 1 : 0));
        parcel.writeString(status);
        parcel.writeString(message);
        parcel.writeParcelable(data, i);
    }
}
