/*
 * Holds one user's vote on one answer, with Gson mapping the fields to the user_id, answer_id and
 * vote JSON keys.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

public class AnswerVoteModel {

    @SerializedName("user_id")
    public long userId;

    @SerializedName("answer_id")
    public long answerId;

    @SerializedName("vote")
    public int vote;

    public AnswerVoteModel(long user_id, long answer_id, int vote){
        this.userId = user_id;
        this.answerId = answer_id;
        this.vote = vote;
    }
}
