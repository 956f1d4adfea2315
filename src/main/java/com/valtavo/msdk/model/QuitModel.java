/*
 * With no setters, the fields stay null unless a JSON library fills them by reflection.
 */
package com.valtavo.msdk.model;

/**
 * The exit dialog's image and the page it links to.
 */
public class QuitModel {

    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
