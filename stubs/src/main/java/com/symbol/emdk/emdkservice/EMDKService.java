/*
 * Stand-in for the device's EMDK service, which the client SDK (022_emdk) binds by the action
 * com.symbol.emdk.emdkservice.IEMDKService in the package com.symbol.emdk.emdkservice. It answers the
 * wire contract of the SDK's IEMDKService.Proxy (transaction FIRST_CALL_TRANSACTION + the method's
 * index, after the interface token). It holds the profile service (the provisioning XML that
 * initializeProfileService hands over, kept until unInitializeProfileService), the personal shopper
 * cradle and diagnostics, which are a device here (plain state that a test sets and reads: enabled,
 * unlocked until, LED flashes, location, fast charging, diagnostic values), and hands the secure NFC
 * calls (SAM, DESFire, MIFARE Plus SL3, pass-through APDUs) to the device's secure NFC middleware,
 * plugged in as secureNfc.
 */
package com.symbol.emdk.emdkservice;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.SystemClock;

import com.symbol.host.ServiceHost;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class EMDKService extends Binder {
    static final String DESCRIPTOR = "com.symbol.emdk.emdkservice.IEMDKService";
    /** The index of svcSecureNfcInitialize; this and every later call goes to secureNfc. */
    static final int SECURE_NFC = 15;
    /** The cradle's result codes (the SDK's SvcCradleResults). */
    static final int SUCCESS = 0, NOT_ENABLED = 4, ALREADY_ENABLED = 5, ALREADY_DISABLED = 6, ALREADY_UNLOCKED = 7;

    /** The device's secure NFC middleware. */
    public interface SecureNfc {
        /** Reads the arguments of call index (the SDK's IEMDKService list) from data and writes its result to reply. */
        void call(int index, Parcel data, Parcel reply);
    }

    private String profileXml;
    public SecureNfc secureNfc;
    public boolean cradleEnabled, batteryBackup, powerStatus, chargingState, fastCharging;
    public String serialNumber;
    /** Uptime in ms until which the cradle stays unlocked. */
    public long unlockedUntil;
    /** LED flashes so far, and the last pattern: on ms, off ms, smooth effect (0/1). */
    public int ledFlashes;
    public int[] ledPattern;
    public int wall = -1, row = -1, column = -1;
    public final Map<Integer, String> diagnostics = new HashMap<>();

    /** Creates the service and answers the SDK's bindService with it. */
    public static EMDKService serve() {
        EMDKService service = new EMDKService();
        String pkg = EMDKService.class.getPackage().getName();
        ServiceHost.serve(service, new ComponentName(pkg, EMDKService.class.getName()),
                new Intent(DESCRIPTOR).setPackage(pkg));
        return service;
    }

    /** The provisioning XML of the initialized profile service, or null. */
    public String profileXml() {
        return profileXml;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        int index = code - FIRST_CALL_TRANSACTION;
        if (index < 0 || index > 66 || (index >= SECURE_NFC && secureNfc == null)) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        if (index >= SECURE_NFC) {
            secureNfc.call(index, data, reply);
            return true;
        }
        switch (index) {
            case 0: // initializeProfileService
                String xml = data.readString();
                boolean wellFormed = parses(xml);
                if (wellFormed) {
                    profileXml = xml;
                }
                reply.writeInt(wellFormed ? 1 : 0);
                break;
            case 1: // unInitializeProfileService
                profileXml = null;
                break;
            case 2: // PersonalShopperInitialize
                reply.writeInt(SUCCESS);
                break;
            case 4: // crdEnable
                reply.writeInt(cradleEnabled ? ALREADY_ENABLED : SUCCESS);
                cradleEnabled = true;
                break;
            case 5: // crdDisable
                reply.writeInt(cradleEnabled ? SUCCESS : ALREADY_DISABLED);
                cradleEnabled = false;
                break;
            case 6: // crdIsEnabled
                reply.writeInt(cradleEnabled ? 1 : 0);
                break;
            case 7: // crdGetCradleInfo
                if (present(reply, cradleEnabled)) {
                    reply.writeString(serialNumber);
                    reply.writeInt(batteryBackup ? 1 : 0);
                    reply.writeInt(powerStatus ? 1 : 0);
                    reply.writeInt(chargingState ? 1 : 0);
                }
                break;
            case 8: // crdUnlock
            case 9: // crdFlashLeds
                int value = data.readInt();
                int[] pattern = data.readInt() != 0 ? new int[] {data.readInt(), data.readInt(), data.readInt()} : null;
                long now = SystemClock.uptimeMillis();
                if (!cradleEnabled || (index == 8 && now < unlockedUntil)) {
                    reply.writeInt(cradleEnabled ? ALREADY_UNLOCKED : NOT_ENABLED);
                    break;
                }
                if (index == 8) {
                    unlockedUntil = now + value;
                } else {
                    ledFlashes += value;
                }
                ledPattern = new int[] {pattern[1], pattern[2], pattern[0]};
                reply.writeInt(SUCCESS);
                break;
            case 10: // crdConfigGetCradleLocation
                if (present(reply, cradleEnabled)) {
                    reply.writeInt(wall);
                    reply.writeInt(row);
                    reply.writeInt(column);
                }
                break;
            case 11: // crdConfigSetLocation
                if (data.readInt() != 0 && cradleEnabled) {
                    wall = data.readInt();
                    row = data.readInt();
                    column = data.readInt();
                }
                reply.writeInt(cradleEnabled ? SUCCESS : NOT_ENABLED);
                break;
            case 12: // crdConfigSetFCState
                fastCharging = cradleEnabled ? data.readInt() != 0 : fastCharging;
                reply.writeInt(cradleEnabled ? SUCCESS : NOT_ENABLED);
                break;
            case 13: // crdConfigGetFCState
                reply.writeInt(fastCharging ? 1 : 0);
                break;
            case 14: // diagGetDiagnosticData(paramId, config)
                int paramId = data.readInt();
                String diagnostic = diagnostics.get(paramId);
                if (present(reply, diagnostic != null)) {
                    reply.writeInt(paramId);
                    reply.writeString(diagnostic);
                }
                break;
            default: // PersonalShopperUnInitialize
                break;
        }
        return true;
    }

    /** Writes a Parcelable result's marker: 1 when it follows, 0 for null. */
    private static boolean present(Parcel reply, boolean present) {
        reply.writeInt(present ? 1 : 0);
        return present;
    }

    private static boolean parses(String xml) {
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
