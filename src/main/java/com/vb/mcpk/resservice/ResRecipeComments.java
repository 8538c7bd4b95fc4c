/*
 * Gson target for a recipe-comments response, whose data is one RecipeCommentsPagination object
 * next to the flag, status and message.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.RecipeCommentsPagination;

public class ResRecipeComments {
    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public RecipeCommentsPagination data;
}
