/*
 * Carries one answer with its id, question id, body, author id, posting time, vote data, comments
 * and user, which Gson fills from JSON. It is passed between Android components as a Parcelable.
 * Parcel values carry no names, so writeToParcel and the Parcel constructor must handle the fields
 * in the same order. The nested comments and user are rebuilt through their own CREATOR or class
 * loader.
 */
package com.vb.mcpk.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnswersModel implements Parcelable {

    @SerializedName("id")
    public long id;

    @SerializedName("forum_discussion_id")
    public long questionId;

    @SerializedName("body")
    public String body;

    @SerializedName("userId")
    public int userId;

    @SerializedName("posted_at")
    public String postedAt;

    @SerializedName("my_vote")
    public int myVote;

    @SerializedName("total_votes")
    public int totalVotes;

    /**
     * Starts as an empty list, so Gson's no-arg construction leaves a list even when the JSON has
     * no answer_comments key; the Parcel constructor replaces it with the list it reads back.
     */
    @SerializedName("answer_comments")
    public ArrayList<CommentsModel> comments = new ArrayList<>();

    @SerializedName("user")
    public UserInfoModel user;

    public AnswersModel() {
    }

    protected AnswersModel(Parcel in) {
        id = in.readLong();
        questionId = in.readLong();
        body = in.readString();
        userId = in.readInt();
        postedAt = in.readString();
        myVote = in.readInt();
        totalVotes = in.readInt();
        // Reads the list written by writeTypedList, building each element with
        // CommentsModel.CREATOR.
        comments = in.createTypedArrayList(CommentsModel.CREATOR);
        user = in.readParcelable(UserInfoModel.class.getClassLoader());
    }

    public static final Creator<AnswersModel> CREATOR = new Creator<AnswersModel>() {
        @Override
        public AnswersModel createFromParcel(Parcel in) {
            return new AnswersModel(in);
        }

        @Override
        public AnswersModel[] newArray(int size) {
            return new AnswersModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(questionId);
        parcel.writeString(body);
        parcel.writeInt(userId);
        parcel.writeString(postedAt);
        parcel.writeInt(myVote);
        parcel.writeInt(totalVotes);
        parcel.writeTypedList(comments);
        parcel.writeParcelable(user,i);
    }
}
