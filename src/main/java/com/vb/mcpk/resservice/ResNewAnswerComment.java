/*
 * Gson target for a new answer or comment response, holding the flag, status and message plus one
 * nested NewAnswerComment as data.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;

public class ResNewAnswerComment {
    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public NewAnswerComment data;

    public class NewAnswerComment {
        /**
         * Accepts either post_id or forum_discussion_id, so one class reads both JSON shapes.
         */
        @SerializedName(value = "post_id", alternate = {"forum_discussion_id"})
        public long postId;

        @SerializedName("id")
        public long id;

        /**
         * Likewise reads the text from either comment or body.
         */
        @SerializedName(value = "comment", alternate = {"body"})
        public String comment;

        @SerializedName("user_id")
        public long userId;

    }
}
