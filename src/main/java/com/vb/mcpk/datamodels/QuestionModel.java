/*
 * Holds one forum question that Gson fills from JSON and that screens pass as a Parcel. The two
 * Parcel methods must agree field by field in type as well as in order: a long, three strings, a
 * string list, a nested Parcelable, three ints and a typed list of answers.
 */
package com.vb.mcpk.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A forum question with its author, tags, votes and (in the detail answer) its answers; passed
 * between screens as a Parcel.
 */
public class QuestionModel implements Parcelable {

    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String question;

    @SerializedName("description")
    public String description;

    @SerializedName("posted_at")
    public String postedAt;

    @SerializedName("tags")
    public ArrayList<String> tags = new ArrayList<>();

    @SerializedName("user")
    public UserInfoModel user;

    /**
     * The current user's vote: 0 none, 1 up, 2 down.
     */
    @SerializedName("my_vote")
    public int myVote;

    @SerializedName("total_votes")
    public int totalVotes;

    @SerializedName("total_answers")
    public int totalAnswers;

    @SerializedName("answers")
    public ArrayList<AnswersModel> answers = new ArrayList<>();

    public QuestionModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected QuestionModel(Parcel in) {
        id = in.readLong();
        question = in.readString();
        description = in.readString();
        postedAt = in.readString();
        // createStringArrayList returns null when a null list was written, so tags can be null
        // after a round trip even though the field starts empty.
        tags = in.createStringArrayList();
        // UserInfoModel's class loader lets the Parcel find that class's CREATOR; a null user
        // written by writeParcelable reads back as null.
        user = in.readParcelable(UserInfoModel.class.getClassLoader());
        myVote = in.readInt();
        totalVotes = in.readInt();
        totalAnswers = in.readInt();
        // Rebuilt through AnswersModel.CREATOR, which must read exactly what each answer's
        // writeToParcel wrote; a null list written by writeTypedList also reads back as null.
        answers = in.createTypedArrayList(AnswersModel.CREATOR);
    }

    public static final Creator<QuestionModel> CREATOR = new Creator<QuestionModel>() {
        @Override
        public QuestionModel createFromParcel(Parcel in) {
            return new QuestionModel(in);
        }

        @Override
        public QuestionModel[] newArray(int size) {
            return new QuestionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(question);
        parcel.writeString(description);
        parcel.writeString(postedAt);
        parcel.writeStringList(tags);
        parcel.writeParcelable(user, i);
        parcel.writeInt(myVote);
        parcel.writeInt(totalVotes);
        parcel.writeInt(totalAnswers);
        parcel.writeTypedList(answers);
    }
}
