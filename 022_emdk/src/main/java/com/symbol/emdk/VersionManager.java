package com.symbol.emdk;

import android.content.Context;

/**
 * Version feature of the EMDK; it shares the profile service with {@link ProfileManager}.
 */
public class VersionManager extends EMDKBase {

    private Context context;
    private EMDKServiceConnection emdkServiceConnection;

    VersionManager(Context context, EMDKServiceConnection emdkServiceConnection) {
        this.context = context;
        this.emdkServiceConnection = emdkServiceConnection;
    }

    void release() {
        context = null;
        emdkServiceConnection = null;
    }
}
