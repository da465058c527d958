/*
 * Takes the id string from a JSON object, empty when the key is absent.
 */
package com.briteria.interviewer.network;

import org.json.JSONObject;

public final class ItemRef {
    private final String id;

    public ItemRef(JSONObject json) {
        id = json.optString("id");
    }

}
