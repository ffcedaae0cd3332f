/*
 * Stand-in for the device's app lockout service (action com.symbol.osx.proxyframework.IAppLockoutService). Its
 * interface, Stub and Proxy are project code (027), so this binder answers their wire contract (descriptor, then
 * the transaction codes the Proxy writes) for the members AccessMgr calls:
 *   1 addGroup, 2 deleteGroup, 3 addUserToGroup, 5 addApplicationToGroup, 6 deleteApplicationFromGroup, 9 getGroups,
 *   10 getApplicationsInGroup: the app lock groups (the default user group and COMMON exist out of the box);
 *   7 enableApplicationLock, 8 disableApplicationLock, 17 isAppLockEnabled: app lock (off out of the box);
 *   20 addAppKey, 21 deleteAppKeyByName, 22 deleteAppKeyByKey, 25 getAppKeyData: the apps' signature keys;
 *   23 setAppKeyMode (0 none, 1 user apps, 2 all apps), 24 getAppKeyMode;
 *   27 getAllAllowedAppsXml, 28 addAppToAllowedXml, 29 removeAddedAppFromAllowedXml, 30 isAppAllowedToSubmitXml:
 *   the apps allowed to submit XML;
 *   32 hasValidSignature -> 0 when an installed signature of the package is its key, else -1.
 *   15 enableHomeKey, 16 disableHomeKey -> true, 33 isHomeKeyDisabled: the home key (on out of the box; UiMgr).
 *
 * In a test: AppLockoutService lockout = AppLockoutService.install();
 */
package com.symbol.osx.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.host.ServiceHost;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppLockoutService extends Binder {
    private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.IAppLockoutService";
    public final Map<String, List<String>> groupApps = new LinkedHashMap<>();
    public final Map<String, List<String>> groupUsers = new HashMap<>();
    public final Map<String, Signature> keys = new HashMap<>();
    public final List<String> allowedXml = new ArrayList<>();
    public boolean appLock;
    public int keyMode;
    public boolean homeKeyDisabled;

    /** A new app lockout service that answers the app's bindService by the action. */
    public static AppLockoutService install() {
        AppLockoutService lockout = new AppLockoutService();
        lockout.groupApps.put("__default__user__group__", new ArrayList<>());
        lockout.groupApps.put("COMMON", new ArrayList<>());
        ServiceHost.serve(lockout, new ComponentName("com.symbol.osx.proxyframework", AppLockoutService.class.getName()),
                new Intent(DESCRIPTOR));
        return lockout;
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 15 || code == 16 || code == 33) {
            data.enforceInterface(DESCRIPTOR);
            homeKeyDisabled = code == 33 ? homeKeyDisabled : code == 16;
            reply.writeNoException();
            reply.writeInt(code != 33 || homeKeyDisabled ? 1 : 0);
            return true;
        }
        if (code < 1 || code > 32 || code == 4 || (code > 10 && code < 17) || (code > 17 && code < 20) || code == 26 || code == 31) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String s = code == 7 || code == 8 || code == 9 || code == 17 || code > 21 && code < 28 ? null : data.readString();
        List<String> apps = s == null ? null : groupApps.get(s);
        String app = code == 3 || code == 5 || code == 6 ? data.readString() : null;
        Object answer;
        switch (code) {
            case 1: answer = apps == null && groupApps.put(s, new ArrayList<>()) == null; break;
            case 2: answer = groupApps.remove(s) != null; break;
            case 3: answer = apps != null && groupUsers.computeIfAbsent(s, g -> new ArrayList<>()).add(app); break;
            case 5: answer = apps != null && (apps.contains(app) || apps.add(app)); break;
            case 6: answer = apps != null && apps.remove(app); break;
            case 7: case 8: appLock = code == 7; answer = true; break;
            case 9: answer = new ArrayList<>(groupApps.keySet()); break;
            case 10: answer = apps == null ? new ArrayList<String>() : apps; break;
            case 17: answer = appLock; break;
            case 20: keys.put(s, data.readInt() != 0 ? Signature.CREATOR.createFromParcel(data) : null); answer = true; break;
            case 21: answer = keys.remove(s) != null; break;
            case 22: answer = keys.values().remove(data.readInt() != 0 ? Signature.CREATOR.createFromParcel(data) : null); break;
            case 23: int mode = data.readInt(); answer = mode >= 0 && mode <= 2; keyMode = (boolean) answer ? mode : keyMode; break;
            case 24: answer = keyMode; break;
            case 25: answer = new HashMap<>(keys); break;
            case 27: answer = allowedXml; break;
            case 28: answer = allowedXml.contains(s) || allowedXml.add(s); break;
            case 29: answer = allowedXml.remove(s); break;
            case 30: answer = allowedXml.contains(s); break;
            default: answer = validSignature(s) ? 0 : -1;
        }
        reply.writeNoException();
        if (answer instanceof Boolean) {
            reply.writeInt((Boolean) answer ? 1 : 0);
        } else if (answer instanceof Integer) {
            reply.writeInt((Integer) answer);
        } else if (answer instanceof Map) {
            reply.writeMap((Map) answer);
        } else {
            reply.writeStringList((List<String>) answer);
        }
        return true;
    }

    private boolean validSignature(String pkg) {
        try {
            Signature[] installed = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
            return keys.get(pkg) != null && installed != null && Arrays.asList(installed).contains(keys.get(pkg));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
