// Stands in for the JuHe aggregation SDK, which cannot be had: it hands every call on to this app's channel SDK XiPuSDK.
package com.sjjh.utils;

/** The login result that MainActivity passes on to Lua. */
public class JuHeUserInfo {
    private final String code;
    private final String channel_id;
    private final String channel_name;
    private final String channel_userid;
    private final String channel_extexds;
    private final String juhe_userid;
    private final String juhe_nickname;
    private final String juhe_username;
    private final String juhe_token;

    public JuHeUserInfo(String code, String channel_id, String channel_name, String channel_userid, String channel_extexds,
                        String juhe_userid, String juhe_nickname, String juhe_username, String juhe_token) {
        this.code = code;
        this.channel_id = channel_id;
        this.channel_name = channel_name;
        this.channel_userid = channel_userid;
        this.channel_extexds = channel_extexds;
        this.juhe_userid = juhe_userid;
        this.juhe_nickname = juhe_nickname;
        this.juhe_username = juhe_username;
        this.juhe_token = juhe_token;
    }

    public String getCode() {
        return code;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getChannel_userid() {
        return channel_userid;
    }

    public String getChannel_extexds() {
        return channel_extexds;
    }

    public String getJuhe_userid() {
        return juhe_userid;
    }

    public String getJuhe_nickname() {
        return juhe_nickname;
    }

    public String getJuhe_username() {
        return juhe_username;
    }

    public String getJuhe_token() {
        return juhe_token;
    }
}
