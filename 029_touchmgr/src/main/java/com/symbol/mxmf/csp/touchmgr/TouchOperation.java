package com.symbol.mxmf.csp.touchmgr;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;

/**
 * Sets the touch panel mode of the device ("Stylus and Finger", "Glove and Finger") by writing it to
 * the panel's mode node, named by the system property touchmgr.mode.file.
 */
public class TouchOperation {
	private static final String TAG = "TouchOperation";
	private String modeFile;

	public TouchOperation(Context appContext) {
		modeFile = System.getProperty("touchmgr.mode.file", "/sys/class/touchscreen/touch_mode");
	}

	/**
	 * @return false when the panel's mode node cannot be written.
	 */
	public boolean setToucMode(String mode) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(modeFile);
			writer.write(mode);
			writer.close();
			return true;
		} catch (Exception e) {
			if (StartTouchMngrCSPService.DEBUG) Log.d(TAG, "setToucMode: " + e);
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
