package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.CategoriesRecipeModel;

import java.util.ArrayList;

/**
 * Gson envelope of the category list. alert is a notice for the user, empty when there is none.
 */
public class ResRecipeCategories {

    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("alert")
    public String alert;

    @SerializedName("data")
    public ArrayList<CategoriesRecipeModel> data;
}
