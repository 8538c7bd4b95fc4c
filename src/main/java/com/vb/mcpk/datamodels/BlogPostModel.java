/*
 * Holds a blog post's title, description, thumbnail, author and date as plain strings and lets
 * them cross Android component boundaries as a Parcelable. The Parcel constructor reads the five
 * strings in the same order writeToParcel writes them, starting with the thumbnail.
 */
package com.vb.mcpk.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class BlogPostModel implements Parcelable{
    public String thumbnail;
    public String blogTitle;
    public String description;
    public String author;
    public String date;

    /**
     * Takes the title first and the thumbnail third, which differs from the field order, so
     * callers must pass arguments in the order of this signature.
     */
    public BlogPostModel(String blogTitle,String description, String thumbnail,String author,String date) {
        this.thumbnail = thumbnail;
        this.blogTitle =  blogTitle;
        this.description = description;
        this.author = author;
        this.date = date;
    }

    protected BlogPostModel(Parcel in) {
        thumbnail = in.readString();
        blogTitle = in.readString();
        description = in.readString();
        author = in.readString();
        date = in.readString();
    }

    public static final Creator<BlogPostModel> CREATOR = new Creator<BlogPostModel>() {
        @Override
        public BlogPostModel createFromParcel(Parcel in) {
            return new BlogPostModel(in);
        }

        @Override
        public BlogPostModel[] newArray(int size) {
            return new BlogPostModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match the Parcel constructor; swapping two writes would silently
        // swap those two string fields on read.
        parcel.writeString(thumbnail);
        parcel.writeString(blogTitle);
        parcel.writeString(description);
        parcel.writeString(author);
        parcel.writeString(date);
    }
}
