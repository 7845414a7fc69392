/*
 * A plain holder the game fills before WELMERIX.report. WELMERIXGameRoleInfo reads all five
 * strings when the request is sent, so every value goes out as text.
 */
package com.welmerix.sdk.model;

/**
 * The game role a game reports with WELMERIX.report.
 */
public class TSRoleInfo {

    private String areaCode;
    private String areaName;
    private String roleCode;
    private String roleName;
    /**
     * The level is held as a String, so the game must turn a numeric level into text itself, for
     * example 30 into "30".
     */
    private String roleLevel;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /** @return the role's id in the game; the server refuses an empty one ("RoelError"). */
    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
