/*
 * Stand-in for the device's settings service (action com.symbol.osx.proxyframework.ISettingsService). Its interface,
 * Stub and Proxy are project code (027), so this binder answers their wire contract for the members the CSPs call so
 * far: 17 forceAppStop(package) -> the package is in `stopped`; 30 closeSettingsActivities -> counted in
 * `settingsClosed`; 28 getCurrentLocale -> the device's locale ("en_US"); 29 setCurrentLocale("fr_FR") -> the device's
 * configuration takes that locale, true.
 * 9 isLocationProviderEnabled(provider), 10 setLocationProviderEnabled(provider, on) -> the device's location
 * provider (Robolectric's LocationManager).
 *
 * In a test: SettingsService settings = SettingsService.install();
 */
package com.symbol.osx.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.host.ServiceHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsService extends Binder {
    private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.ISettingsService";
    public final List<String> stopped = new ArrayList<>();
    public int settingsClosed;

    /** A new settings service that answers the app's bindService by the action. */
    public static SettingsService install() {
        SettingsService settings = new SettingsService();
        ServiceHost.serve(settings, new ComponentName("com.symbol.osx.proxyframework", SettingsService.class.getName()),
                new Intent(DESCRIPTOR));
        return settings;
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 28 || code == 29) {
            data.enforceInterface(DESCRIPTOR);
            Resources res = RuntimeEnvironment.getApplication().getResources();
            Configuration config = res.getConfiguration();
            if (code == 29) {
                String[] parts = data.readString().split("_");
                config.setLocale(new Locale(parts[0], parts.length > 1 ? parts[1] : ""));
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
            reply.writeNoException();
            if (code == 28) {
                reply.writeString(config.getLocales().get(0).toString());
            } else {
                reply.writeInt(1);
            }
            return true;
        }
        if (code == 9 || code == 10) {
            data.enforceInterface(DESCRIPTOR);
            String provider = data.readString();
            LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            if (code == 10) {
                Shadows.shadowOf(location).setProviderEnabled(provider, data.readInt() != 0);
            }
            reply.writeNoException();
            if (code == 9) {
                reply.writeInt(location.isProviderEnabled(provider) ? 1 : 0);
            }
            return true;
        }
        if (code != 17 && code != 30) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == 17) {
            stopped.add(data.readString());
        } else {
            settingsClosed++;
        }
        reply.writeNoException();
        return true;
    }
}
