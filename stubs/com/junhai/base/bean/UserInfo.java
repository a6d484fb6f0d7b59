/* Stand-in for the channel SDK (com.junhai), a sign-in and billing service that can't be had here. */
package com.junhai.base.bean;

public class UserInfo {
    public String accessToken, userId, uniqueId;

    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
}
