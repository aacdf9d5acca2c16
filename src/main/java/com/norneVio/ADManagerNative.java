/*
 * Answers agents' questions with fixed values, and the click limit is always 0.
 */
package com.norneVio;

/**
 * Values the framework's native side gives its agents.
 */
public class ADManagerNative {

    /** How many clicks the framework allows; 0 sets no limit. */
    public static int getClickLimitNum() {
        return 0;
    }
}
