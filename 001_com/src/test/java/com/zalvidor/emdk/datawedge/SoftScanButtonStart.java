package com.zalvidor.emdk.datawedge;

import android.hardware.SensorManager;
import android.view.Gravity;

import com.symbol.epi.SSButtonSettings;
import com.zalvidor.emdk.scanning.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts ScanningService with the soft scan button (MyService) on a device with one imager and runs the lines of
 * the file -Din=&lt;file&gt;: "settings &lt;START|END&gt; &lt;yPos&gt; &lt;width&gt; &lt;height&gt; &lt;show&gt; &lt;maxHeight&gt; &lt;#AARRGGBB&gt;
 * &lt;MINIMIZED|MAXIMIZED&gt;" (what ScanningService asks of the button), "press" (a finger held on the button, then
 * lifted) and "rotate &lt;0-3&gt; &lt;width&gt; &lt;height&gt;" (the display turns). Prints the answers and the button.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftScanButtonStart {
	@Test
	public void start() throws Exception {
		WedgeHost.freshProcess();
		Scanner imager = WedgeHost.imager();
		WedgeHost.foreground("com.example.notes", "com.example.notes.Main");
		SensorManager sensors = SsbHost.device();
		ScanningService service = WedgeHost.start();
		WedgeHost.until(() -> imager.getScanStatus() == Scanner.ScanStatus.SCAN_STATUS_ENABLED && service.getLatestSettings() != null);
		System.out.println("button " + SsbHost.looks());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("in")))) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) continue;
			System.out.println("> " + line.trim());
			int toasts = ShadowToast.shownToastCount();
			if (w[0].equals("settings") && w.length == 9) {
				service.sendSSBOutgoingMessage(new SSButtonSettings(w[1].equals("START") ? Gravity.START : Gravity.END,
						Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Boolean.parseBoolean(w[5]),
						Integer.parseInt(w[6]), (int) Long.parseLong(w[7].replace("#", ""), 16),
						w[8].equals("MAXIMIZED") ? SSButtonSettings.STATE_MAXIMIZED : SSButtonSettings.STATE_MINIMIZED));
			} else if (w[0].equals("press")) {
				SsbHost.hold(SsbHost.window(false), imager);
				System.out.println("the imager scanned while the button was held");
			} else if (w[0].equals("rotate") && w.length == 4) {
				SsbHost.rotate(sensors, Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
			} else {
				System.out.println("unknown line");
			}
			WedgeHost.idle();
			if (ShadowToast.shownToastCount() > toasts) System.out.println("refused:" + ShadowToast.getTextOfLatestToast());
			System.out.println("button " + SsbHost.looks());
		}
		service.onDestroy();
	}
}
