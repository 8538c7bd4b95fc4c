package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of questions; nextPageUrl is null on the last page.
 */
public class QuestionListModel {

    @SerializedName("next_page_url")
    public String nextPageUrl;

    @SerializedName("questions")
    public ArrayList<QuestionModel> questions = new ArrayList<>();
}
