package com.symbol.emdk.simulscan;

import android.content.Context;

import com.symbol.emdk.EMDKServiceConnection;

/**
 * Creates and releases the {@link SimulScanManager} for {@link com.symbol.emdk.EMDKManager}.
 */
public class SimulScanManagerHelper {

    public static SimulScanManager getInstance(Context context, EMDKServiceConnection emdkServiceConnection) {
        return new SimulScanManager();
    }

    public static void release(SimulScanManager manager) {
    }
}
