/*
 * Holds a new answer's question id, user id and body, which the constructor sets and Gson writes
 * under question_id, user_id and answer_body.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

public class NewAnswerModel {

    @SerializedName("question_id")
    public long question_id;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("answer_body")
    public String answer_body;

    public NewAnswerModel(long question_id, long user_id, String answer_body){

        this.question_id = question_id;
        this.userId = user_id;
        this.answer_body = answer_body;
    }
}
