/*
 * Callback reporting whether the player confirmed or cancelled leaving the game.
 */
package com.dralatec.gamesdk.interfaces;

public interface YKExitCallback {
    public void onExitSuccess();

    public void onExitCancel();
}
