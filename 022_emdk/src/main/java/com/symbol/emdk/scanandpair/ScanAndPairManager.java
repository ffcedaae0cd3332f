package com.symbol.emdk.scanandpair;

import com.symbol.emdk.EMDKBase;

/**
 * The scan and pair feature object that {@link com.symbol.emdk.EMDKManager#getInstance} hands out.
 */
public class ScanAndPairManager extends EMDKBase {

    ScanAndPairManager() {
    }
}
