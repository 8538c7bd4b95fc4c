/*
 * Gson target for a question-detail response, whose data holds one QuestionModel next to the flag,
 * status and message.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.QuestionModel;

public class ResQuestionDetail {
    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public QuestionModel data;
}
