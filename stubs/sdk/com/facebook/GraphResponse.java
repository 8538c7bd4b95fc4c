// Stand-in for the Facebook Android SDK's GraphResponse: a Graph object or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public final JSONObject getJSONObject() {
        return jsonObject;
    }

    public final FacebookRequestError getError() {
        return error;
    }
}
