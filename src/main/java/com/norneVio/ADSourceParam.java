/*
 * Holds a network's app ID and key, both fixed at construction; GDTNativeAgent reads only the app
 * ID.
 */
package com.norneVio;

/**
 * The host app's account at one ad network.
 */
public class ADSourceParam {

    private final String mAppId;
    private final String mAppKey;

    public ADSourceParam(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
