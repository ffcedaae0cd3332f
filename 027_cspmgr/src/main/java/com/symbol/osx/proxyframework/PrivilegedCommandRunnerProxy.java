package com.symbol.osx.proxyframework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client proxy. Each method's write order and code must match the matching case in
 * PrivilegedCommandRunnerStub.onTransact.
 */
class PrivilegedCommandRunnerProxy implements IPrivilegedCommandRunner {
    private IBinder remote;
    
    PrivilegedCommandRunnerProxy(IBinder token) {
        this.remote = token;
    }
    
    @Override
    public IBinder asBinder() {
        return this.remote;
    }
    
    @Override
    public int execute(String cmd) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int execResult = 0;
        try {
            data.writeInterfaceToken("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
            data.writeString(cmd);
            // Flags 0 makes the call synchronous, so reply holds the result once transact returns.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            execResult = reply.readInt();
        } finally {
            // Both parcels go back to the pool in finally, so an exception cannot leak them.
            reply.recycle();
            data.recycle();
        }
        return execResult;
    }
    
    @Override
    public int exit(int handle, int timeoutms) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int execResult = 0;
        try {
            data.writeInterfaceToken("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
            data.writeInt(handle);
            data.writeInt(timeoutms);
            this.remote.transact(6, data, reply, 0);
            reply.readException();
            execResult = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return execResult;
    }
    
    @Override
    public int readError(int handle, byte[] buffer, int timeoutms) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int execResult = 0;
        try {
            data.writeInterfaceToken("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
            data.writeInt(handle);
            if (buffer == null) {
                // -1 tells the stub no buffer was sent, so it passes null to the implementation.
                data.writeInt(-1);
            } else {
                data.writeInt(buffer.length);
            }
            data.writeInt(timeoutms);
            this.remote.transact(4, data, reply, 0);
            reply.readException();
            execResult = reply.readInt();
            // Copies the returned bytes into the caller's buffer, so buffer is an output argument.
            reply.readByteArray(buffer);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return execResult;
    }
    
    @Override
    public int readOutput(int handle, byte[] buffer, int timeoutms) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int execResult = 0;
        try {
            data.writeInterfaceToken("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
            data.writeInt(handle);
            if (buffer == null) {
                data.writeInt(-1);
            } else {
                data.writeInt(buffer.length);
            }
            data.writeInt(timeoutms);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
            execResult = reply.readInt();
            reply.readByteArray(buffer);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return execResult;
    }
    
    @Override
    public boolean wait(int handle, int timeoutms) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean execResult = false;
        try {
            data.writeInterfaceToken("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
            data.writeInt(handle);
            data.writeInt(timeoutms);
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            // Any nonzero int counts as true; the stub sends 1 or 0.
            execResult = (reply.readInt() != 0);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return execResult;
    }
    
    @Override
    public void writeInput(int handle, byte[] input) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
            data.writeInt(handle);
            data.writeByteArray(input);
            // The reply carries only a possible exception, which readException rethrows here.
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

}
