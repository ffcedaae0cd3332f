package com.zalvidor.emdk.datawedge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

/**
 * Binder interface that ScanningService gives the input method (bound with no action): the input
 * method registers its IIMSCallback and hands on the trigger keys. Stub serves the input method's
 * calls in the service.
 */
public interface IKeyEventNotification extends IInterface
{
    public static abstract class Stub extends Binder implements IKeyEventNotification
    {
        private static final String DESCRIPTOR = "com.zalvidor.emdk.datawedge.IKeyEventNotification";
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_onKeyUp = 3;
        static final int TRANSACTION_onKeyDown = 4;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_registerCallback:
                data.enforceInterface(DESCRIPTOR);
                registerCallback(IIMSCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case TRANSACTION_unregisterCallback:
                data.enforceInterface(DESCRIPTOR);
                unregisterCallback();
                reply.writeNoException();
                return true;
            case TRANSACTION_onKeyUp:
            case TRANSACTION_onKeyDown:
                data.enforceInterface(DESCRIPTOR);
                int keyCode = data.readInt();
                KeyEvent event = data.readInt() != 0 ? KeyEvent.CREATOR.createFromParcel(data) : null;
                boolean result = code == TRANSACTION_onKeyDown ? onKeyDown(keyCode, event) : onKeyUp(keyCode, event);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    public abstract void registerCallback(IIMSCallback cb) throws RemoteException;

    public abstract void unregisterCallback() throws RemoteException;

    public abstract boolean onKeyUp(int keyCode, KeyEvent event) throws RemoteException;

    public abstract boolean onKeyDown(int keyCode, KeyEvent event) throws RemoteException;
}
