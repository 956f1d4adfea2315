/*
 * Holds the game's current server and role as a mutable bean, with every value kept as a String,
 * including the levels and remainder. Nothing is checked or converted on the way in. toString
 * lists all seven fields for logging and prints null for any field the game has not set.
 */
package com.valtavo.msdk.model;

/**
 * The game's role, filled by the game through the setters.
 */
public class RoleModel {

    /**
     * Numeric values such as levels are kept as the text given, with no parsing or range check,
     * and every field is null until its setter is called.
     */
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String viplevel;
    private String remainder;

    public RoleModel() {
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getViplevel() {
        return viplevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public String getRemainder() {
        return remainder;
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as the text null, so a fresh instance logs as
        // RoleModel{serverid=null, servername=null, ...} until the game fills it in.
        return "RoleModel{serverid=" + serverid + ", servername=" + servername + ", roleid=" + roleid
                + ", rolename=" + rolename + ", rolelevel=" + rolelevel + ", viplevel=" + viplevel
                + ", remainder=" + remainder + "}";
    }
}
