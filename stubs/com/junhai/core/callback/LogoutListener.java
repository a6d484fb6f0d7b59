/* Stand-in for the channel SDK (com.junhai), a sign-in and billing service that can't be had here. */
package com.junhai.core.callback;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutFail();
}
