package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.QuestionModel;

import java.util.ArrayList;

/**
 * Gson envelope whose data is the unpaged list of unanswered questions. It is null when absent.
 */
public class ResUnAnsweredQuestionList {

    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ArrayList<QuestionModel> questions;
}
