/*
 * Defines a Binder interface with three remote calls and the code that carries them between
 * processes: processing a command string with data, registering a key-event callback with a list
 * of strings, and unregistering. Stub is the receiving side: onTransact reads each call's
 * arguments from the incoming Parcel, calls the matching abstract method and writes its result.
 * Proxy is the calling side: it writes the interface token and arguments, sends them with transact
 * and reads the reply. asInterface chooses between the two, so transaction codes and the
 * write/read order must stay identical in both classes.
 */
package com.zalvidor.emdk.datawedge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDWServiceBinder extends IInterface
{
    public static abstract class Stub extends Binder implements IDWServiceBinder
    {
        private static final String DESCRIPTOR = "com.zalvidor.emdk.datawedge.IDWServiceBinder";
        /**
         * Codes must match between Proxy's transact calls and onTransact; they start at 1, which
         * equals IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_processCommand = 1;
        static final int TRANSACTION_registerKeyEvent = 2;
        static final int TRANSACTION_unRegisterKeyEvent = 3;

        public Stub()
        {
            // Registers this object as the local implementation for the descriptor, so
            // queryLocalInterface in asInterface can return it directly within the same process.
            attachInterface(this, "com.zalvidor.emdk.datawedge.IDWServiceBinder");
        }

        public static IDWServiceBinder asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            // A binder from this process yields the object itself and calls run as plain method
            // calls; any other binder is wrapped in a Proxy that marshals each call.
            IInterface iinterface = binder.queryLocalInterface("com.zalvidor.emdk.datawedge.IDWServiceBinder");
            if (iinterface != null && (iinterface instanceof IDWServiceBinder))
                return (IDWServiceBinder)iinterface;
            else
                return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch (code)
            {
            // INTERFACE_TRANSACTION is the framework's descriptor query and is answered with the
            // interface name.
            case INTERFACE_TRANSACTION: 
                reply.writeString("com.zalvidor.emdk.datawedge.IDWServiceBinder");
                return true;

            case TRANSACTION_processCommand:
                // enforceInterface checks the token Proxy writes with writeInterfaceToken and
                // throws if it does not match.
                data.enforceInterface("com.zalvidor.emdk.datawedge.IDWServiceBinder");
                // Java evaluates arguments left to right, so the first string read is the command
                // and the second the data, matching Proxy.processCommand's write order.
                String result = processCommand(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;

            case TRANSACTION_registerKeyEvent:
                data.enforceInterface("com.zalvidor.emdk.datawedge.IDWServiceBinder");
                // The callback binder is read before the string list, in the order Proxy writes
                // them.
                boolean registered = registerKeyEvent(IDWKeyEventCallback.Stub.asInterface(data.readStrongBinder()), data.createStringArrayList());
                reply.writeNoException();
                // Booleans travel as int 1 or 0; Proxy turns any non-zero value back into true.
                reply.writeInt(registered ? 1 : 0);
                return true;

            case TRANSACTION_unRegisterKeyEvent:
                data.enforceInterface("com.zalvidor.emdk.datawedge.IDWServiceBinder");
                boolean unregistered = unRegisterKeyEvent();
                reply.writeNoException();
                reply.writeInt(unregistered ? 1 : 0);
                return true;
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDWServiceBinder
        {
                private final IBinder mRemote;

                Proxy(IBinder remote)
                {
                    this.mRemote = remote;
                }

                public IBinder asBinder()
                {
                    return this.mRemote;
                }

                public String getInterfaceDescriptor()
                {
                    return "com.zalvidor.emdk.datawedge.IDWServiceBinder";
                }

                public String processCommand(String command, String data)
                    throws RemoteException
                {
                    // Parcels come from the shared pool and are recycled in finally, even when
                    // transact or readException throws.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        _data.writeInterfaceToken("com.zalvidor.emdk.datawedge.IDWServiceBinder");
                        _data.writeString(command);
                        _data.writeString(data);
                        // Flags 0 make this a two-way call: the thread blocks until the remote
                        // onTransact has written the reply.
                        this.mRemote.transact(TRANSACTION_processCommand, _data, _reply, 0);
                        // readException rethrows an exception the remote side reported in place of
                        // writeNoException, before the result is read.
                        _reply.readException();
                        return _reply.readString();
                    }
                    finally
                    {
                        _reply.recycle();
                        _data.recycle();
                    }
                }

                public boolean registerKeyEvent(IDWKeyEventCallback keyEvntCallback, List<String> keyListeners)
                    throws RemoteException
                {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        _data.writeInterfaceToken("com.zalvidor.emdk.datawedge.IDWServiceBinder");
                        // A null callback is sent as a null binder instead of causing a
                        // NullPointerException here.
                        _data.writeStrongBinder(keyEvntCallback != null ? keyEvntCallback.asBinder() : null);
                        _data.writeStringList(keyListeners);
                        this.mRemote.transact(TRANSACTION_registerKeyEvent, _data, _reply, 0);
                        _reply.readException();
                        return _reply.readInt() != 0;
                    }
                    finally
                    {
                        _reply.recycle();
                        _data.recycle();
                    }
                }

                public boolean unRegisterKeyEvent()
                    throws RemoteException
                {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        _data.writeInterfaceToken("com.zalvidor.emdk.datawedge.IDWServiceBinder");
                        this.mRemote.transact(TRANSACTION_unRegisterKeyEvent, _data, _reply, 0);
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

    public abstract String processCommand(String command, String data)
            throws RemoteException;

    public abstract boolean registerKeyEvent (IDWKeyEventCallback keyEvntCallback, List<String> keyListeners) throws RemoteException;

    public abstract boolean unRegisterKeyEvent() throws RemoteException;
}
