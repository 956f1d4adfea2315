/*
 * Carries the privacy policy prompt's show flag, page URL and title as fastjson fills them.
 */
package com.valtavo.msdk.model;

/**
 * The privacy policy config, filled by fastjson; the policy screen shows when is_show is 1.
 */
public class PolicyModel {

    /**
     * An int flag rather than a boolean; a missing key leaves it at zero, which is not the showing
     * value.
     */
    private int is_show;
    private String url;
    private String title;

    public PolicyModel() {
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
