/*
 * Gson target for a question-list response, whose data is one QuestionListModel object rather than
 * a JSON array.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.QuestionListModel;

public class ResQuestionList {

    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public QuestionListModel data;

}
