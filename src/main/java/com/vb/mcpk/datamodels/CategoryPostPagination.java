/*
 * Wraps one page of category posts together with the URLs of the next and previous pages as read
 * by Gson, and can be written to and rebuilt from a Parcel. The Parcel constructor reads the two
 * URLs and then the list, in the same order writeToParcel writes them.
 */
package com.vb.mcpk.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryPostPagination implements Parcelable {

    /**
     * Stays null when the JSON has no value for next_page_url, and writeString and readString
     * carry that null through a Parcel.
     */
    @SerializedName("next_page_url")
    public String nextPageUrl;

    @SerializedName("prev_page_url")
    public String prevPageUrl;

    @SerializedName("posts")
    public ArrayList<CategoryPostsModel> posts = new ArrayList<>();


    protected CategoryPostPagination(Parcel in) {
        nextPageUrl = in.readString();
        prevPageUrl = in.readString();
        // Rebuilds the post list with CategoryPostsModel.CREATOR, matching the writeTypedList call
        // in writeToParcel.
        posts = in.createTypedArrayList(CategoryPostsModel.CREATOR);
    }

    public static final Creator<CategoryPostPagination> CREATOR = new Creator<CategoryPostPagination>() {
        @Override
        public CategoryPostPagination createFromParcel(Parcel in) {
            return new CategoryPostPagination(in);
        }

        @Override
        public CategoryPostPagination[] newArray(int size) {
            return new CategoryPostPagination[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(nextPageUrl);
        parcel.writeString(prevPageUrl);
        parcel.writeTypedList(posts);
    }
}
