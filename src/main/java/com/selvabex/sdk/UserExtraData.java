/*
 * Holds a game role's data as the game reports it and turns it into JSON. The game fills it
 * through setters; buildNewUserExtraData makes an independent copy and getJson writes each field
 * under its own name. Only dataType and moneyNum are numbers; everything else, levels and times
 * included, stays text exactly as set.
 */
package com.selvabex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色数据. dataType: 1 选择服务器, 2 创建角色, 3 进入游戏, 4 等级提升, 9 退出角色, 10 角色改名.
 */
public class UserExtraData {

    /**
     * One of the codes listed on the class; it starts at 0, which matches none of them until
     * setDataType is called.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Text, not a number: "12" goes out in JSON as the string "12", and nothing checks that it is
     * numeric.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    private int moneyNum;
    /**
     * Both times are stored as given, with no format or unit enforced.
     */
    private String roleCreateTime;
    private String roleLevelUpTime;
    private String vip;
    private String roleGender;
    private String professionID;
    private String professionName;
    private String power;
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;

    /** A copy of the given data, so later changes by the game do not reach the channel. */
    public UserExtraData buildNewUserExtraData(UserExtraData in) {
        // A null source gives null, not an empty object.
        if (in == null) {
            return null;
        }
        // Works on in, not on this, so any instance can make the copy. All 18 fields are copied
        // here; a field added to the class must be added here and in getJson too.
        UserExtraData out = new UserExtraData();
        out.dataType = in.dataType;
        out.roleID = in.roleID;
        out.roleName = in.roleName;
        out.roleLevel = in.roleLevel;
        out.serverID = in.serverID;
        out.serverName = in.serverName;
        out.moneyNum = in.moneyNum;
        out.roleCreateTime = in.roleCreateTime;
        out.roleLevelUpTime = in.roleLevelUpTime;
        out.vip = in.vip;
        out.roleGender = in.roleGender;
        out.professionID = in.professionID;
        out.professionName = in.professionName;
        out.power = in.power;
        out.partyID = in.partyID;
        out.partyName = in.partyName;
        out.partyMasterID = in.partyMasterID;
        out.partyMasterName = in.partyMasterName;
        return out;
    }

    /**
     * JSONObject.put with a null value removes the key, so unset string fields are left out while
     * dataType and moneyNum always appear; a fresh object gives only dataType 0 and moneyNum 0.
     */
    public String getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("dataType", dataType);
        json.put("roleID", roleID);
        json.put("roleName", roleName);
        json.put("roleLevel", roleLevel);
        json.put("serverID", serverID);
        json.put("serverName", serverName);
        // Goes out as a JSON number, unlike the string fields.
        json.put("moneyNum", moneyNum);
        json.put("roleCreateTime", roleCreateTime);
        json.put("roleLevelUpTime", roleLevelUpTime);
        json.put("vip", vip);
        json.put("roleGender", roleGender);
        json.put("professionID", professionID);
        json.put("professionName", professionName);
        json.put("power", power);
        json.put("partyID", partyID);
        json.put("partyName", partyName);
        json.put("partyMasterID", partyMasterID);
        json.put("partyMasterName", partyMasterName);
        return json.toString();
    }

    /**
     * Plain accessors with no checks: null and empty strings are stored as given, and the copy and
     * the JSON see them that way.
     */
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public int getMoneyNum() { return moneyNum; }
    public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public String getRoleLevelUpTime() { return roleLevelUpTime; }
    public void setRoleLevelUpTime(String roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }
    public String getRoleGender() { return roleGender; }
    public void setRoleGender(String roleGender) { this.roleGender = roleGender; }
    public String getProfessionID() { return professionID; }
    public void setProfessionID(String professionID) { this.professionID = professionID; }
    public String getProfessionName() { return professionName; }
    public void setProfessionName(String professionName) { this.professionName = professionName; }
    public String getPower() { return power; }
    public void setPower(String power) { this.power = power; }
    public String getPartyID() { return partyID; }
    public void setPartyID(String partyID) { this.partyID = partyID; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public String getPartyMasterID() { return partyMasterID; }
    public void setPartyMasterID(String partyMasterID) { this.partyMasterID = partyMasterID; }
    public String getPartyMasterName() { return partyMasterName; }
    public void setPartyMasterName(String partyMasterName) { this.partyMasterName = partyMasterName; }
}
