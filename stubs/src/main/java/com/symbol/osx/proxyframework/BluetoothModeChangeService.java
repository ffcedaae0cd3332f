/*
 * Stand-in for the device's Bluetooth mode service (action com.symbol.osx.proxyframework.IBluetoothModeChangeService):
 * whether the administrator allows Bluetooth. Its interface, Stub and Proxy are project code (027), so this binder
 * answers their wire contract: 1 setBluetoothMode(allow) -> true (disallowing turns the radio off), 2
 * getBluetoothStatus -> whether Bluetooth is allowed (allowed out of the box).
 *
 * In a test: BluetoothModeChangeService bluetooth = BluetoothModeChangeService.install();
 */
package com.symbol.osx.proxyframework;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.host.ServiceHost;

public class BluetoothModeChangeService extends Binder {
    private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.IBluetoothModeChangeService";
    public boolean allowed = true;

    /** A new Bluetooth mode service that answers the app's bindService by the action. */
    public static BluetoothModeChangeService install() {
        BluetoothModeChangeService bluetooth = new BluetoothModeChangeService();
        ServiceHost.serve(bluetooth, new ComponentName("com.symbol.osx.proxyframework", BluetoothModeChangeService.class.getName()),
                new Intent(DESCRIPTOR));
        return bluetooth;
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION && code != FIRST_CALL_TRANSACTION + 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == FIRST_CALL_TRANSACTION) {
            allowed = data.readInt() != 0;
            if (!allowed) {
                BluetoothAdapter.getDefaultAdapter().disable();
            }
        }
        reply.writeNoException();
        reply.writeInt(code == FIRST_CALL_TRANSACTION || allowed ? 1 : 0);
        return true;
    }
}
