/*
 * Stand-in for the device's home screen service (action com.symbol.osx.proxyframework.IHomeScreenDefaultService). Its
 * interface, Stub and Proxy are project code (027), so this binder answers their wire contract: 1
 * setDefaultHomeScreen(package) makes that package's home activity the preferred one in Robolectric's package manager
 * (1), in place of the other home apps' preference; -2 for no package, -1 when the package has no home activity.
 *
 * In a test: HomeScreenDefaultService.install();
 */
package com.symbol.osx.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.host.ServiceHost;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class HomeScreenDefaultService extends Binder {
    private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.IHomeScreenDefaultService";

    /** A new home screen service that answers the app's bindService by the action. */
    public static HomeScreenDefaultService install() {
        HomeScreenDefaultService home = new HomeScreenDefaultService();
        ServiceHost.serve(home, new ComponentName("com.symbol.osx.proxyframework", HomeScreenDefaultService.class.getName()),
                new Intent(DESCRIPTOR));
        return home;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String name = data.readString();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> homes = pm.queryIntentActivities(home, 0);
        ComponentName[] set = new ComponentName[homes.size()];
        ComponentName chosen = null;
        for (int i = 0; i < set.length; i++) {
            set[i] = new ComponentName(homes.get(i).activityInfo.packageName, homes.get(i).activityInfo.name);
            chosen = set[i].getPackageName().equals(name) ? set[i] : chosen;
        }
        int result = name == null || name.isEmpty() ? -2 : chosen == null ? -1 : 1;
        if (chosen != null) {
            for (ComponentName other : set) {
                pm.clearPackagePreferredActivities(other.getPackageName());
            }
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, set, chosen);
        }
        reply.writeNoException();
        reply.writeInt(result);
        return true;
    }
}
