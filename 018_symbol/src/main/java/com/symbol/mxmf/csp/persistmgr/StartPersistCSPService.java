package com.symbol.mxmf.csp.persistmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

//Broadcast receiver that schedules the start of the persist csp service with a timer
public class StartPersistCSPService extends BroadcastReceiver {

    static CountDownTimer timer = null;
    protected static boolean started = false;
    boolean logEnabled;

    public StartPersistCSPService() {
        logEnabled = false;
    }

    /**
     * Reads the timeout in milliseconds from the timeout file
     *
     * @return the timeout, or 60000 if the file is missing or unreadable
     */
    private long readTimeout() {
        // The default of 60000 ms is used when the file is missing, unreadable or not a plain
        // number.
        long timeInMilis = 60000L;
        //Timeout file (setting persistmgr.timeout, default the device path)
        String timeoutPath = System.getProperty("persistmgr.timeout", "/system/etc/persistmgrtimeout");
        try {
            File timeoutFile = new File(timeoutPath);
            if (timeoutFile.exists()) {
                BufferedReader br = new BufferedReader(new FileReader(
                        timeoutPath));
                StringBuilder text = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // The lines are trimmed and joined with no separator, so a value split across
                    // lines "60" and "000" reads as 60000.
                    text.append(line.trim());
                }
                br.close();
                Log.i("MxPersistCSPSericeStart", "File value is " + text.toString());
                // A non-numeric value throws NumberFormatException, which the catch below absorbs,
                // leaving the 60000 default.
                timeInMilis = Long.parseLong(text.toString());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return timeInMilis;
    }

    // Starts the timer unless the service is already running or the timer is not allowed
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DebugFlags.debugEnabled)
            Log.d("MxPersistCSPSericeStart", "Allow timer? " + MxPersistCSPService.allowTimer);
        // The timer starts only while the service is not running and timers are allowed. Both are
        // static flags kept in MxPersistCSPService.
        if (!MxPersistCSPService.serviceRunning && MxPersistCSPService.allowTimer) {
            long timeout = readTimeout();
            // Each qualifying broadcast replaces the static timer reference without cancelling the
            // earlier timer. The 500 is the tick interval in milliseconds.
            timer = new StartupTimer(this, timeout, 500, context).start();
            if (logEnabled)
                Log.i("MxPersistCSPSericeStart", "Start MxPersistCSPService based on receiving this intent:" + (intent));
        }
    }
}
