package com.zalvidor.emdk.datawedge;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.symbol.epi.MyService;
import com.symbol.epi.SSButtonSettings;
import com.zalvidor.emdk.datawedge.plugins.dwSSBPrefs;
import com.zalvidor.emdk.scanning.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.zalvidor.emdk.datawedge.SsbHost.hold;
import static com.zalvidor.emdk.datawedge.SsbHost.looks;
import static com.zalvidor.emdk.datawedge.SsbHost.touch;
import static com.zalvidor.emdk.datawedge.SsbHost.window;
import static com.zalvidor.emdk.datawedge.WedgeHost.app;
import static com.zalvidor.emdk.datawedge.WedgeHost.idle;
import static com.zalvidor.emdk.datawedge.WedgeHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The soft scan button: ScanningService binds MyService (com.symbol.epi), which lays its button over the
 * screen (a 320x446 window) and talks with it by Messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftScanButtonTest {
	private ScanningService service;
	private Scanner imager;
	private SensorManager sensors;

	@Before
	public void setUp() throws Exception {
		WedgeHost.freshProcess();
		imager = WedgeHost.imager();
		WedgeHost.foreground("com.example.notes", "com.example.notes.Main");
		sensors = SsbHost.device();
		service = WedgeHost.start();
		until(() -> imager.getScanStatus() == Scanner.ScanStatus.SCAN_STATUS_ENABLED && !shadowOf(sensors).getListeners().isEmpty());
	}

	@After
	public void tearDown() {
		service.onDestroy();
	}

	private SSButtonSettings send(SSButtonSettings settings) {
		service.sendSSBOutgoingMessage(settings);
		idle();
		return service.getLatestSettings();
	}

	@Test
	public void scanningServiceSetsSizePositionTransparencyAndShowing() {
		assertEquals("280,183 40x80 #7fffc90e shown", looks());
		SSButtonSettings settings = new SSButtonSettings(Gravity.START, 50, 60, 160, true, 300, Color.argb(64, 0, 0, 255),
				SSButtonSettings.STATE_MINIMIZED);
		assertEquals(50, send(settings).yPos);
		assertEquals("0,50 60x160 #400000ff shown", looks());
		service.hideSSB();
		idle();
		assertEquals("280,183 40x80 #7fffc90e hidden", looks());
		send(settings);
		assertEquals("0,50 60x160 #400000ff shown", looks());
	}

	@Test
	public void settingsOutOfTheWindowAreAnsweredWithTheirErrorAndChangeNothing() {
		String[] answers = { " orientation is not Gravity.END or Gravity.START", " state is not STATE_MINIMIZED or STATE_MAXIMIZED",
				" height is not between 0 and 446", " width is not between 1 and 80", " maximizedHeight is not between 160 and 446",
				" yPos is not between 0 and 286", " width is not between 1 and 80" };
		for (int i = 0; i < answers.length; i++) {
			SSButtonSettings settings = new SSButtonSettings(Gravity.START, 50, 60, 160, true, 300, Color.BLUE, SSButtonSettings.STATE_MINIMIZED);
			if (i == 0) settings.orientation = Gravity.TOP;
			if (i == 1) settings.state = 0;
			if (i == 2) settings.height = 447;
			if (i == 3) settings.width = 81;
			if (i == 4) settings.maximizedHeight = 159;
			if (i == 5) settings.yPos = 287;
			if (i == 6) settings.width = 0;
			assertEquals(183, send(settings).yPos);
			assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
		}
		assertEquals("280,183 40x80 #7fffc90e shown", looks());
		SSButtonSettings hidden = new SSButtonSettings(Gravity.END, 183, 40, 80, false, 300, Color.BLUE, 0);
		assertFalse(send(hidden).enabled);
		assertEquals(answers.length, ShadowToast.shownToastCount());
		assertEquals("280,183 40x80 #ff0000ff hidden", looks());
	}

	@Test
	public void holdingTheButtonScansUntilReleased() throws Exception {
		hold(window(false), imager);
	}

	/** MyService keeps the earlier ScanningService's messenger among its clients: each gets its own message. */
	@Test
	public void aScanningServiceStartedAgainInTheProcessGetsThePressesToo() throws Exception {
		service.onDestroy();
		service = WedgeHost.start();
		until(() -> imager.getScanStatus() == Scanner.ScanStatus.SCAN_STATUS_ENABLED && service.getDefaultSSBSettings() != null);
		hold(window(false), imager);
	}

	@Test
	public void aTapDoesNotScanAndADragMovesTheButtonWithinTheWindow() throws Exception {
		View button = window(false);
		long t = SystemClock.uptimeMillis();
		touch(button, MotionEvent.ACTION_DOWN, t, 250);
		touch(button, MotionEvent.ACTION_MOVE, t + 10, 250);
		touch(button, MotionEvent.ACTION_UP, t + 20, 250);
		touch(button, MotionEvent.ACTION_DOWN, t + 500, 250);
		touch(button, MotionEvent.ACTION_MOVE, t + 510, 200);
		touch(button, MotionEvent.ACTION_MOVE, t + 520, -300);
		touch(button, MotionEvent.ACTION_UP, t + 530, -300);
		idle();
		assertEquals(0, service.getLatestSettings().yPos);
		assertEquals("280,0 40x80 #7fffc90e shown", looks());
		Thread.sleep(300);
		idle();
		assertEquals(Scanner.ScanStatus.SCAN_STATUS_ENABLED, imager.getScanStatus());
	}

	@Test
	public void aDestroyedButtonServiceNoLongerListensForTheScreenOrTheSensor() {
		int receivers = shadowOf(app()).getRegisteredReceivers().size();
		ServiceController<MyService> other = Robolectric.buildService(MyService.class).create();
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		other.destroy();
		assertEquals(receivers, shadowOf(app()).getRegisteredReceivers().size());
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void rotationKeepsTheButtonOnItsSideAndHeight() {
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		SsbHost.rotate(sensors, Surface.ROTATION_90, 470, 320);
		assertEquals(121, service.getLatestSettings().yPos);
		assertEquals("430,121 40x80 #7fffc90e shown", looks());
		SSButtonSettings bottom = new SSButtonSettings(service.getLatestSettings());
		bottom.yPos = 296 - 80;
		send(bottom);
		SsbHost.rotate(sensors, Surface.ROTATION_0, 320, 470);
		assertEquals("280,366 40x80 #7fffc90e shown", looks());
	}

	@Test
	public void profileSettingsReachTheRunningButton() throws Exception {
		ActivityController<dwProfileSettings> screen = Robolectric.buildActivity(dwProfileSettings.class,
				new Intent().putExtra("profile_id", 1).putExtra("profilename", "Profile0 (default)")).setup();
		idle();
		Ui.enter(screen.get(), screen.get().findPreference(dwSSBPrefs.SSB_YPOS), "40");
		Ui.enter(screen.get(), screen.get().findPreference(dwSSBPrefs.SSB_COLOR), "#8000FF00");
		screen.pause();
		until(() -> "280,40 40x80 #8000ff00 shown".equals(looks()));
	}

	@Test
	public void theDrawerOpenedBySettingsShowsInsteadAndItsScanKeyScans() throws Exception {
		SSButtonSettings open = new SSButtonSettings(service.getLatestSettings());
		open.state = SSButtonSettings.STATE_MAXIMIZED;
		send(open);
		assertEquals(View.VISIBLE, window(true).getVisibility());
		assertEquals(View.INVISIBLE, window(false).getVisibility());
		hold(window(true).findViewById(100), imager);
	}

	@Test
	public void theDrawerSwipedShutReportsTheButtonMinimized() throws Exception {
		SSButtonSettings open = new SSButtonSettings(service.getLatestSettings());
		open.state = SSButtonSettings.STATE_MAXIMIZED;
		send(open);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		View drawer = window(true);
		long t = SystemClock.uptimeMillis();
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 250, 0));
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 250, 0));
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 250, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.INVISIBLE, drawer.getVisibility());
		assertEquals(SSButtonSettings.STATE_MINIMIZED, service.getLatestSettings().state);
	}
}
