// Stand-in for the outside utility library com.startobj.util: reads the server's {"errcode","errmsg","data"} envelope.
package com.startobj.util.http;

import org.json.JSONException;
import org.json.JSONObject;

public final class SOJsonMapper {
    private SOJsonMapper() {
    }

    /** {errmsg, data as JSON text ("" if absent or null), errcode}; throws when errcode is not 0. */
    public static String[] fromJson(String json) throws SOServertReturnErrorException, JSONException {
        JSONObject o = new JSONObject(json);
        int code = o.getInt("errcode");
        String msg = o.optString("errmsg");
        if (code != 0) throw new SOServertReturnErrorException(msg);
        Object data = o.opt("data");
        return new String[]{msg, data == null || data == JSONObject.NULL ? "" : data.toString(), String.valueOf(code)};
    }
}
