/*
 * Payment result callback receiving payment info text on success, or a message on error.
 */
package com.dralatec.gamesdk.interfaces;

public interface YKPayCallback {
    public void onPaySuccess(String payInfo);

    public void onPayError(String msg);
}
