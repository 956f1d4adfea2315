/*
 * A JSONObject with a text getter that never returns null.
 */
package com.valtavo.msdk.custom.json;

import org.json.JSONException;
import org.json.JSONObject;

public class XPJSONObject extends JSONObject {

    public XPJSONObject(String json) throws JSONException {
        super(json);
    }

    /**
     * The value as text (an object or array as its JSON text); "" for a missing or null key.
     */
    public String getStringDef(String key) {
        // isNull is true for both a missing key and JSON null, so optString's "null" text is never
        // returned.
        return isNull(key) ? "" : optString(key);
    }
}
