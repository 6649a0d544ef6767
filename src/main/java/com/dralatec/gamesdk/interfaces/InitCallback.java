/*
 * Callback stored by GamePresenter.onCreate to report whether SDK initialization succeeded or
 * failed.
 */
package com.dralatec.gamesdk.interfaces;

public interface InitCallback {
    /**
     * 初始化成功
     *
     */
    void onSuccess();

    /**
     * 初始化失败
     *
     */
    void onFail();
}
