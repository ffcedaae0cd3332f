package com.symbol.mxmf.csp.intent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.symbol.mxmf.IMxFrameworkService2;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Start (not a test): the device boots with the Intent CSP, a client sends the request of -Din=<file> through the
 * framework; prints the answer and the intents that went out (broadcasts, the activity and the services started,
 * the framework's own start of the CSP among them).
 */
@RunWith(RobolectricTestRunner.class)
public class IntentStart {
	@Test
	public void start() throws Exception {
		IMxFrameworkService2 mx = IntentTest.boot();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		int broadcasts = app.getBroadcastIntents().size();
		app.clearStartedServices();
		System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
		for (int i = broadcasts; i < app.getBroadcastIntents().size(); i++) {
			System.out.println("broadcast: " + app.getBroadcastIntents().get(i).toUri(0));
		}
		System.out.println("activity started: " + (app.peekNextStartedActivity() == null ? null : app.getNextStartedActivity().toUri(0)));
		for (Intent started; (started = app.getNextStartedService()) != null; ) {
			System.out.println("service started: " + started.toUri(0));
		}
	}
}
