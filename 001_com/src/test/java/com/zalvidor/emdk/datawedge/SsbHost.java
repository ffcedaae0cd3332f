package com.zalvidor.emdk.datawedge;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.symbol.epi.MyFrameLayout;
import com.symbol.epi.MyService;
import com.symbol.host.ServiceHost;
import com.zalvidor.emdk.scanning.Scanner;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static com.zalvidor.emdk.datawedge.WedgeHost.app;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of the soft scan button: its rotation sensor and display, the overlay windows that
 * MyService adds, and a finger on them. The default display is 320x470 with a 24 px status bar.
 */
final class SsbHost {
	private SsbHost() {
	}

	/** A device with a rotation sensor, where MyService answers ScanningService's bindService. */
	static SensorManager device() {
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		ServiceHost.serve(MyService.class, ServiceHost.component(WedgeHost.PKG, MyService.class.getName()));
		return sensors;
	}

	private static WindowManager wm() {
		return (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
	}

	/** The button's overlay window, or else the full-screen drawer's. */
	static View window(boolean drawer) {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm())).getViews()) {
			if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
					&& v instanceof MyFrameLayout == drawer) return v;
		}
		return null;
	}

	/** Where the button stands, its size and colour, and whether it shows. */
	static String looks() {
		View button = window(false);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) button.getLayoutParams();
		ViewGroup frame = (ViewGroup) ((ViewGroup) button).getChildAt(0);
		int colour = ((ShapeDrawable) frame.getChildAt(0).getBackground()).getPaint().getColor();
		return lp.x + "," + lp.y + " " + frame.getLayoutParams().width + "x" + frame.getLayoutParams().height + " #"
				+ Integer.toHexString(colour) + (button.getVisibility() == View.VISIBLE ? " shown" : " hidden");
	}

	static void touch(View v, int action, long at, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(at, at, action, 300, y, 0));
	}

	/** A finger held on the view until the scanner scans, then lifted until it stops. */
	static void hold(View v, final Scanner scanner) throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, t, 250);
		touch(v, MotionEvent.ACTION_MOVE, t + 10, 250);
		WedgeHost.until(() -> scanner.getScanStatus() == Scanner.ScanStatus.SCAN_STATUS_SCANNING);
		touch(v, MotionEvent.ACTION_UP, t + 300, 250);
		WedgeHost.until(() -> scanner.getScanStatus() == Scanner.ScanStatus.SCAN_STATUS_ENABLED);
	}

	/** The display turns (rotation 0-3, its new size) and the rotation sensor reports it. */
	static void rotate(SensorManager sensors, int rotation, int width, int height) {
		ShadowDisplay display = Shadow.extract(wm().getDefaultDisplay());
		display.setRotation(rotation);
		display.setWidth(width);
		display.setHeight(height);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)).setValues(new float[5]).build());
		WedgeHost.idle();
	}
}
