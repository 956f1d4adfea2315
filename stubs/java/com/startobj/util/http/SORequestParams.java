// Stand-in for the outside utility library com.startobj.util: a URL with its query parameters.
package com.startobj.util.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class SORequestParams {
    private final String url;
    private final Map<String, String> params;

    public SORequestParams(String url, Map<String, String> params) {
        this.url = url;
        this.params = new TreeMap<>(params);
    }

    public String getUrl() {
        return url;
    }

    /** {@code k1=v1&k2=v2}, URL-encoded UTF-8, sorted by key, no leading "?". */
    public String getParamsStr() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        return sb.toString();
    }

    private static String enc(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
