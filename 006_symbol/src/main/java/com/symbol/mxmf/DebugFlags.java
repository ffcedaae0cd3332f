/*
 * Three static switches, all off by default, gate debug, info and error logging across the
 * package. A separate probe reports whether a fixed marker file exists under /system/etc, and any
 * exception during that check counts as absent.
 */
package com.symbol.mxmf;

import android.util.Log;

import java.io.File;

public class DebugFlags {
    static boolean debugLogEnabled = false;
    static boolean infoLogEnabled = false;
    static boolean errorLogEnabled = false;

    public static boolean isDebugFileExists() {
        try {
            File file = new File("/system/etc/mxmfdd");
            if (file.exists()) {
                if (debugLogEnabled) {
                    Log.d("MxFrameworkService", "File exists: /system/etc/mxmfdd");
                }
                return true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }
}
