/*
 * Stand-in for the device's MX add-on service (action com.symbol.osx.proxyframework.IMxAddonServiceManager).
 * Its interface and Proxy are project code (027), so this binder answers their wire contract (descriptor,
 * then the transaction codes the Proxy writes) for the members the CSPs call so far:
 *   45 enableSDcardUsage, 46 disableSDcardUsage -> true;  47 getSDcardUsageStatus -> whether SD card usage is on.
 *   69 setEthernetUIStatus, 70 getEthernetUIStatus;  71 setEthernetState (true when the link is 0 or 1, which it
 *   then follows), 72 getEthernetState (1 on, 0 off, -1 not supported, -2 could not read).
 *   77 initiateNtpSync -> true, counted in ntpSyncs.
 *   23 factoryReset, 24 enterpriseReset, 25 fullDeviceWipe -> the reset asked for is kept in `reset`.
 * SD card usage, the Ethernet UI and link are on until changed, as on a device out of the box.
 *
 * In a test: MxAddonServiceManagerService addon = MxAddonServiceManagerService.install();
 */
package com.symbol.osx.mxaddonservice;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.host.ServiceHost;

public class MxAddonServiceManagerService extends Binder {
    private static final String DESCRIPTOR = "com.symbol.osx.mxaddonservice.IMxAddonServiceManager";
    public boolean sdcardUsage = true;
    public String reset;
    public boolean ethernetUI = true;
    public int ethernetState = 1;
    public int ntpSyncs;

    /** A new add-on service that answers the app's bindService by the action. */
    public static MxAddonServiceManagerService install() {
        MxAddonServiceManagerService addon = new MxAddonServiceManagerService();
        ServiceHost.serve(addon, new ComponentName("com.symbol.osx.proxyframework", MxAddonServiceManagerService.class.getName()),
                new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager"));
        return addon;
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code >= 23 && code <= 25) {
            data.enforceInterface(DESCRIPTOR);
            reset = new String[] {"factoryReset", "enterpriseReset", "fullDeviceWipe"}[code - 23];
            reply.writeNoException();
            return true;
        }
        if ((code < 45 || code > 47) && (code < 69 || code > 72) && code != 77) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        boolean on = (code == 69 || code == 71) && data.readInt() != 0;
        int answer = 1;
        if (code == 45 || code == 46) {
            sdcardUsage = code == 45;
        } else if (code == 47) {
            answer = sdcardUsage ? 1 : 0;
        } else if (code == 69) {
            ethernetUI = on;
        } else if (code == 70) {
            answer = ethernetUI ? 1 : 0;
        } else if (code == 71) {
            answer = ethernetState == 0 || ethernetState == 1 ? 1 : 0;
            ethernetState = answer == 1 ? (on ? 1 : 0) : ethernetState;
        } else if (code == 72) {
            answer = ethernetState;
        } else {
            ntpSyncs++;
        }
        reply.writeNoException();
        reply.writeInt(answer);
        return true;
    }
}
