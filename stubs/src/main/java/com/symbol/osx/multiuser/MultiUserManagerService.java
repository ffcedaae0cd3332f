/*
 * Stand-in for the device's multi-user service (action com.symbol.osx.proxyframework.IMultiUserManager). Its
 * interface, Stub and Proxy are project code (027), so this binder answers their wire contract (descriptor, then
 * the transaction codes the Proxy writes) for the members the CSPs call so far:
 *   45 suspendDevice -> the device is suspended (`suspended`).
 *
 * In a test: MultiUserManagerService users = MultiUserManagerService.install();
 */
package com.symbol.osx.multiuser;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.host.ServiceHost;

public class MultiUserManagerService extends Binder {
    public boolean suspended;

    /** A new multi-user service that answers the app's bindService by the action. */
    public static MultiUserManagerService install() {
        MultiUserManagerService users = new MultiUserManagerService();
        ServiceHost.serve(users, new ComponentName("com.symbol.osx.proxyframework", MultiUserManagerService.class.getName()),
                new Intent("com.symbol.osx.proxyframework.IMultiUserManager"));
        return users;
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 45) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
        suspended = true;
        reply.writeNoException();
        return true;
    }
}
