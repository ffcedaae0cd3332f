/*
 * Stand-in for the device's app installer service (action com.symbol.osx.proxyframework.IAppInstallerService). Its
 * interface, Stub and Proxy are project code (027), so this binder answers their wire contract for the members AppMgr
 * (013) calls: 1 installPackage(Uri, IPackageInstallObserver, flags, installer), 2 deletePackage(package,
 * IPackageDeleteObserver, flags). The packages are Robolectric's package manager's: an install reads the APK's manifest
 * (getPackageArchiveInfo) and installs that package with its activities and their intent filters (the manifest parsed
 * by Robolectric's PackageParser), refused while it is installed unless flags hold INSTALL_REPLACE_EXISTING; a removal
 * removes an installed package. As on the device, the work runs in the background and the observer hears the result
 * afterwards (INSTALL_SUCCEEDED / DELETE_SUCCEEDED, or the failure code).
 *
 * In a test: AppInstallerService.install();
 */
package com.symbol.osx.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.host.ServiceHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageParser;

import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

public class AppInstallerService extends Binder {
    private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.IAppInstallerService";

    /** A new installer service that answers the app's bindService by the action. */
    public static AppInstallerService install() {
        AppInstallerService installer = new AppInstallerService();
        ServiceHost.serve(installer, new ComponentName("com.symbol.osx.proxyframework", AppInstallerService.class.getName()),
                new Intent(DESCRIPTOR));
        return installer;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Runnable work;
        if (code == 1) {
            Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
            IPackageInstallObserver observer = IPackageInstallObserver.Stub.asInterface(data.readStrongBinder());
            boolean replace = (data.readInt() & PackageManager.INSTALL_REPLACE_EXISTING) != 0;
            work = () -> {
                PackageInfo info = uri == null ? null : pm.getPackageArchiveInfo(uri.getPath(), 0);
                int result = info == null ? PackageManager.INSTALL_FAILED_INVALID_APK
                        : installed(pm, info.packageName) && !replace ? PackageManager.INSTALL_FAILED_ALREADY_EXISTS
                        : PackageManager.INSTALL_SUCCEEDED;
                if (result == PackageManager.INSTALL_SUCCEEDED) {
                    shadowOf(pm).installPackage(info);
                    for (PackageParser.Activity activity : ShadowPackageParser.callParsePackage(Paths.get(uri.getPath())).activities) {
                        shadowOf(pm).addOrUpdateActivity(activity.info);
                        for (IntentFilter filter : activity.intents) {
                            shadowOf(pm).addIntentFilterForActivity(activity.getComponentName(), filter);
                        }
                    }
                }
                try {
                    observer.packageInstalled(info == null ? null : info.packageName, result);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            };
        } else {
            String name = data.readString();
            IPackageDeleteObserver observer = IPackageDeleteObserver.Stub.asInterface(data.readStrongBinder());
            data.readInt();
            work = () -> {
                boolean found = installed(pm, name);
                if (found) {
                    shadowOf(pm).deletePackage(name);
                }
                try {
                    observer.packageDeleted(name, found ? PackageManager.DELETE_SUCCEEDED : PackageManager.DELETE_FAILED_INTERNAL_ERROR);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            };
        }
        new Thread(work).start();
        reply.writeNoException();
        return true;
    }

    private static boolean installed(PackageManager pm, String name) {
        try {
            pm.getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
