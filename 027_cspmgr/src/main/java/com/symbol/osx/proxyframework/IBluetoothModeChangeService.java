package com.symbol.osx.proxyframework;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * IBluetoothModeChangeService is the definition of the binder interface.
 * 
 */

public interface IBluetoothModeChangeService extends IInterface {

    /**
     * Sent as transaction code FIRST_CALL_TRANSACTION; the stub and proxy must keep this code
     * mapping in step.
     */
    public boolean setBluetoothMode(boolean mode) throws RemoteException;
    
    /**
     * Sent as FIRST_CALL_TRANSACTION + 1, with no arguments beyond the interface token.
     */
    public boolean getBluetoothStatus() throws RemoteException;
}
