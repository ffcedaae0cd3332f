package com.symbol.emdk.simulscan;

import com.symbol.emdk.EMDKBase;

/**
 * The SimulScan feature object that {@link com.symbol.emdk.EMDKManager#getInstance} hands out.
 */
public class SimulScanManager extends EMDKBase {

    SimulScanManager() {
    }
}
