/*
 * Stand-in for the device's multi-user service (action com.symbol.osx.proxyframework.IMultiUserManager). Its
 * interface, Stub and Proxy are project code (027), so this binder answers their wire contract (descriptor, then
 * the transaction codes the Proxy writes) for the members the CSPs call so far:
 *   45 suspendDevice -> the device is suspended (`suspended`).
 *   1 addUser, 2 deleteUser, 3 getUsers, 5 enableUser, 8 setEncryptedPassword, 9 enableAdminPermission,
 *   10 disableAdminPermission: the device's users (each true only for a user that is there, addUser for a new one).
 *   15 addProtectedProcess -> true, 16 removeProtectedProcess -> whether it was there; 41 getProtectedProcesses(type)
 *   -> the processes added (`protectedProcesses`; the device has none of its own, so every type answers them).
 *   USB modes (`usbModes`, by the code that sets each; the next code reads it): 55 USB mass storage (UMS), 57 ADB,
 *   78 MTP/PTP/UMS, 80 PTP, 82 MTP, 84 external USB storage; each set succeeds.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiUserManagerService extends Binder {
    public boolean suspended;
    /** Each user's encrypted password (null until set). */
    public final Map<String, String> passwords = new LinkedHashMap<>();
    public final Set<String> enabled = new HashSet<>();
    public final Set<String> admins = new HashSet<>();
    public final List<String> protectedProcesses = new ArrayList<>();
    public final Map<Integer, Boolean> usbModes = new HashMap<>();
    private static final List<Integer> USB_MODES = Arrays.asList(55, 57, 78, 80, 82, 84);

    /** A new multi-user service that answers the app's bindService by the action. */
    public static MultiUserManagerService install() {
        MultiUserManagerService users = new MultiUserManagerService();
        ServiceHost.serve(users, new ComponentName("com.symbol.osx.proxyframework", MultiUserManagerService.class.getName()),
                new Intent("com.symbol.osx.proxyframework.IMultiUserManager"));
        return users;
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (USB_MODES.contains(code) || USB_MODES.contains(code - 1)) {
            data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
            reply.writeNoException();
            if (USB_MODES.contains(code)) {
                usbModes.put(code, data.readInt() != 0);
            }
            reply.writeInt(USB_MODES.contains(code) || Boolean.TRUE.equals(usbModes.get(code - 1)) ? 1 : 0);
            return true;
        }
        if (code == 15 || code == 16 || code == 41) {
            data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
            reply.writeNoException();
            if (code == 41) {
                data.readInt();
                reply.writeStringList(protectedProcesses);
                return true;
            }
            String process = data.readString();
            boolean had = protectedProcesses.remove(process);
            if (code == 15) {
                protectedProcesses.add(process);
            }
            reply.writeInt(code == 15 || had ? 1 : 0);
            return true;
        }
        if (code >= 1 && code <= 10 && code != 4 && code != 6 && code != 7) {
            data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
            reply.writeNoException();
            if (code == 3) {
                reply.writeStringList(new ArrayList<>(passwords.keySet()));
                return true;
            }
            String user = data.readString();
            boolean known = passwords.containsKey(user);
            if (code == 1 && !known || code == 8 && known) {
                passwords.put(user, code == 8 ? data.readString() : null);
            } else if (code == 2) {
                passwords.remove(user);
                enabled.remove(user);
                admins.remove(user);
            } else if (code == 5 && known) {
                enabled.add(user);
            } else if (code == 9 && known) {
                admins.add(user);
            } else if (code == 10) {
                admins.remove(user);
            }
            reply.writeInt(code == 1 ? (known ? 0 : 1) : (known ? 1 : 0));
            return true;
        }
        if (code != 45) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.symbol.osx.multiuser.IMultiUserManager");
        suspended = true;
        reply.writeNoException();
        return true;
    }
}
