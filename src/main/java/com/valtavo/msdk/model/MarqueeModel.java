/*
 * Carries the scrolling notice's settings as fastjson fills them: its date and time window, its
 * repeat pacing, an on-screen offset, and its text and link. Every value is kept exactly as sent,
 * with dates and times left as strings, so any parsing, validation or range check belongs to the
 * code that reads the model.
 */
package com.valtavo.msdk.model;

/**
 * The marquee notice ("game_announce_config"), filled by fastjson. Dates are yyyy-MM-dd, interval
 * is in minutes, circle_times is plays per day.
 */
public class MarqueeModel {

    /**
     * Plain strings rather than dates, so a malformed or missing value reaches the caller
     * unchanged, and a missing one is null.
     */
    private String start_date;
    private String end_date;
    private String start_time;
    private String end_time;
    /**
     * A missing interval or circle_times reads as zero, which cannot be told apart from an
     * explicit zero sent by the server.
     */
    private int interval;
    private int circle_times;
    /**
     * The offsets also default to zero when absent.
     */
    private int distance_x;
    private int distance_y;
    private String content;
    private String link;

    public MarqueeModel() {
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCircle_times() {
        return circle_times;
    }

    public void setCircle_times(int circle_times) {
        this.circle_times = circle_times;
    }

    public int getDistance_x() {
        return distance_x;
    }

    public void setDistance_x(int distance_x) {
        this.distance_x = distance_x;
    }

    public int getDistance_y() {
        return distance_y;
    }

    public void setDistance_y(int distance_y) {
        this.distance_y = distance_y;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
