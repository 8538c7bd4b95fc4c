/*
 * Gson target for a community-categories response: a success flag, status and message text, and a
 * list of CommunityCategoryModel items under data.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.CommunityCategoryModel;

import java.util.ArrayList;

public class ResCommunityCategories {
    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ArrayList<CommunityCategoryModel> data;
}
