/*
 * A timer task that compares the threshold pair last saved on MxBatteryMgrCSPService with the
 * current values on BatteryCspCharacteristic. It binds to the Mx framework service through
 * persistConnection only when the two differ. The bind sends nothing by itself; the work happens
 * in the callback of whichever connection persistConnection holds. When the values match, a run
 * does nothing except optional logging.
 */
package com.symbol.mxmf.csp.batterymgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.TimerTask;

class PersistCheckTask extends TimerTask {
    final MxBatteryMgrCSPService service;

    PersistCheckTask(MxBatteryMgrCSPService s) {
        service=s;
    }

    @Override
    public void run() {
        if (MxBatteryMgrCSPService.debugEnabled)
            Log.v("MxBatteryMgrCSPService", "Previous shared pref saved values are " +
                    MxBatteryMgrCSPService.thresholds[0] + " and " +
                    MxBatteryMgrCSPService.thresholds[1] + " current shared pref values are " +
                    BatteryCspCharacteristic.usageThreshold                    + " and " +
                    BatteryCspCharacteristic.percentThreshold);

        // Index 0 is compared with the usage threshold and index 1 with the percent threshold, and
        // a change in either is enough. For example, saved {80, 0} against current {80, 20}
        // triggers a bind.
        if ((MxBatteryMgrCSPService.thresholds[0] != BatteryCspCharacteristic.usageThreshold) ||
                (MxBatteryMgrCSPService.thresholds[1] != BatteryCspCharacteristic.percentThreshold)) {
            if (MxBatteryMgrCSPService.debugEnabled)
                Log.v("MxBatteryMgrCSPService", "shared pref saved values are " +
                        BatteryCspCharacteristic.usageThreshold + " and " +
                        BatteryCspCharacteristic.percentThreshold);
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.symbol.mxmf",
                        "com.symbol.mxmf.MxFrameworkService"));
                // BIND_AUTO_CREATE starts the framework service if it is not running. A false
                // return is only logged, and nothing here tries again.
                if(service.bindService(intent, service.persistConnection, Context.BIND_AUTO_CREATE))
                {
                    if(MxBatteryMgrCSPService.debugEnabled)
                            Log.v("MxBatteryMgrCSPService", "Successfully bind with framework");
                }
                else
                {
                    if(MxBatteryMgrCSPService.debugEnabled)
                        Log.v("MxBatteryMgrCSPService", "Un-Successfully bind with framework");
                }
            }
            catch(Exception e) {
                // Any exception from building the intent or binding is swallowed here, so it never
                // leaves run() on the timer thread. This log is not gated by debugEnabled.
                Log.v("MxBatteryMgrCSPService",
                        "Caught exception in timer for persist");
            }
        }
    }
}
