/*
 * Holds one queued request, fixed at construction except for the failure count, which is changed
 * through setCount.
 */
package com.valtavo.msdk.model;

import java.util.HashMap;

/**
 * One request of the SDK's queue; count is the number of failed sends so far.
 */
public class RequestModel {

    private String url;
    private HashMap<String, String> params;
    private String tag;
    private long time;
    private int count;

    /**
     * The params map is stored by reference, not copied, so changes the caller makes to the map
     * after queuing show up in the request.
     */
    public RequestModel(String url, HashMap<String, String> params, String tag, long time, int count) {
        this.url = url;
        this.params = params;
        this.tag = tag;
        this.time = time;
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
