package com.symbol.emdk.scanandpair;

import android.content.Context;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKServiceConnection;

/**
 * Creates and releases the {@link ScanAndPairManager} for {@link com.symbol.emdk.EMDKManager}.
 */
public class ScannerAndPairManagerHelper {

    public static ScanAndPairManager getInstance(EMDKManager emdkManager, Context context, EMDKServiceConnection emdkServiceConnection) {
        return new ScanAndPairManager();
    }

    public static void release(ScanAndPairManager manager) {
    }
}
