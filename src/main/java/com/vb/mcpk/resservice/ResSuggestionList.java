package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.CategoryPostsModel;

import java.util.ArrayList;

/**
 * Gson envelope of the post list that search suggestions are drawn from.
 */
public class ResSuggestionList {

    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ArrayList<CategoryPostsModel> data;
}
