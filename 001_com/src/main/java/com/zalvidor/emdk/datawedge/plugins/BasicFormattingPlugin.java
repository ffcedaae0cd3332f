/*
 * Formats scanned data for each downstream plugin and forwards it. For every plugin registered
 * through setOutput, input first calls loadParams with that plugin's id, so the formatting fields
 * hold that target's stored settings. It then builds a new data string from prefix, data, suffix,
 * tab and enter, and passes a copy of the bundle on.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.zalvidor.emdk.datawedge.DWPlugin;
import com.zalvidor.emdk.scanning.ScanResult;

import java.util.ArrayList;

/**
 * This class is used to add simple ending actions inlcuding
 * tab key and enter key, also user can add simple characters
 * as prefix and suffix. And user could send data as hex format
 * or string format
 */
public class BasicFormattingPlugin extends DWPlugin {

	/** The plugin_id for basic data formatting. */
	public static final String PLUGIN_ID = "plugin_process_bdf";
	private static final String TAG = BasicFormattingPlugin.class.getSimpleName();
	public static boolean DEBUG = false;

	/**
	 * These defaults hold only until loadParams runs. loadParams sets just the keys it finds, so a
	 * value loaded for one downstream plugin stays in place for the next one if that plugin has no
	 * row for the key.
	 */
	boolean mSendData = true;
	boolean mSendAsHex = false;
	boolean mSendTab = false;
	boolean mSendEnter = true;
	String mPrefix = "";
	String mSuffix = "";
	boolean mEnable = true;

	dwPrefsDbAdapter dbHelper = null;

	// ////////////////////////////////// initialization Methods
	// ////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////

	/**
	 * This constructor constructs BasicFormattingPlugin
	 * 
	 * @param profileID
	 *            Current profile ID
	 * @param pluginID
	 *            Current plugin ID
	 * @param context
	 *            Application context
	 */
	public BasicFormattingPlugin(Integer profileID, String pluginID, Context context) {
		super(profileID, PLUGIN_ID, context);
		mNextPluginList = new ArrayList<DWPlugin>();
	}

	@Override
	public void input(Bundle data) {
		// With prefix "A", suffix "B", data "123", plain text, no tab and enter on, the target
		// receives "A123B\n".
		for (DWPlugin p : mNextPluginList) {
			loadParams(p.getPluginId());
			if (mEnable) {
				String modified_data = mPrefix;
				if (mSendData) {
					if (mSendAsHex) {
						String hex = Hex.encodeHex(
								data.getString("com.zalvidor.emdk.datawedge.data_string").toCharArray(), false);
						// If encoding returns null, no data is added, but the prefix, suffix and
						// endings are still sent.
						if (hex != null) {
							modified_data += hex;
						}
					} else {
						modified_data += data.getString("com.zalvidor.emdk.datawedge.data_string");
					}
				}
				modified_data += mSuffix;
				if (mSendTab) {
					modified_data += "\t";
				}
				if (mSendEnter) {
					modified_data += "\n";
				}
				// A copy is made so the caller's bundle stays unchanged for the remaining
				// downstream plugins.
				Bundle newdata = new Bundle(data);
				newdata.putString("com.zalvidor.emdk.datawedge.data_string", modified_data);
				p.input(newdata);
			} else {
				p.input(data);
			}
		}
	}

	@Override
	public void setOutput(DWPlugin p) {
		// Each call adds another entry, so a plugin added twice receives each input twice.
		mNextPluginList.add(p);
	}

	@Override
	public void enable() {
	}

	@Override
	public void disable() {
	}

	static class ScanResultExtended {
		ScanResult scanResult;
		String processedDecodeData;

		@Override
		public String toString() {
			return processedDecodeData;
		}
	}

	void loadParams(String plugin_id) {
		Cursor c = null;

		try {
			dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, mContext);
			dbHelper.open();
			c = dbHelper.getAllParams(mProfileID, plugin_id);
			// Each row holds a setting name in column 0 and its value in column 1. Rows with
			// unknown names are skipped.
			while ((c != null) && !c.isAfterLast()) {
				if (c.getString(0).equals("bdf_enabled")) {
					// Boolean.parseBoolean returns false for any value other than "true", ignoring
					// case.
					mEnable = Boolean.parseBoolean(c.getString(1));
				} else if (c.getString(0).equals("bdf_prefix")) {
					mPrefix = c.getString(1);
				} else if (c.getString(0).equals("bdf_suffix")) {
					mSuffix = c.getString(1);
				} else if (c.getString(0).equals("bdf_send_data")) {
					mSendData = Boolean.parseBoolean(c.getString(1));
				} else if (c.getString(0).equals("bdf_send_hex")) {
					mSendAsHex = Boolean.parseBoolean(c.getString(1));
				} else if (c.getString(0).equals("bdf_send_enter")) {
					mSendEnter = Boolean.parseBoolean(c.getString(1));
				} else if (c.getString(0).equals("bdf_send_tab")) {
					mSendTab = Boolean.parseBoolean(c.getString(1));
				}
				c.moveToNext();
			}
		} catch (Exception ex) {
			// Errors are swallowed, and the fields keep whatever values they had already reached.
			if (DEBUG)
				Log.d(TAG, ex.toString());
		} finally {
			if (c != null)
				c.close();
			dbHelper.close();
			dbHelper = null;
		}

	}
}
