package com.symbol.mxmf.csp.batterymgr;

import java.util.TimerTask;

/**
 * Timer task that writes stored thresholds to sysfs through the privileged runner.
 */
class PersistWriteTask extends TimerTask {
    final PersistAcrossBootService service;
    
    PersistWriteTask(PersistAcrossBootService s) {
        service = s;
    }
    
    @Override
    public void run() {
        // get battery usage and percentage thresholds
        int[] thresholds=service.loadThresholds();
        // Skipped when both are 0. If only one is set, the other is still written as 0.
        if((thresholds[0] != 0) || (thresholds[1] != 0))
        {
            // Ensure service is bound
            service.bindOsxService();
            // Ensure runner is available
            PersistAcrossBootService.waitForRunner();
            // Create new SysfsWriter
            service.sysfsWriter = new SysfsWriter(service.getApplicationContext(), PersistAcrossBootService.runner);
            // Update battery usage threshold
            service.sysfsWriter.writeSetting("batteryusage_decommission_threshold",
                                                                 ""+thresholds[0]);
            // Update battery percentage threshold
            service.sysfsWriter.writeSetting("percent_decommission_threshold",
                                                                 ""+thresholds[1]);

        }
    }
}
