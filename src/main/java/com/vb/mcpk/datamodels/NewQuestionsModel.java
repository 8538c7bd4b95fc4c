/*
 * Holds a question's title, description, user id and optional question id for Gson to write,
 * always with a category_id of 2.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

public class NewQuestionsModel {

    /**
     * This field is final with a constant initializer, so every instance sends 2, and Gson still
     * serializes it as a field.
     */
    @SerializedName("category_id")
    public final int categoryId = 2;

    @SerializedName("title")
    public String title;

    @SerializedName("question_id")
    public long questionId;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("description")
    public String description;

    public NewQuestionsModel (String title, long question_id, String description, long user_id){

        this.title = title;
        this.questionId = question_id;
        this.userId = user_id;
        this.description = description;
    }

    /**
     * Leaves questionId at 0, which Gson still writes because the field is a primitive.
     */
    public NewQuestionsModel(String title, String description, long user_id){

        this.title = title;
        this.userId = user_id;
        this.description = description;
    }
}
