/*
 * Stand-in for the device's vendor Wi-Fi API (/system/framework/com.symbol.fusionmanager.jar), which 004's wrapper
 * com.symbol.fusionwrapper.FusionManager loads by reflection: only what SettingsMgr's jobs reach through the wrapper,
 * the instance, the user type (the wrapper's get/setAdvancedOption "UserType") and the two enums its set-up loads.
 * The user type is the device's state, kept here: 0 (as it starts) or 1, the two types SettingsMgr sets.
 */
package com.symbol.fusionapi;

import android.content.Context;

public class FusionManager {
    private static FusionManager instance;
    private int userType;

    public static synchronized FusionManager getInstance(Context context) {
        if (instance == null) {
            instance = new FusionManager();
        }
        return instance;
    }

    public int getUserType() {
        return userType;
    }

    /** Keeps a user type of 0 or 1; any other is refused and the kept one stays. */
    public boolean setUserType(int userType) {
        if (userType != 0 && userType != 1) {
            return false;
        }
        this.userType = userType;
        return true;
    }

    /** Loaded by the wrapper's set-up; SettingsMgr's jobs read none of its constants. */
    public enum WifiSpectrumBand {
    }

    /** Loaded by the wrapper's set-up; SettingsMgr's jobs read none of its constants. */
    public enum WifiChannelType {
    }
}
