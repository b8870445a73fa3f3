/*
 * Holder for one role report that UnionSDKUserInterface passes to the channel plugin, plus a
 * static check of the fields a report needs. All fields are strings starting as "", and
 * DetectionParam tests them in a fixed order, returning the message for the first one that fails.
 */
package com.bh.sdk;

/**
 * 角色信息，在选择角色和角色升级时由游戏填写
 */
public class RoleInfo {

	private String sendtype = "";
	private String playerid = "";
	private String rolename = "";
	private String rolelevel = "";
	private String viplevel = "";
	private String serverid = "";
	private String laborunion = "";
	private String servername = "";
	private String roleCreateTime = "";
	private String roleLevelMTime = "";
	private String extension = "";

	public String getSendtype() {
		return sendtype;
	}

	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public String getPlayerid() {
		return playerid;
	}

	public void setPlayerid(String playerid) {
		this.playerid = playerid;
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

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getLaborunion() {
		return laborunion;
	}

	public void setLaborunion(String laborunion) {
		this.laborunion = laborunion;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public String getRoleLevelMTime() {
		return roleLevelMTime;
	}

	public void setRoleLevelMTime(String roleLevelMTime) {
		this.roleLevelMTime = roleLevelMTime;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * 检测角色参数，通过时返回"success"，否则返回第一个异常字段的说明
	 */
	public static String DetectionParam(RoleInfo roleinfo) {
		// Checks run in this order and stop at the first failure, so a role with a bad sendtype
		// and an empty playerid reports only the sendtype message. A sendtype of "" fails here as
		// a non-integer, not as empty.
		if (!isInteger(roleinfo.getSendtype()))
			return "sendtype must be an integer";
		if (!isInteger(roleinfo.getRolelevel()))
			return "rolelevel must be an integer";
		if (isEmpty(roleinfo.getPlayerid()))
			return "playerid is empty";
		if (isEmpty(roleinfo.getRolename()))
			return "rolename is empty";
		if (isEmpty(roleinfo.getServerid()))
			return "serverid is empty";
		if (isEmpty(roleinfo.getServername()))
			return "servername is empty";
		// viplevel, laborunion, the two times and extension are not checked, so any value in them,
		// even null, passes.
		return "success";
	}

	private static boolean isEmpty(String value) {
		// Whitespace-only text counts as empty: "  " trims to "" and fails.
		return value == null || value.trim().isEmpty();
	}

	private static boolean isInteger(String value) {
		// Integer.parseInt accepts an optional sign but not spaces or values past int range: "+7"
		// passes, " 7" and "2147483648" fail, and null throws NumberFormatException, so it fails
		// too.
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
