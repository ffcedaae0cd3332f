/*
 * Stand-in for the device's MX add-on service (action com.symbol.osx.proxyframework.IMxAddonServiceManager).
 * Its interface and Proxy are project code (027), so this binder answers their wire contract (descriptor,
 * then the transaction codes the Proxy writes) for the members the CSPs call so far:
 *   45 enableSDcardUsage, 46 disableSDcardUsage -> true;  47 getSDcardUsageStatus -> whether SD card usage is on.
 *   69 setEthernetUIStatus, 70 getEthernetUIStatus;  71 setEthernetState (true when the link is 0 or 1, which it
 *   then follows), 72 getEthernetState (1 on, 0 off, -1 not supported, -2 could not read).
 *   77 initiateNtpSync -> true, counted in ntpSyncs.
 *   63 setReducedSysSettings -> true, 64 getReducedSysSettings: the reduced system settings (off out of the box).
 *   23 factoryReset, 24 enterpriseReset, 25 fullDeviceWipe -> the reset asked for is kept in `reset`.
 *   29 blockAppInfo(block) -> true, 30 getAppInfoStatus: whether apps' info is open to the user (`appInfo`, open out of
 *   the box).
 *   19/20/22 clipboard, 33/34/35 auto-correction, 59/60/61 Bluetooth pairing pop-up: enable, disable, status (each on
 *   out of the box); 21 clearClipboard empties the device's clipboard.
 *   48 setAirplaneMode, 49 getAirplaneModeStatus: the system setting airplane_mode_on; 50 setSafeMode, 51 its status;
 *   41/42/43 the power key menu's screen-lock option and 52/53/54 its screen lock: enable, disable, status (each off out
 *   of the box, as safe mode).
 *   26/28/27 the enterprise reset UI and 36/37/38 installing apps from unknown sources: enable, disable, status; 73
 *   setAppSectionSettingUI, 74 its status: the Settings access-apps section (the UI and section on, unknown sources off
 *   out of the box).
 *   39 setWWANStatus(on) -> true, 40 getWWANStatus: the WWAN radio (`wwan`, on out of the box).
 * SD card usage, the Ethernet UI and link are on until changed, as on a device out of the box.
 *
 * In a test: MxAddonServiceManagerService addon = MxAddonServiceManagerService.install();
 */
package com.symbol.osx.mxaddonservice;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import com.symbol.host.ServiceHost;

import org.robolectric.RuntimeEnvironment;

public class MxAddonServiceManagerService extends Binder {
    private static final String DESCRIPTOR = "com.symbol.osx.mxaddonservice.IMxAddonServiceManager";
    public boolean sdcardUsage = true;
    public String reset;
    public boolean ethernetUI = true;
    public int ethernetState = 1;
    public int ntpSyncs;
    public boolean appInfo = true;
    public boolean reducedSysSettings;
    public boolean clipboard = true;
    public boolean autoCorrection = true;
    public boolean btPairingPopup = true;
    public boolean safeMode;
    public boolean screenLockOption;
    public boolean screenLock;
    public boolean wwan = true;
    public boolean enterpriseResetUI = true;
    public boolean installApps;
    public boolean appSection = true;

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
        if (code == 29 || code == 30) {
            data.enforceInterface(DESCRIPTOR);
            appInfo = code == 29 ? data.readInt() == 0 : appInfo;
            reply.writeNoException();
            reply.writeInt(code == 29 || appInfo ? 1 : 0);
            return true;
        }
        if (code >= 19 && code <= 22 || code >= 33 && code <= 35 || code >= 59 && code <= 61) {
            data.enforceInterface(DESCRIPTOR);
            if (code == 21) {
                RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).clearPrimaryClip();
            } else if (code == 19 || code == 20) {
                clipboard = code == 19;
            } else if (code == 33 || code == 34) {
                autoCorrection = code == 33;
            } else if (code == 59 || code == 60) {
                btPairingPopup = code == 59;
            }
            reply.writeNoException();
            reply.writeInt(code == 22 ? (clipboard ? 1 : 0) : code == 35 ? (autoCorrection ? 1 : 0) : code == 61 ? (btPairingPopup ? 1 : 0) : 1);
            return true;
        }
        if (code >= 26 && code <= 28 || code >= 36 && code <= 38 || code == 73 || code == 74) {
            data.enforceInterface(DESCRIPTOR);
            if (code == 26 || code == 28) {
                enterpriseResetUI = code == 26;
            } else if (code == 36 || code == 37) {
                installApps = code == 36;
            } else if (code == 73) {
                appSection = data.readInt() != 0;
            }
            reply.writeNoException();
            reply.writeInt(code == 27 ? (enterpriseResetUI ? 1 : 0) : code == 38 ? (installApps ? 1 : 0) : code == 74 ? (appSection ? 1 : 0) : 1);
            return true;
        }
        if (code == 39 || code == 40) {
            data.enforceInterface(DESCRIPTOR);
            wwan = code == 39 ? data.readInt() != 0 : wwan;
            reply.writeNoException();
            reply.writeInt(code == 39 || wwan ? 1 : 0);
            return true;
        }
        if (code >= 41 && code <= 43 || code >= 48 && code <= 54) {
            data.enforceInterface(DESCRIPTOR);
            boolean on = (code == 48 || code == 50) && data.readInt() != 0;
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            if (code == 48) {
                Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
            } else if (code == 50) {
                safeMode = on;
            } else if (code == 41 || code == 42) {
                screenLockOption = code == 41;
            } else if (code == 52 || code == 53) {
                screenLock = code == 52;
            }
            reply.writeNoException();
            reply.writeInt(code == 49 ? Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0)
                    : code == 51 ? (safeMode ? 1 : 0) : code == 43 ? (screenLockOption ? 1 : 0) : code == 54 ? (screenLock ? 1 : 0) : 1);
            return true;
        }
        if ((code < 45 || code > 47) && (code < 69 || code > 72) && code != 77 && code != 63 && code != 64) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        boolean on = (code == 69 || code == 71 || code == 63) && data.readInt() != 0;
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
        } else if (code == 63) {
            reducedSysSettings = on;
        } else if (code == 64) {
            answer = reducedSysSettings ? 1 : 0;
        } else {
            ntpSyncs++;
        }
        reply.writeNoException();
        reply.writeInt(answer);
        return true;
    }
}
