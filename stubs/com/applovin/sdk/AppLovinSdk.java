// Stand-in for AppLovin's AppLovinSdk: the SDK object and its settings; it starts nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /** A test's own switch: while set, every MAX ad load fails with no fill. */
    public static boolean noFill;

    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    /**
     * The context argument is ignored here.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }
}
