/*
 * Reads a box reply shaped as {"return": {"response": ..., "data": ...}}, parsing the response
 * string as a decimal code and the data string as a hexadecimal value. A missing key is only
 * logged and leaves that field at its default, -1 or 0. Both parses share one try, so a bad
 * response string stops the data from being parsed.
 */
package net.garrator.stb;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalStrength implements Marker {

    private static final String TAG = SignalStrength.class.getName();

    private int responseCode=-1;
    private int dataValue=0;

    JSONObject returnObject;

    /**
     * Create a SignalStrength object from a valid JSON object.
     *
     * @param resp JSON object returned by the STB.
     */

    public SignalStrength(JSONObject resp) {
        try {
            if (resp.has("return")) {
                returnObject = resp.getJSONObject("return");

                if (returnObject.has("response")) {
                    String responseString = returnObject.getString("response");
                    parseResponse(responseString);
                } else {
                    Log.d(TAG, "RESPONSE not found");
                }
                if (returnObject.has("data")) {
                    String dataString = returnObject.getString("data");
                    parseData(dataString);
                } else {
                    Log.d(TAG, "DATA not found");
                }
            }
            else {
                Log.d(TAG, "Return not found");
            }

        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "JSON exception " + e.toString());
        }
    }

    private void parseData( String data) {
        // Hexadecimal, so "1F" gives 31 and "ff" gives 255; text that is not hex throws
        // NumberFormatException, which the constructor catches.
        dataValue = Integer.valueOf(data, 16);
    }

    private void parseResponse( String data ){
        // Decimal, so "244" gives 244 and isReady returns true.
        responseCode = Integer.valueOf(data, 10);
    }

    public int getData() { return dataValue; }

    public int getResponse() { return responseCode; }

    /**
     * @return true if the response code is 244
     */

    public boolean isReady() {
        return responseCode == 244;
    }
}
