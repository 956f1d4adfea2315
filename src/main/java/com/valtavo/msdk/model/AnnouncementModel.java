/*
 * A plain bean that fastjson fills through its no-argument constructor and setters; every field
 * stays null when its key is absent.
 */
package com.valtavo.msdk.model;

/**
 * The announcement shown after login ("notification"), filled by fastjson. type is "txt", "img"
 * or "html"; width and height are dp as text.
 */
public class AnnouncementModel {

    private String type;
    private String title;
    private String content;
    /**
     * Kept as text; nothing here turns it into a flag.
     */
    private String can_close;
    private String url;
    /**
     * Kept as text, so a caller must parse it before using it as a size.
     */
    private String width;
    private String height;
    private String image;

    /**
     * fastjson needs this constructor to create the object before calling the setters.
     */
    public AnnouncementModel() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCan_close() {
        return can_close;
    }

    /**
     * fastjson derives the property name from the setter, so setCan_close keeps the key can_close.
     */
    public void setCan_close(String can_close) {
        this.can_close = can_close;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
