/*
 * Gson target for a posted recipe comment response, with one RecipeCommentModel under data next to
 * the flag, status and message.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.RecipeCommentModel;

public class ResNewCommentRecipeFeed {
    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public RecipeCommentModel data;
}
