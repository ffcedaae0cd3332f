/*
 * Runs on a background thread to fetch the registered CSP list and use a persisted preference flag
 * to pick between two startup paths. On the first run it sets the flag and broadcasts a request
 * for built-in CSPs to register. On later runs it marks the service ready, cancels the startup
 * timer and broadcasts readiness to clients. The fetched list is returned in both cases.
 */
package com.symbol.mxmf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

/**
 * used to Query and register CSP
 */
class CspRegistrationTask extends AsyncTask<String, Void, String> {

    /**
     * Supplies the CSP query, the preferences and broadcasting; static MxFrameworkService state is
     * also changed.
     */
    final MxFrameworkService service;

    CspRegistrationTask(MxFrameworkService service) {
        this.service = service;
    }

    protected String doInBackground(String... params) {

        String loadedCSPs = service.getRegisteredCsps(MxFrameworkService.queryRegisteredCsps);
        SharedPreferences mPrefs = service.getSharedPreferences("MMFW_Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefEditor = mPrefs.edit();

        // Defaults to false, so when the flag was never stored the first-registration branch runs.
        boolean pluginCspRegistered = mPrefs.getBoolean("DoneCSPRegistration", false);

        if (DebugFlags.debugLogEnabled){Log.d ("MxFrameworkService", "mGetRegisteredCSPAsyncTask: doInBackground: *Plug-in* CSPs registered before? bIsCSPRegistrationDone = " + pluginCspRegistered);}

        if (!pluginCspRegistered) {
            // CSP registration has not been done yet: remember that it is being done now
            mPrefEditor.putBoolean("DoneCSPRegistration", true);
            // commit writes synchronously, so the flag is stored before the registration broadcast
            // goes out.
            mPrefEditor.commit();

            // broadcast Ready_For_CSP_registration intent so that device built-in CSPs register themselves
            Log.i("MxFrameworkService", "mGetRegisteredCSPAsyncTask: doInBackground: send intent out for *Device Built-in* CSPs to register themselves! " + (System.currentTimeMillis() - MxFrameworkService.startTimeMillis));
            Intent readyForCspRegistrationIntent = new Intent();
            readyForCspRegistrationIntent.setAction("com.symbol.mxmf.intent.READY_FOR_CSP_REGISTRATION");
            // This branch leaves cspReady and the startup timer untouched.
            service.sendBroadcast(readyForCspRegistrationIntent);
        } else {
            // CSPs were registered before
            MxFrameworkService.cspReady = true;
            // stop startup timer
            MxFrameworkService.startupTimer.cancel();
            // tell all clients: "MXMF Service is Ready!!!"
            Intent mxFwSvsReadyIntent = new Intent();
            mxFwSvsReadyIntent.setAction("com.symbol.mxmf.intent.MX_FRAMEWORK_SERVICE_IS_READY");
            service.sendBroadcast(mxFwSvsReadyIntent);
            Log.i("MxFrameworkService", "mGetRegisteredCSPAsyncTask: doInBackground: send intent out: MXMF is ready! " + (System.currentTimeMillis() - MxFrameworkService.startTimeMillis));
        }

        if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled)
        {
            Log.i("MxFrameworkService", "onCreate: mGetRegisteredCSPAsyncTask() is done! ");
        }
        // The list was read before either broadcast, so it cannot include CSPs registering in
        // response to them.
        return loadedCSPs;
    }
}
