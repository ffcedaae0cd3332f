package com.symbol.emdk.payment;

import com.symbol.emdk.EMDKBase;

/**
 * The payment feature object that {@link com.symbol.emdk.EMDKManager#getInstance} hands out.
 */
public class PaymentManager extends EMDKBase {

    PaymentManager() {
    }
}
