// Stands in for the JuHe aggregation SDK, which cannot be had: it hands every call on to this app's channel SDK XiPuSDK.
package com.sjjh.utils;

/** The marks of doJuHeSubmitGameData. */
public class JuHeConstants {
    public static final String JUHE_DATA_CREATE_ROLE = "createRole";
    public static final String JUHE_DATA_ROLE_LOGIN = "loginRole";
    public static final String JUHE_DATA_ROLE_LEVELUP = "upgradeRole";
}
