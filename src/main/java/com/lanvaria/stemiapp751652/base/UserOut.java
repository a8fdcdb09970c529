/*
 * Callback pair for logout and for login.
 */
package com.lanvaria.stemiapp751652.base;

public interface UserOut {
    void onLogOut();

    void onLogin();
}
