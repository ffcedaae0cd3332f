package com.zalvidor.emdk.datawedge;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the input method's callback: the service injects text as keystrokes and
 * tells whether a viewfinder is running. Stub serves calls in the input method, Proxy sends them.
 */
public interface IIMSCallback extends IInterface
{
    public static abstract class Stub extends Binder implements IIMSCallback
    {
        private static final String DESCRIPTOR = "com.zalvidor.emdk.datawedge.IIMSCallback";
        static final int TRANSACTION_inject = 1;
        static final int TRANSACTION_setVFRunning = 2;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIMSCallback asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iinterface instanceof IIMSCallback)
                return (IIMSCallback)iinterface;
            return new Proxy(binder);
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
            case TRANSACTION_inject:
                data.enforceInterface(DESCRIPTOR);
                inject(data.readString(), data.readBundle(getClass().getClassLoader()));
                reply.writeNoException();
                return true;
            case TRANSACTION_setVFRunning:
                data.enforceInterface(DESCRIPTOR);
                setVFRunning(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IIMSCallback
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

            public void inject(String text, Bundle params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    _data.writeBundle(params);
                    mRemote.transact(TRANSACTION_inject, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setVFRunning(boolean running) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(running ? 1 : 0);
                    mRemote.transact(TRANSACTION_setVFRunning, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public abstract void inject(String text, Bundle params) throws RemoteException;

    public abstract void setVFRunning(boolean running) throws RemoteException;
}
