/*
 * Stand-in for the device's system information reporting service (action
 * com.symbol.osx.proxyframework.ISystemInformationReporting). Its interface, Stub and Proxy are project code (027),
 * so this binder answers their wire contract for the member the CSPs call: 5 getMXVersionInfo -> the device's MX
 * version string, which the installer gives (the CSPs read the third "_"-separated part).
 *
 * In a test: SystemInformationReportingService.install("MXMF_OSX_4.4.2");
 */
package com.symbol.osx.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.host.ServiceHost;

public class SystemInformationReportingService extends Binder {
    private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.ISystemInformationReporting";
    public String mxVersion;

    /** A new service reporting this MX version that answers the app's bindService by the action. */
    public static SystemInformationReportingService install(String mxVersion) {
        SystemInformationReportingService info = new SystemInformationReportingService();
        info.mxVersion = mxVersion;
        ServiceHost.serve(info, new ComponentName("com.symbol.osx.proxyframework", SystemInformationReportingService.class.getName()),
                new Intent(DESCRIPTOR));
        return info;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 5) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeString(mxVersion);
        return true;
    }
}
