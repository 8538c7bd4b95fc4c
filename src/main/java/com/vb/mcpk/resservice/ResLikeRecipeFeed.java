/*
 * Gson target for a like-recipe response, whose data holds one RecipeInfoModel next to the flag,
 * status and message.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.RecipeInfoModel;

public class ResLikeRecipeFeed {
    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public RecipeInfoModel data;
}
