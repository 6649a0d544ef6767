package com.example.testida;

/**
 * Stand-in for the app's hidden delayed loader called in GameSplashActivity.onCreate. It returns
 * at once and does nothing.
 */
public class delaytoload {
    public static void startup(boolean start) {
    }
}
