/*
 * Bounds how long MxFrameworkService waits for its CSP setup. On each tick the timer cancels
 * itself once the service's static cspReady flag is already true, which stops onFinish from
 * running. If the time runs out first, onFinish forces cspReady to true, broadcasts the ready
 * action through the service, and logs the time elapsed since the service's recorded start time.
 */
package com.symbol.mxmf;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

class ReadyCountDownTimer extends CountDownTimer {
    final MxFrameworkService service;

    ReadyCountDownTimer(MxFrameworkService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkService", "onCreate: ################### CountDownTimer: millisInFuture=" + millisUntilFinished);
        }

        if (true == MxFrameworkService.cspReady) {
            this.cancel();
        }
    }

    @Override
    public void onFinish() {
        MxFrameworkService.cspReady = true;//csp service is ready to be used!
        if (DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkService", "onCreate: CountDownTimer time out: MxFrameworkService.bInitDone=" + MxFrameworkService.cspReady);
        }
        Intent serviceIsReadyIntent = new Intent();
        serviceIsReadyIntent.setAction("com.symbol.mxmf.intent.MX_FRAMEWORK_SERVICE_IS_READY");
        service.sendBroadcast(serviceIsReadyIntent);

        Log.i("MxFrameworkService", "onCreate: send intent out: MXMF is ready! " + (System.currentTimeMillis() - MxFrameworkService.startTimeMillis));
    }
}
