package com.symbol.osx.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of IPrivilegedCommandRunner: turns binder transaction codes 1–6 into calls on the
 * abstract methods.
 */
public abstract class PrivilegedCommandRunnerStub extends Binder implements IPrivilegedCommandRunner {
    
    public PrivilegedCommandRunnerStub() {
        
    }
    
    /**
     * Returns the local object for an in-process binder and a Parcel proxy for a remote one;
     * returns null for a null binder.
     */
    public static IPrivilegedCommandRunner asInterface(IBinder obj) {
        IPrivilegedCommandRunner in = null;
        if (obj == null) {
            in = null;
        } else {
            IInterface iin = obj.queryLocalInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
            if ((iin != null) && (iin instanceof IPrivilegedCommandRunner)) {
                in = (IPrivilegedCommandRunner)iin;
            } else {
                in = new PrivilegedCommandRunnerProxy(obj);
            }
        }
        return in;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Interface-descriptor query (the binder INTERFACE_TRANSACTION code): replies with the
        // descriptor only.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
            return true;
        } else {
            int execResult = 0;
            switch (code)
            {
            case 1:
            {
                // Every case checks the interface token before reading arguments, so the read
                // order must match PrivilegedCommandRunnerProxy.
                data.enforceInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
                String string0 = data.readString();
                execResult = this.execute(string0);
                reply.writeNoException();
                reply.writeInt(execResult);
                return true;
            }
            case 2:
            {
                data.enforceInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
                int pid = data.readInt();
                byte[] buffy = data.createByteArray();
                this.writeInput(pid, buffy);
                reply.writeNoException();
                return true;
            }
            case 3:
            {
                data.enforceInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
                int int0 = data.readInt();
                int int1 = data.readInt();
                // A length of -1 means no buffer was sent, so null is passed down. Otherwise an
                // empty buffer of that size is filled and sent back.
                byte[] byte0 = int1>=0?new byte[int1]:null;
                int int2 = data.readInt();
                execResult = this.readOutput(int0, byte0, int2);
                reply.writeNoException();
                reply.writeInt(execResult);
                reply.writeByteArray(byte0);
                return true;
            }
            case 4:
            {
                data.enforceInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
                int int3 = data.readInt();
                int int4 = data.readInt();
                byte[] byte1 = int4>=0?new byte[int4]:null;
                int int5 = data.readInt();
                execResult = this.readError(int3, byte1, int5);
                reply.writeNoException();
                reply.writeInt(execResult);
                reply.writeByteArray(byte1);
                return true;
            }
            case 5:
            {
                data.enforceInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
                int int6 = data.readInt();
                int int7 = data.readInt();
                // Booleans go over the wire as ints: 1 for true, 0 for false.
                boolean bool1 = this.wait(int6, int7);
                reply.writeNoException();
                reply.writeInt(bool1 ? 1 : 0);
                return true;
            }
            case 6:
            {
                data.enforceInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
                int int8 = data.readInt();
                int int9 = data.readInt();
                execResult = this.exit(int8, int9);
                reply.writeNoException();
                reply.writeInt(execResult);
                return true;
            }
            default:
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
