/*
 * A plain bean that fastjson fills through its no-argument constructor and its setters. toString
 * serializes it back through the getters, so it prints as JSON with the keys menu_name, icon,
 * selected_icon, base_url and is_show.
 */
package com.valtavo.msdk.model;

import com.alibaba.fastjson.JSON;

/**
 * An item of the floating ball's menu ("center"), filled by fastjson; shown when is_show is 1.
 */
public class BallMenuModel {

    private String menu_name;
    private String icon;
    private String selected_icon;
    private String base_url;
    /**
     * An int, so a missing key leaves 0 and the item is hidden.
     */
    private int is_show;

    /**
     * fastjson needs this constructor to instantiate the item before setting its fields.
     */
    public BallMenuModel() {
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSelected_icon() {
        return selected_icon;
    }

    public void setSelected_icon(String selected_icon) {
        this.selected_icon = selected_icon;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    @Override
    public String toString() {
        // Produces the JSON form of all five fields, null ones included only as fastjson's
        // defaults allow.
        return JSON.toJSONString(this);
    }
}
