package com.symbol.emdk.barcode;

import com.symbol.emdk.EMDKBase;

/**
 * The barcode scanning feature object that {@link com.symbol.emdk.EMDKManager#getInstance} hands out.
 */
public class BarcodeManager extends EMDKBase {

    BarcodeManager() {
    }
}
