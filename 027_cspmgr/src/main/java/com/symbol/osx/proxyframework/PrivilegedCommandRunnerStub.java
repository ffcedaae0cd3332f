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
                String cmd = data.readString();
                execResult = this.execute(cmd);
                reply.writeNoException();
                reply.writeInt(execResult);
                return true;
            }
            case 2:
            {
                data.enforceInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
                int id = data.readInt();
                byte[] input = data.createByteArray();
                this.writeInput(id, input);
                reply.writeNoException();
                return true;
            }
            case 3:
            {
                data.enforceInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
                int id = data.readInt();
                int outputSize = data.readInt();
                // A length of -1 means no buffer was sent, so null is passed down. Otherwise an
                // empty buffer of that size is filled and sent back.
                byte[] output = outputSize>=0?new byte[outputSize]:null;
                int len = data.readInt();
                execResult = this.readOutput(id, output, len);
                reply.writeNoException();
                reply.writeInt(execResult);
                reply.writeByteArray(output);
                return true;
            }
            case 4:
            {
                data.enforceInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
                int id = data.readInt();
                int errorSize = data.readInt();
                byte[] error = errorSize>=0?new byte[errorSize]:null;
                int len = data.readInt();
                execResult = this.readError(id, error, len);
                reply.writeNoException();
                reply.writeInt(execResult);
                reply.writeByteArray(error);
                return true;
            }
            case 5:
            {
                data.enforceInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
                int id = data.readInt();
                int timeout = data.readInt();
                // Booleans go over the wire as ints: 1 for true, 0 for false.
                boolean finished = this.wait(id, timeout);
                reply.writeNoException();
                reply.writeInt(finished ? 1 : 0);
                return true;
            }
            case 6:
            {
                data.enforceInterface("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
                int id = data.readInt();
                int timeout = data.readInt();
                execResult = this.exit(id, timeout);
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
