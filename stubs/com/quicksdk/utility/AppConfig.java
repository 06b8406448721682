// Stand-in for QuickSDK's AppConfig: the host's configuration for the channel (APPID, LOGIN_KEY, PAY_KEY),
// put in by the host with setConfigValue.
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private final Map<String, String> values = new HashMap<>();

    public static AppConfig getInstance() {
        return instance;
    }

    public synchronized void setConfigValue(String name, String value) {
        values.put(name, value);
    }

    /** The value the host put under this name, or null. */
    public synchronized String getConfigValue(String name) {
        return values.get(name);
    }
}
