package com.zalvidor.emdk.datawedge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

/**
 * Binder interface of a client's key event callback, registered through IDWServiceBinder.registerKeyEvent.
 * Stub serves calls in the client, Proxy sends them from the service.
 */
public interface IDWKeyEventCallback extends IInterface
{
    public static abstract class Stub extends Binder implements IDWKeyEventCallback
    {
        private static final String DESCRIPTOR = "com.zalvidor.emdk.datawedge.IDWKeyEventCallback";
        static final int TRANSACTION_onKeyDown = 1;
        static final int TRANSACTION_onKeyUp = 2;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDWKeyEventCallback asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iinterface instanceof IDWKeyEventCallback)
                return (IDWKeyEventCallback)iinterface;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            if (code == TRANSACTION_onKeyDown || code == TRANSACTION_onKeyUp)
            {
                data.enforceInterface(DESCRIPTOR);
                int keyCode = data.readInt();
                KeyEvent event = data.readInt() != 0 ? KeyEvent.CREATOR.createFromParcel(data) : null;
                boolean result = code == TRANSACTION_onKeyDown ? onKeyDown(keyCode, event) : onKeyUp(keyCode, event);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            if (code == INTERFACE_TRANSACTION)
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDWKeyEventCallback
        {
            private final IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public boolean onKeyDown(int keyCode, KeyEvent event) throws RemoteException
            {
                return send(TRANSACTION_onKeyDown, keyCode, event);
            }

            public boolean onKeyUp(int keyCode, KeyEvent event) throws RemoteException
            {
                return send(TRANSACTION_onKeyUp, keyCode, event);
            }

            private boolean send(int code, int keyCode, KeyEvent event) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyCode);
                    _data.writeInt(event != null ? 1 : 0);
                    if (event != null)
                        event.writeToParcel(_data, 0);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public abstract boolean onKeyDown(int keyCode, KeyEvent event) throws RemoteException;

    public abstract boolean onKeyUp(int keyCode, KeyEvent event) throws RemoteException;
}
