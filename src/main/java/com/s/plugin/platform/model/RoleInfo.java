package com.s.plugin.platform.model;

/**
 * The game's current role, replaced whole by setRoleInfo and patched by level or name updates.
 */
public class RoleInfo {
	public String serverId;
	public String serverName;
	public String roleId;
	public String roleName;
	public int roleLevel;
	public String balance;
	public boolean isNewRole;
}
