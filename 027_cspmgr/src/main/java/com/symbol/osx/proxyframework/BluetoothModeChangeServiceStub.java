package com.symbol.osx.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * BluetoothModeChangeServiceStub is the binder stub/skeleton to receive the incoming
 * calls.
 * 
 */

public abstract class BluetoothModeChangeServiceStub extends Binder implements IBluetoothModeChangeService {

    // We develop our own service stub, but use the android's service
    // framework.
    // It is possible for our client (remote) within the same process.
    public static IBluetoothModeChangeService asInterface(IBinder iBinder) {

        // A null binder yields null rather than a proxy, so callers must check the result.
        if (iBinder == null) {
            return null;
        }

        // Use android service framework, to see whether the caller is
        // in the same remote process.
        IInterface local = iBinder.queryLocalInterface("com.symbol.osx.proxyframework.IBluetoothModeChangeService");

        // If client is from the same process, then
        // use it and do not involve IPC.
        if (local != null && local instanceof IBluetoothModeChangeService) {
            // Same-process callers get the object itself, and calls skip parceling entirely.
            return ((IBluetoothModeChangeService) local);
        }

        // Create our own proxy now, since the caller is
        // from a different process.
        return new BluetoothModeChangeServiceProxy(iBinder);
    }

    /**
     * Called when a client calls remote
     */
    @Override
    public boolean onTransact(int code, Parcel requestParcel, Parcel replyParcel, int flags) throws RemoteException {

        // Every case assigns this before the break, so the return is always initialized.
        boolean return_value;

        switch (code) {
        // Client is querying our desired interface
        // via its own known token.
        case INTERFACE_TRANSACTION: {
            replyParcel.writeString("com.symbol.osx.proxyframework.IBluetoothModeChangeService");
            return_value = true;
            break;
        }

        // Request layout: interface token, then one int where any nonzero value means true.
        case FIRST_CALL_TRANSACTION: {
        	// This is our calling part.
            // Make sure that we're accepting the call,
            // from the agreed interface.
            requestParcel.enforceInterface("com.symbol.osx.proxyframework.IBluetoothModeChangeService");

            // Read order must match the proxy's write order, token first, then this int.
            int mode = requestParcel.readInt();
            boolean returnResult = setBluetoothMode(mode != 0);
            // Written before the result so the proxy's readException finds the header first.
            replyParcel.writeNoException();
            replyParcel.writeInt((returnResult ? 1 : 0));

            return_value = true;
            break;
        }

        // No argument follows the token, so nothing is read before the call.
        case FIRST_CALL_TRANSACTION + 1: {
        	// This is our calling part.
            // Make sure that we're accepting the call,
            // from the agreed interface.
            requestParcel.enforceInterface("com.symbol.osx.proxyframework.IBluetoothModeChangeService");
            boolean returnResult = getBluetoothStatus();
            replyParcel.writeNoException();
            replyParcel.writeInt((returnResult ? 1 : 0));

            return_value = true;
            break;
        }

        default: {
            // Unknown codes go to Binder's default handling, which returns false for them.
            return_value = super.onTransact(code, requestParcel, replyParcel, flags);
            break;
        }
        }

        return return_value;
    }
}
