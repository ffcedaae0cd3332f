package com.symbol.emdk.barcode;

import android.content.Context;

import com.symbol.emdk.EMDKServiceConnection;

/**
 * Creates and releases the {@link BarcodeManager} for {@link com.symbol.emdk.EMDKManager}.
 */
public class BarcodeManagerHelper {

    public static BarcodeManager getInstance(Context context, EMDKServiceConnection emdkServiceConnection) {
        return new BarcodeManager();
    }

    public static void release(BarcodeManager manager) {
    }
}
