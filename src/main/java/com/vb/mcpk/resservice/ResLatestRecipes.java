package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.LatestRecipes;

import java.util.ArrayList;

/**
 * Gson envelope of the latest-recipes call: each category with its newest recipes in full.
 */
public class ResLatestRecipes {

    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ArrayList<LatestRecipes> categoryRecipies;
}
