/*
 * An immutable notice whose fields are set only by the constructor. hour is stored but has no
 * getter, so only alert_text and is_quit can be read.
 */
package com.valtavo.msdk.model;

/**
 * The heartbeat's play-time notice; is_quit other than 0 ends the game once the notice is
 * confirmed.
 */
public class AntiAddictionModel {

    private String alert_text;
    /**
     * The game is ended on confirm for any value other than 0.
     */
    private int is_quit;
    private String hour;

    public AntiAddictionModel(String alert_text, int is_quit, String hour) {
        this.alert_text = alert_text;
        this.is_quit = is_quit;
        this.hour = hour;
    }

    public String getAlert_text() {
        return alert_text;
    }

    public int getIs_quit() {
        return is_quit;
    }
}
