package com.symbol.emdk.payment;

import android.content.Context;

import com.symbol.emdk.EMDKServiceConnection;

/**
 * Creates and releases the {@link PaymentManager} for {@link com.symbol.emdk.EMDKManager}.
 */
public class PaymentManagerHelper {

    public static PaymentManager getInstance(Context context, EMDKServiceConnection emdkServiceConnection) {
        return new PaymentManager();
    }

    public static void release(PaymentManager manager) {
    }
}
