/*
 * Reads a numeric code and message from a nested "status" object, or from the given object itself
 * when there is no "status" key. A missing key is only logged and leaves the remaining fields at
 * their defaults, 0 and null.
 */
package net.garrator.stb;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Status implements Endpoints {
    private int code;
    private String message;

    public Status(JSONObject status) {
        try {
            JSONObject statusObject;

            if(status.has("status")) {
                statusObject = status.getJSONObject("status");
            }
            else {
                statusObject = status;
            }

            code = statusObject.getInt("code");
            message = statusObject.getString("msg");
            // The value is discarded; a missing "query" still throws, but only after code and
            // message have been set, so both are kept.
            statusObject.getString("query");
        } catch (JSONException e) {
            Log.e("Status", "JSON exception " + e.toString());
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
