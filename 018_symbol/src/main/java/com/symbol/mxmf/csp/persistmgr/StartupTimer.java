/*
 * Delays the start of the persist service with a countdown. Each tick marks the starter as started
 * and logs the time left. On finish, the timer marks the service running, starts
 * MxPersistCSPService and enables the owner's logging.
 */
package com.symbol.mxmf.csp.persistmgr;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

class StartupTimer extends CountDownTimer {
	final Context context;
	final StartPersistCSPService owner;

	StartupTimer(StartPersistCSPService owner, long totalTimeMs, long intervalMs, Context context) {
		super(totalTimeMs, intervalMs);
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onFinish() {
		MxPersistCSPService.serviceRunning = true;
		if(DebugFlags.debugEnabled) Log.d("MxPersistCSPSericeStart", "CountDownTimer time out: MxFrameworkService.bInitDone=" + MxPersistCSPService.serviceRunning);	
		Intent mxPersistServiceIntent = new Intent(context, MxPersistCSPService.class);
		// serviceRunning is set before the start request, so it is already true when the service
		// starts.
		context.startService(mxPersistServiceIntent);
		owner.logEnabled = true;
	}
	@Override
	public void onTick(long millisUntilFinished) {
		StartPersistCSPService.started = true;
		if(DebugFlags.debugEnabled) Log.d("MxPersistCSPSericeStart","bInitDone value=" + MxPersistCSPService.serviceRunning);	
		if(DebugFlags.debugEnabled) Log.d("MxPersistCSPSericeStart", "Milliseconds until timer ends: " + millisUntilFinished);	
	}
}
