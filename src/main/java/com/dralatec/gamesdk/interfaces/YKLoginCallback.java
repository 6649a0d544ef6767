/*
 * Login listener that GamePresenter calls with a LoginBean on success, and through onLogout when
 * the SDK logs out.
 */
package com.dralatec.gamesdk.interfaces;

import com.dralatec.gamesdk.data.LoginBean;

public interface YKLoginCallback {
    public void onLoginSuccess(LoginBean userInfo);

    public void onLoginError(String message);

    public void onLoginCancel();

    void onLogout();
}
