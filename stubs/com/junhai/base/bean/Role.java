/* Stand-in for the channel SDK (com.junhai), a sign-in and billing service that can't be had here. */
package com.junhai.base.bean;

public class Role {
    public String serverId, serverName, roleId, roleName, roleLevel, rebirthLevel, vipLevel, balance,
            partyName, specificServerId, combatPower;
    public long roleCreateTime, roleUpdateTime;
    public int serverStartTime;

    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRebirthLevel(String rebirthLevel) { this.rebirthLevel = rebirthLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setRoleUpdateTime(long roleUpdateTime) { this.roleUpdateTime = roleUpdateTime; }
    public void setSpecificServerId(String specificServerId) { this.specificServerId = specificServerId; }
    public void setServerStartTime(int serverStartTime) { this.serverStartTime = serverStartTime; }
    public void setCombatPower(String combatPower) { this.combatPower = combatPower; }
}
