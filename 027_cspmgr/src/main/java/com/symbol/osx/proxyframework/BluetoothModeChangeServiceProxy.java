package com.symbol.osx.proxyframework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * BluetoothModeChangeServiceProxy is used to serialize the incoming call to Parcel data
 * structure, and invoke into the stub or skeleton.
 * 
 */
class BluetoothModeChangeServiceProxy implements IBluetoothModeChangeService {
    private IBinder remote;

    /**
     * Constructor.
     * 
     * @param remote
     *            remote binder.
     */
    BluetoothModeChangeServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Get binder.
     */
    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean getBluetoothStatus() throws RemoteException {
        Parcel parcelSend = Parcel.obtain();
        Parcel parcelReceive = Parcel.obtain();
        try {
            // Fill contents (in interface token).
            parcelSend.writeInterfaceToken("com.symbol.osx.proxyframework.IBluetoothModeChangeService");

            // Invoke into the stub.
            remote.transact(BluetoothModeChangeServiceStub.FIRST_CALL_TRANSACTION + 1, parcelSend, parcelReceive, 0);

            // Read exceptions (since stub might have thrown some).
            parcelReceive.readException();

            // Read the return value.
            return (parcelReceive.readInt() != 0) ? true : false;
        } finally {
            // Runs on every path, including when transact or readException throws, so pooled
            // parcels are always returned.
            parcelReceive.recycle(); // Both parcels are not needed.
            parcelSend.recycle();
        }
    }

    @Override
    public boolean setBluetoothMode(boolean mode) throws RemoteException {
        Parcel parcelSend = Parcel.obtain();
        Parcel parcelReceive = Parcel.obtain();
        try {
            // Fill contents (in interface token).
            parcelSend.writeInterfaceToken("com.symbol.osx.proxyframework.IBluetoothModeChangeService");
            // Encoded as 1 or 0; the stub treats any nonzero int as true.
            parcelSend.writeInt(mode ? 1 : 0);

            // Invoke into the stub.
            remote.transact(BluetoothModeChangeServiceStub.FIRST_CALL_TRANSACTION, parcelSend, parcelReceive, 0);

            // Read exceptions (since stub might have thrown some).
            parcelReceive.readException();

            // Read the return value.
            return (parcelReceive.readInt() == 0) ? false : true;
        } finally {
            parcelReceive.recycle(); // Both parcels are not needed.
            parcelSend.recycle();
        }
    }
}
