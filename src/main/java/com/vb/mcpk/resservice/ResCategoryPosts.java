/*
 * Gson envelope for a category-posts response, holding a response flag, a status, a message and
 * the paginated post data.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.CategoryPostPagination;

public class ResCategoryPosts {

    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("data")
    public CategoryPostPagination data;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;
}
