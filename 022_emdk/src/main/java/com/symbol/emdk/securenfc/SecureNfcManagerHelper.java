package com.symbol.emdk.securenfc;

import android.content.Context;

import com.symbol.emdk.EMDKServiceConnection;

/**
 * Creates and releases the {@link SecureNfcManager} for {@link com.symbol.emdk.EMDKManager}.
 */
public class SecureNfcManagerHelper {

    public static SecureNfcManager getInstance(Context context, EMDKServiceConnection emdkServiceConnection) throws SecureNfcException {
        return new SecureNfcManager(context, emdkServiceConnection);
    }

    public static void release(SecureNfcManager secureNfcManager) {
        secureNfcManager.release();
    }
}
