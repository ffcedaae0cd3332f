/*
 * Runs as a bound Android service whose binder is a RequestHandler that calls back into it. The
 * handler first calls isCallerAuthorized, then checkDsdVersion. On failure, either check stores
 * error XML in the static lastError and returns false. The handler reads lastError immediately
 * afterwards, so the value it returns comes from the most recent failing check.
 */
package com.symbol.mxmf.csp.mx;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

public class MxVersionCSPService extends Service {
    /**
     * Supported DSD version. Requests may not exceed it, and the handler stamps it into the MX
     * element of its replies.
     */
    static final String MX_VERSION = "4.4";
    static final String TAG = "MxVersionCSPService";
    private final MxFrameworkServiceStub binder = new RequestHandler(this);
    static String lastError = null;
    
    public MxVersionCSPService() {
        super();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        if (DebugFlags.logDebug) {
            Log.d(TAG, "onBind: intent = " + intent);
        }
        return this.binder;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DebugFlags.logDebug) {
            Log.d(TAG, "onDestroy: ");
        }
    }
    
    // Rejects requests whose DSD version is newer than the supported one.
    final boolean checkDsdVersion(XmlDocument dsd) {
        // With no MX text the version check is skipped and the request passes.
        String versionString = XmlUtils.getElementText(dsd, "MX");
        // Compared part by part as integers; a non-numeric value is treated as unsupported.
        if (versionString != null && !isVersionSupported(versionString)) {
            lastError = XmlUtils.renderChildren(dsd, "MX", "The DSD version is higher than current supported DSD");
            Log.e(TAG, "processXmlRequest: sError = " + lastError);
            return false;
        }
        return true;
    }
    
    /**
     * Compares dot-separated parts left to right, padding the shorter list with zeros: "4.3" stops
     * at 3 < 4 and passes, "4.4.0" equals "4.4" and passes, and "4.4.1" fails on 1 > 0.
     */
    private static boolean isVersionSupported(String version) {
        String[] want = version.trim().split("\\.");
        String[] have = MX_VERSION.split("\\.");
        try {
            for (int i = 0; i < Math.max(want.length, have.length); i++) {
                int w = i < want.length ? Integer.parseInt(want[i].trim()) : 0;
                int h = i < have.length ? Integer.parseInt(have[i]) : 0;
                if (w != h) {
                    return w < h;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    // Only the MX framework package may call this service.
    final boolean isCallerAuthorized() {
        int uid = Binder.getCallingUid();
        String pkgName = this.getPackageManager().getNameForUid(uid);
        // getNameForUid can return null for an unknown uid, which is rejected.
        if ("com.symbol.mxmf".equals(pkgName)) {
            return true;
        }
        // The message joins TAG and the package name with no separator, and a null name shows as
        // "null".
        String sPermissionError = XmlUtils.buildCharacteristic(null, "Permission Error", TAG + pkgName + " is Unauthorized!", new String[0], new String[0], new String[0]);
        lastError = sPermissionError;
        Log.e(TAG, "return sError=" + sPermissionError);
        return false;
    }
}
