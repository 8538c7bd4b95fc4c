package com.vb.mcpk.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A user: the login answer (with its token and verification state), the author of a question,
 * answer or comment, and the request body that carries only the user id.
 */
public class UserInfoModel implements Parcelable {

    /**
     * Request bodies send "user_id"; answers and comments from the server may name it "id" or
     * "userId".
     */
    @SerializedName(value = "user_id", alternate = {"id", "userId"})
    public long userId;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("profile_pic")
    public String profilePic;

    @SerializedName("status")
    public String status;

    /**
     * The login token; only the login, sign-up, verify and profile answers carry it.
     */
    @SerializedName("token")
    public String token;

    /**
     * 1 when the email address is verified, else 0.
     */
    @SerializedName("is_verified")
    public int isVerified;

    /**
     * Local only, never sent: the colour of the name's letter avatar.
     */
    public transient int userNameColor;

    public UserInfoModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected UserInfoModel(Parcel in) {
        userId = in.readLong();
        name = in.readString();
        email = in.readString();
        profilePic = in.readString();
        status = in.readString();
        token = in.readString();
        isVerified = in.readInt();
        userNameColor = in.readInt();
    }

    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            return new UserInfoModel(in);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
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
        parcel.writeLong(userId);
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeString(profilePic);
        parcel.writeString(status);
        parcel.writeString(token);
        parcel.writeInt(isVerified);
        parcel.writeInt(userNameColor);
    }
}
