/*
 * Makes a barcode scanner the input stage of a profile's plugin chain. loadParams reads the
 * profile's enable flag, its scanner choice and the per-scanner parameter values from the settings
 * database, then applies them to a Scanner taken from the ScanningService context. enable
 * registers a status callback, starts a background handler thread and enables the scanner. Trigger
 * keys, SSB events and soft-trigger commands then start or stop scanning, and each decode result
 * is passed as a Bundle to every plugin added through setOutput. mScanStatus, which the scan event
 * callback updates, decides which trigger actions take effect; static helpers classify scanners
 * and cache the Bluetooth scanner lookup.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;

import com.zalvidor.emdk.datawedge.DWPlugin;
import com.zalvidor.emdk.datawedge.ScanningProfile;
import com.zalvidor.emdk.datawedge.ScanningProfile.SOFT_TRIGGER;
import com.zalvidor.emdk.datawedge.ScanningService;
import com.zalvidor.emdk.datawedge.dwDatabaseHelper;
import com.zalvidor.emdk.datawedge.dwMiscData;
import com.zalvidor.emdk.datawedge.dwMiscValue;
import com.zalvidor.emdk.scanning.ScanResult;
import com.zalvidor.emdk.scanning.Scanner;
import com.zalvidor.emdk.scanning.Scanner.DecodeCallback;
import com.zalvidor.emdk.scanning.Scanner.ScanEventCallback;
import com.zalvidor.emdk.scanning.Scanner.ScanStatus;
import com.zalvidor.emdk.scanning.Scanner.ScannerConnection;
import com.zalvidor.emdk.scanning.Scanner.ScannerExceptions;
import com.zalvidor.emdk.scanning.Scanner.ScannerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * performs functions of scanner EMIO plug-ins to a profile
 *
 */
public class ScannerPlugin extends DWPlugin {
	/**
	 * Identifier handed to the DWPlugin constructor for this plugin.
	 */
	public static final String PLUGIN_ID = "plugin_input_scanner";
	/**
	 * Stored under the source key of every Bundle that onDecode builds.
	 */
	public static final String PLUGIN_SOURCE_NAME = "scanner";
	protected static final String TAG = ScannerPlugin.class.getSimpleName();
	/**
	 * Bundle keys that onDecode uses for the decode packets and the label type.
	 */
	public static final String DECODE_DATA_TAG = "com.zalvidor.emdk.datawedge.decode_data";
	public static final String LABEL_TYPE_TAG = "com.zalvidor.emdk.datawedge.label_type";
	/**
	 * Gates all logging and stack traces; when false, the exceptions caught in this class are
	 * dropped without any output.
	 */
	public static boolean DEBUG = false;
	
	//Tags for scanner
	private static final String TYPE_STRING_CAMERA = "com.zalvidor.emdk.scanning.camera.CameraScanner";
	private static final String TYPE_STRING_SSI = "com.zalvidor.emdk.scanning.ssi.SSIScanner";

	//BT tags
	public static String SCANNER_BT_SSI_TYPE = "SCANNER_BLUETOOTH_SSI";
	public static String SCANNER_INTERNAL_TYPE = "SCANNER_INTERNAL";
	/**
	 * Command value that enable(int) treats as a Bluetooth-scanner connect notice.
	 */
	public static int BTSCANNER_CONNECTED = 1;

	/**
	 * Set by loadParams and set to null by disable; a null value makes enable do nothing beyond
	 * reloading the settings.
	 */
	private Scanner mScanner = null;
	/**
	 * Last status reported to the scan event callback; trigger handling only starts scanning from
	 * ENABLED and only stops it from SCANNING.
	 */
	protected ScanStatus mScanStatus = ScanStatus.SCAN_STATUS_IDLE;
	/**
	 * The scanner's default parameters overlaid with the database values by loadParams; applied
	 * again by enable.
	 */
	Scanner.Parameters mScanParams = null;
	/**
	 * Set only when enable found a scanner; it guards the key, SSB and soft-trigger handlers and
	 * makes disable run its cleanup once.
	 */
	boolean mPluginEnabled = false;
	/**
	 * Read from "scanner_input_enabled" on each loadParams; a missing value counts as enabled.
	 */
	boolean mEnableScannerPlugin = false;
	/**
	 * While set, further trigger presses are consumed without starting a new scan; stopping, a
	 * failed start, a failed enable and disable clear it.
	 */
	boolean mWaitForTriggerRelease = false;

	/**
	 * Opened and closed within a single loadParams call, and left null afterwards by its finally
	 * block.
	 */
	dwScannerDbAdapter dbHelper = null;

	/**
	 * Created by enable and ended by disable; rStartScanning and rStopScanning are posted to it.
	 */
	private MyHandler mMyHandler = null; // thread responsible for start and stop scanning
	/**
	 * Recorded by the first loadParams that reaches a scanner, or set by
	 * setLastDynamicScannerIndex; onDynamicScannerConnect compares it in auto mode.
	 */
	Integer mLastScannerIndex = null;

	/**
	 * Decides whether disable also releases the scanner.
	 */
	boolean mIsBTScanner = false; // true when enabled BT scnr is selected

	/**
	 * The output list exists before loadParams runs, so setOutput can add targets; the scanner is
	 * configured here but is not enabled until enable.
	 */
	public ScannerPlugin(Integer pId, Context c) {
		super(pId, PLUGIN_ID, c);
		mNextPluginList = new ArrayList<DWPlugin>();
		loadParams();
	}

	/**
	 * Each early return below still passes through the finally block, which closes the cursor and
	 * the database adapter.
	 */
	synchronized void loadParams() {
        mIsBTScanner = false; // assume default is internal
        Cursor c = null;
        try{
            dbHelper = new dwScannerDbAdapter(mContext, mProfileID);
            if (dbHelper != null) {
                dbHelper.open();
                // get enable scanner input and the selected scanner parameters from settings db
                String enableState = dbHelper.getParamValue(mProfileID, "scanner_input_enabled");
                // Boolean.parseBoolean is used, so any stored value other than "true" in any
                // letter case turns scanner input off.
                if (enableState == null)
                    mEnableScannerPlugin = true;
                else
                    mEnableScannerPlugin = Boolean.parseBoolean(enableState);

                if (!mEnableScannerPlugin)
                    return;
            } else {
                if (c != null)
                    c.close();
                if (dbHelper != null) {
                    dbHelper.close();
                    dbHelper = null;
                }

                return;
            }
            // A fixed device index is used only when both values are non-empty and the selection
            // is not "auto"; otherwise the adapter's default index is used.
            String scanner_selection = dbHelper.getParamValue(mProfileID, "scanner_selection");
            String device_index = dbHelper.getParamValue(mProfileID, "current-device-id");

            Integer device_id = -1;
            if (DEBUG) Log.d(TAG, "loadParams - current device id is " + device_index);
            if (device_index != null && !device_index.isEmpty() &&
                    scanner_selection != null && !scanner_selection.isEmpty() &&
                    !scanner_selection.equals("auto")) {
                // A non-numeric index throws here; the outer catch then ends the load and leaves
                // mScanner unchanged.
                device_id = Integer.valueOf(device_index);
                // An index at or past the scanner count leaves no scanner and an IDLE status, so
                // enable will do nothing.
                if (device_id >= Scanner.getNumberOfScanners()) {
                    mScanner = null;
                    mScanStatus = ScanStatus.SCAN_STATUS_IDLE;
                    if (DEBUG) Log.d(TAG, "Cannot instantiate unknown scanner");
                    return;
                }
            } else {
                device_id = dwScannerDbAdapter.getDefaultScannerIndex(); // get default index
            }
            // The context must be the ScanningService; otherwise the cast fails and the outer
            // catch ends the load.
            mScanner = ((ScanningService) mContext).getScanner(device_id);
            try {
                // If the info lookup throws, mIsBTScanner stays false, as set at the start.
                Scanner.ScannerInfo devicesInfo = Scanner.getScannerInfo(device_id);
                mIsBTScanner = isBluetoothScanner(devicesInfo);
            } catch (Exception ex) {
                if (DEBUG)
                    ex.printStackTrace();
            }

            // Only the first successful load records the index, so later loads do not overwrite a
            // value set by setLastDynamicScannerIndex.
            if (mLastScannerIndex == null) {
                mLastScannerIndex = device_id;
            }
            if (DEBUG)
                Log.d(TAG, "mLastScannerIndex=" + mLastScannerIndex);
            // load parameters from db
            if (mScanner != null) {
                // Starting from the defaults means that parameters missing from the database keep
                // their default values.
                mScanParams = mScanner.getDefaultParameters();

                long t = System.currentTimeMillis();

                c = dbHelper.getAllParams(String.valueOf(device_id));
                if (c != null && c.getCount() > 0) {
                    // Each parameter id maps to its stored values in row order, one per scanner
                    // index.
                    HashMap<String, ArrayList<String>> paramsList = getParamsHashMap(c);
                    if (paramsList != null) {
                        Iterator it = paramsList.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, ArrayList<String>> pairs = (Map.Entry<String, ArrayList<String>>) it.next();
                            try {
                                String id = pairs.getKey();
                                if (mScanParams.isParameterSupported(id)) {
                                    ArrayList<String> valList = pairs.getValue();
                                    if (valList != null && valList.size() > 0) {
                                        // For values ["a","b"], device 0 gets "a", device 1 gets
                                        // "b" and device 3 gets the last value, "b"; a single
                                        // value ["a"] serves every device.
                                        String val = valList.get(0);//default to scanner 0
                                        if (device_id < valList.size())//use the value for the requested scanner
                                            val = valList.get(device_id);
                                        else if (device_id > 0)
                                            val = valList.get(valList.size() - 1);//use the last value we got
                                        mScanParams.setValueAsString(id, val);
                                    }
                                }
                            } catch (Scanner.ScannerExceptions se) {
                                if (DEBUG)
                                    se.printStackTrace();
                            }
                        }
                        try {
                            // Applied while the scanner is not yet enabled, so it holds these
                            // values before enable runs.
                            mScanner.setParameters(mScanParams);
                            if (DEBUG)
                                Log.d(TAG, "Set the offline scanner parameters");
                        } catch (Scanner.ScannerExceptions se) {
                            if (DEBUG) {
                                Log.d(TAG, "Failed to set offline parameters");
                                se.printStackTrace();
                            }
                        }
                    }
                }

                if (DEBUG)
                    Log.d(TAG, "Time to load params " + (System.currentTimeMillis() - t));
            } else {     // mScanner is null
                // With no scanner the adapter is closed here; the finally block then finds it
                // already null.
                dbHelper.close();
                dbHelper = null;
                if (DEBUG)
                    Log.d(TAG, "loadParams failed; no scanner object found.");
            }
        } catch (Exception e) {
            if (DEBUG) Log.d(TAG, e.toString() );
        } finally {
            if (c != null) {
                c.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
        }

	}

	/**
	 * Groups cursor rows by column 0 and keeps the column-1 values in cursor order; rows
	 * (x,1),(y,5),(x,2) give x:[1,2] and y:[5]. A null or empty cursor gives null.
	 */
	private HashMap<String, ArrayList<String>> getParamsHashMap(Cursor c) {
		HashMap<String, ArrayList<String>> paramsHash = null;

		if (c != null && c.getCount() > 0) {
			paramsHash = new HashMap<String, ArrayList<String>>();
			paramsHash.clear();

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				String id = c.getString(0);
				ArrayList<String> l1 = null;
				if (paramsHash.containsKey(id))
					l1 = paramsHash.get(id);
				else
					l1 = new ArrayList<String>();

				if (l1 != null) {
					l1.add(c.getString(1));
					paramsHash.put(id, l1);
				}
			}
		}
		return paramsHash;
	}

	@Override
	public void enable() {
        // Reloading on every enable picks up setting changes. The method returns early when the
        // input is turned off in settings or when no scanner was found.
        loadParams();
		if (!mEnableScannerPlugin)
			return;

		if (mScanner != null) {
			// The handler thread is started before scanning can begin, because triggerScanner and
			// releaseScanner post to it once mPluginEnabled is set.
			startMyHandler();

			Scanner.registerScanEventCallback(mScanEventCallback, mScanner);

			// set the initial params
			long t = System.currentTimeMillis();

            try {
                mScanner.setParameters(mScanParams);
            } catch (Scanner.ScannerExceptions se) {
                if (DEBUG)
                    se.printStackTrace();
            } catch (Exception e) {
                if (DEBUG)
                    Log.d(TAG, "Failed to set scanner parameters." + e);
            }
            // enable the scanner
			try {
			    mScanner.enable();
			} catch (Scanner.ScannerExceptions sx) {
                if (DEBUG)
                    Log.d(TAG, "Failed to enable scanner "+sx);
                // After a failed enable, the scanner is disabled, but mPluginEnabled is still set
                // below, so disable will later run its cleanup.
                mScanner.disable();
                mWaitForTriggerRelease = false;
            }

            if (DEBUG)
                Log.d(TAG, "Time to set params " + (System.currentTimeMillis() - t));

            mPluginEnabled = true;
        }
	}

	/**
	 * When a Bluetooth connect arrives while the plugin is already enabled on a scanner that is
	 * not Bluetooth SSI, nothing is done. In every other case, including when the type lookup
	 * throws, enable runs; for example, cmd 1 with the plugin disabled always enables.
	 */
	public void enable(int cmd) {
        boolean enableScn = true;
        if (cmd == BTSCANNER_CONNECTED && mPluginEnabled) { // plugin disabled case - call enable always
            try {
                if (mScanner != null && mScanner.getCurrentScannerInfo().scannerType != Scanner.ScannerInfo.ScannerType.SCANNER_BLUETOOTH_SSI) {
                    enableScn = false;
                }
            } catch (Throwable ter) {
                if (DEBUG)
                    ter.printStackTrace();
            }
        }
        if (enableScn)
            enable();

	}

	@Override
	public void disable() {
		// Only runs when enabled, so repeated calls are harmless. Scanning is stopped before the
		// scanner is disabled.
		if (mPluginEnabled) {
			mPluginEnabled = false;
            if (mScanner != null) {
                if (DEBUG)
                    Log.d(TAG, "Calling stopScanning from disable");
                mScanner.stopScanning();

                mScanner.disable();

                // A Bluetooth scanner is also released, and its slot in the service is cleared; an
                // internal scanner is only disabled.
                if (mIsBTScanner) {
                    if (DEBUG) Log.d(TAG, "Bluetooth scanner disabled. release it.");
                    try {
                        mScanner.release();
                        if (DEBUG) Log.d(TAG, "Bluetooth scanner released");
                        ((ScanningService)mContext).setScannerNull(mScanner.mScannerIndex);
                    } catch (Exception re) {
                        if (DEBUG)
                            re.printStackTrace();
                    }
                }

                mScanner = null;
                if (DEBUG)   Log.d(TAG, "Set Scanner object to null");
            } else {
                if (DEBUG)   Log.d(TAG, "Scanner object is already set to null");
            }


			// The handler thread is stopped and the callback unregistered only after the scanner
			// is stopped, so no queued start can run on a released scanner.
			stopMyHandler();

			Scanner.unRegisterScanEventCallback(mScanEventCallback);
			mWaitForTriggerRelease = false;
		}
	}

	@Override
	public void setOutput(DWPlugin p) {
		// No duplicate check: a plugin added twice receives every Bundle twice.
		mNextPluginList.add(p);
	}

	//
	// ********************** Scanner input plug-in support ****************************
	//
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = false;

		long t = System.currentTimeMillis();

		if (mPluginEnabled) {
			// key up events
			if (keyCode == KeyEvent.KEYCODE_BUTTON_L1 || keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
				// trigger released, cancel the activity
				if (DEBUG) Log.d(TAG, "trigger released, stopping scanning ");
				releaseScanner();//do scanner task off of UI thread
				consumed = true;
			}
		}

		return consumed;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
        if (DEBUG) Log.d(TAG, "Keycode (onKeyDown) " +keyCode);
		if (mPluginEnabled){
			// This check comes before the key-code checks, so while waiting for trigger release
			// every key-down, trigger or not, is consumed.
			if (mWaitForTriggerRelease) {
				// consume event as not to typematic
				consumed = true;
			} else if (keyCode == KeyEvent.KEYCODE_BUTTON_L1 || keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
                consumed = triggerScanner();
			}else if(keyCode == KeyEvent.KEYCODE_BACK && mScanStatus == ScanStatus.SCAN_STATUS_SCANNING){
				if(DEBUG)Log.d(TAG, "Stopping the scanner on back press");
				consumed = releaseScanner();//Handles the scanning cycle explictly when back is pressed.
			}
		}

		return consumed;
	}

	/**
	 * Mirrors the trigger-key handling: down starts a scan unless one is still held, up posts a
	 * stop, and nothing is consumed while the plugin is disabled.
	 */
	public boolean onSSBEvent(SSBPlugin.SSBEvent event) {
		if (mPluginEnabled) {
			if (event == SSBPlugin.SSBEvent.SSB_EVENT_DOWN) {
				return (mWaitForTriggerRelease) ? true : triggerScanner();
			}else if(event == SSBPlugin.SSBEvent.SSB_EVENT_UP){
				return releaseScanner();
			}
		}
		return false;
	}

	/**
	 * Returns true in every state, so a trigger press is always consumed once the plugin is
	 * enabled.
	 */
	private boolean triggerScanner() {
		if (DEBUG) Log.d(TAG, "triggerScanner()");
		// trigger pressed, start scanning only if in enabled state
		if (mScanStatus == ScanStatus.SCAN_STATUS_ENABLED) {
			mStartScanTime = System.currentTimeMillis();
			if (DEBUG) Log.d(TAG, "onKeyDown: Posting startScanning");
			// A pending stop is removed and the start goes to the front of the queue, so a quick
			// release followed by a press ends in a scan and not a stop.
			mMyHandler.getHandler().removeCallbacks(rStopScanning);
			mMyHandler.getHandler().postAtFrontOfQueue(rStartScanning);
			mWaitForTriggerRelease = true;
		}
		// A press during an ongoing scan only marks the trigger as held.
		if (mScanStatus == ScanStatus.SCAN_STATUS_SCANNING)
			mWaitForTriggerRelease = true;
		return true;
	}

	/**
	 * Mirror of triggerScanner: a pending start is cancelled and the stop runs before any other
	 * queued work; stopScanning clears the held flag.
	 */
	private boolean releaseScanner() {
 		if (DEBUG) Log.d(TAG, "trigger released, stopping scanning ");
        long t = System.currentTimeMillis();
        if (DEBUG) Log.d(TAG, "onKeyUp received by Scanner Plug-in at " + t);
        mMyHandler.getHandler().removeCallbacks(rStartScanning);
        mMyHandler.getHandler().postAtFrontOfQueue(rStopScanning);
        return true;
	}

	/**
	 * Unlike the key and SSB paths, soft triggers call startScanning and stopScanning directly on
	 * the caller's thread instead of posting to the handler.
	 */
	public void trigger(SOFT_TRIGGER value) {
		if (!mPluginEnabled)
			return;

		try {
			switch (value) {
			case START_SCANNING:
                // trigger pressed, start scanning only if in enabled state
                if (mScanStatus != ScanStatus.SCAN_STATUS_SCANNING) {
                    if (mScanStatus == ScanStatus.SCAN_STATUS_ENABLED) {
                        if (DEBUG) Log.d(TAG, "Soft triggering - calling startScanner");
                        startScanning();
                    }
				}
				break;
			case STOP_SCANNING:
                if (mScanStatus == ScanStatus.SCAN_STATUS_SCANNING) {
                    if (DEBUG) Log.d(TAG, "Soft triggering - calling stopScanner");
                    stopScanning();
                }
				break;
			// ENABLED starts a scan, SCANNING stops it, and any other status, such as IDLE, is
			// only logged.
			case TOGGLE_SCANNING:
                switch (mScanStatus) {
                    case SCAN_STATUS_ENABLED:
                        if (DEBUG) Log.d(TAG, "Toggling trigger state - calling startScanner");
                        startScanning();
                        break;
                    case SCAN_STATUS_SCANNING:
                        if (DEBUG) Log.d(TAG, "Toggling trigger state - calling stopScanner");
                        stopScanning();
                        break;
                    default:
                        if (DEBUG) Log.w(TAG, "Unexpected scanner state. Cannot toggle. Current scanning state is " + mScanStatus);
                        break;
                }
			}
		} catch (Exception e1) {
            if (DEBUG) e1.printStackTrace();
		}
	}

    /**
     * On failure the held flag is cleared so that the next press can try again.
     */
    private void startScanning() {
        try{
            if (mScanner != null)
                mScanner.startScanning(mDecodeCallback);
        } catch (Scanner.ScannerExceptions e1) {
            if (DEBUG) Log.d(TAG, "Start scanning failed " + e1.getMessage() + " Error "+e1.getError());
            mWaitForTriggerRelease = false;
        }
	}

	private void stopScanning() {
        if (mScanner == null) {
            if (DEBUG)    Log.d(TAG, "Scanner is already set to null");
        } else
            mScanner.stopScanning();

        // Cleared even when there is no scanner, so later presses are not blocked.
        mWaitForTriggerRelease = false;
	}

	//
	// ********** Scanner event callbacks and handlers *************
	//
	Runnable rStopScanning = new Runnable() {
		public void run() {
            stopScanning();
        }
	};

	/**
	 * Runs on the handler thread; posted by triggerScanner.
	 */
	Runnable rStartScanning = new Runnable() {
		public void run() {
            startScanning();
        }
	};

	/**
	 * Compares the previous stored status with the new one before storing it.
	 */
	private Scanner.ScanEventCallback mScanEventCallback = new ScanEventCallback() {
		@Override
		public void onScanEvent(Scanner scanner, ScanStatus state) {
			if (DEBUG) Log.d(TAG, "Scan status changed from " + mScanStatus + " to " + state);

			try {
				// ENABLED to TRIGGERED means the scanner saw its own trigger, so scanning starts
				// with this plugin's decode callback.
				if (mScanStatus == ScanStatus.SCAN_STATUS_ENABLED && state == ScanStatus.SCAN_STATUS_TRIGGERED) {
					if (mScanStatus != ScanStatus.SCAN_STATUS_SCANNING) {
						try {
							mScanner.startScanning(mDecodeCallback);
						} catch (ScannerExceptions e) {
                            if (DEBUG)
                                e.printStackTrace();
						}
					}
				} else if (mScanStatus == ScanStatus.SCAN_STATUS_TRIGGEREDSCANNING
						&& state == ScanStatus.SCAN_STATUS_SCANNING)
					mScanner.stopScanning();
			} catch (Throwable t) {
				if (DEBUG)
					t.printStackTrace();
			}

			// Stored after the checks above, and even when they throw, so the next event compares
			// against this state.
			mScanStatus = state;
		}

		@Override
		public void onConnectionChange(Scanner scanner, ScannerConnection connection, ScannerInfo info, int prevScannerIndex) {
			if (DEBUG) Log.d(TAG, "onConnectionChange(....)");
			if (connection == ScannerConnection.SCANNER_CONNECTED) {
				disable();
                loadParams();
				enable();
			}
		}
	};

	/**
	 * Set by triggerScanner and used only in the debug decode-time log.
	 */
	long mStartScanTime;

	/**
	 * Builds one Bundle per result and hands it to each output plugin in the order they were
	 * added.
	 */
	private DecodeCallback mDecodeCallback = new DecodeCallback() {

		@Override
		public void onDecode(List<ScanResult> scanResults) {
			if (DEBUG)
				Log.d(TAG, "Decode time " + (System.currentTimeMillis() - mStartScanTime) + "ms. Data: "
						+ scanResults.toString());

			for (ScanResult result : scanResults) {
				Bundle b = new Bundle();

				b.putString("com.zalvidor.emdk.datawedge.source", PLUGIN_SOURCE_NAME);
				b.putString(LABEL_TYPE_TAG, result.getLabelType());
				b.putString("com.zalvidor.emdk.datawedge.data_string", result.toString());
				b.putSerializable(DECODE_DATA_TAG, result.getDecodePackets());

				if (DEBUG)
					Log.d(TAG, "String added to bundle: "
							+ b.getString("com.zalvidor.emdk.datawedge.data_string"));

				for (DWPlugin pl : mNextPluginList) {
					pl.input(b);
				}
			}
		}
	};

	//
	// ********* Scanner thread management *********
	//
	private class MyHandler extends HandlerThread {
		public MyHandler(String str) {
			super(str);
		}

		public Handler mhandler = null;

		public Handler getHandler() {
			return mhandler;
		}

		/**
		 * getLooper waits for the started thread's looper, so this must follow start().
		 */
		public void initHandler() {
			mhandler = new Handler(getLooper());
		}
	}

	/**
	 * Does nothing when a thread is already running, so enable can be called repeatedly.
	 */
	private void startMyHandler() {
		if (mMyHandler == null) {
			mMyHandler = new MyHandler("myHandler");
			mMyHandler.start();
			mMyHandler.initHandler();
		}
	}

	/**
	 * quit drops queued messages, so a posted start or stop that has not yet run is discarded.
	 */
	private void stopMyHandler() {
		if (mMyHandler != null) {
			mMyHandler.interrupt();
			mMyHandler.quit();
			mMyHandler = null;
		}
	}

    /**
     * Cache filled by isBTScannerAvailable and read by the two getters below.
     */
    private static Boolean isBTScnAvailable = null;
    private static String btScannerFriendlyName = null;
    private static Integer btScannerIndex = null;

	/**
	 * This function looks for the availability of Bluetooth scanner(This function can be called at any time to check the
	 * availability of Bluetooth scanner)
	 *
	 * @return true if a BT scanner is configured and connected
	 */
	public static boolean isBTScannerAvailable() {
		if (DEBUG) Log.d(TAG, "isBTScannerAvailable()");
        isBTScnAvailable = false;
        btScannerFriendlyName = null;
        btScannerIndex = null;
        int numberOfScanners = Scanner.getNumberOfScanners();
        for (Integer i = 0; i < numberOfScanners; i++) {
            try {
                ScannerInfo sinfo = Scanner.getScannerInfo(i);
                if (sinfo != null && isBluetoothScanner(sinfo)) {
                    try {
                        isBTScnAvailable = sinfo.isScannerConnected;
                    } catch (Throwable t11) {
                        // If the connection flag cannot be read, the scanner is counted as
                        // connected.
                        isBTScnAvailable = true; // connection state unavailable; assume connected
                        if (DEBUG)
                            t11.printStackTrace();
                    }
                    btScannerFriendlyName = sinfo.friendlyName;
                    btScannerIndex = i;
                    break;
                }
            } catch (Exception e) {
                if (DEBUG)
                    e.printStackTrace();
            }
        }
        if (DEBUG) Log.d(TAG, "isBTScannerAvailable()<" + isBTScnAvailable);
        return isBTScnAvailable;
    }

	public static String getBTScannerFriendlyName() {
		if (DEBUG) Log.d(TAG, "getBTScannerFriendlyName()");
        String retVal;
        // The cache is used only when the last check found a connected scanner; otherwise the scan
        // is repeated, and the name of a disconnected scanner may still be returned.
        if (isBTScnAvailable != null && isBTScnAvailable.equals(true)) // already isBTScannerAvailabl() called
            retVal = btScannerFriendlyName;
        else {
            // call isBTScannerAvailable to get the values
            isBTScannerAvailable();
            retVal = btScannerFriendlyName;
            if (DEBUG) Log.d(TAG, "getBTScannerFriendlyName()<" + retVal);
        }
        return retVal;
    }

    /**
     * Unboxing btScannerIndex throws NullPointerException if the last check found no Bluetooth
     * scanner.
     */
    public static int getBTScannerIndex() {
        // Same caching rule as getBTScannerFriendlyName.
        if (DEBUG) Log.d(TAG, "getBTScannerIndex()");
        int retVal;
        if (isBTScnAvailable != null && isBTScnAvailable.equals(true)) // already isBTScannerAvailable() called
            retVal = btScannerIndex;
        else {
            // call isBTScannerAvailable to get the values
            isBTScannerAvailable();
            retVal = btScannerIndex;
            if (DEBUG) Log.d(TAG, "getBTScannerIndex()<" + retVal);
        }
        return retVal;
    }

    /**
     * A missing "key_bt_scn_supported" row gives false; a present value counts only when it is
     * "true" in any letter case. The helper is closed before the value is parsed.
     */
    public static boolean hasBluetoothSupport(Context ctx) {
		dwDatabaseHelper dbHlpr = dwDatabaseHelper.getInstance(ctx.getApplicationContext());
		SQLiteDatabase readableDb = dbHlpr.getReadableDatabase();
		dwMiscData miscData = new dwMiscData(readableDb);
		dwMiscValue btParamSupport = miscData.getParam(readableDb, "key_bt_scn_supported");
		dbHlpr.close();
		boolean supported = false;
		if (btParamSupport != null)
			supported = Boolean.parseBoolean(btParamSupport.getParamValue());
		if (DEBUG) Log.d(TAG, "hasBluetoothSupport(.)<" + supported);
		return supported;
	}

	/**
	 * Any throwable while reading the type, such as a null type, yields false.
	 */
	public static boolean isBluetoothScanner(Scanner.ScannerInfo sinfo) {
        if (sinfo != null) {
            try {
                if (sinfo.scannerType.equals(Scanner.ScannerInfo.ScannerType.SCANNER_BLUETOOTH_SSI)) {
                    return true;
                }

            } catch (Throwable e) {
                if (DEBUG)
                    e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Imager and laser classes count as internal; if reading scannerClass throws NoSuchFieldError,
     * the SSI type string is compared instead.
     */
    public static boolean isInternalScanner(Scanner.ScannerInfo sinfo) {

        if (sinfo != null) {
            try {
                if (sinfo.scannerClass == Scanner.ScannerInfo.ScannerClass.SCANNER_CLASS_IMAGER) {
                    return true;
                } else if (sinfo.scannerClass == Scanner.ScannerInfo.ScannerClass.SCANNER_CLASS_LASER) {
                    return true;
                }
            } catch (java.lang.NoSuchFieldError t) {
                if (DEBUG)
                    t.printStackTrace();

                if (sinfo.type.equals(TYPE_STRING_SSI)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same fallback as isInternalScanner, using the camera type string.
     */
    public static boolean isCameraScanner(Scanner.ScannerInfo sinfo) {
        if (sinfo != null) {
            try {

                if (sinfo.scannerClass == Scanner.ScannerInfo.ScannerClass.SCANNER_CLASS_CAMERA) {
                    return true;
                }
            } catch (java.lang.NoSuchFieldError t) {
                if (DEBUG)
                    t.printStackTrace();

                if (sinfo.type.equals(TYPE_STRING_CAMERA)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only in auto selection mode, and when the connected index equals mLastScannerIndex, is the
     * plugin disabled and true returned; in every other case nothing changes and false is
     * returned.
     */
    public boolean onDynamicScannerConnect(final Context ctx, ScanningProfile prof, Integer connectedScnIndex) {
        boolean retVal = false;
        // check the conditions for enabling the plugin
        int currentProfileID = prof.getProfileID();
        final String SCANNER_SELECTION = "scanner_selection";
        // get current scanner selection
        dwScannerDbAdapter scDbInstance = dwScannerDbAdapter.getInstance(ctx, currentProfileID);
        String scannerSelection = scDbInstance.getParamValue(currentProfileID, "", "0", SCANNER_SELECTION);
        if (scannerSelection != null && scannerSelection.equalsIgnoreCase("auto")) {
            if (DEBUG) Log.d(TAG, "Scanner selection mode is AUTO");
            if (DEBUG) Log.d(TAG, (mLastScannerIndex == null ? "(null)" : "" + mLastScannerIndex));
            if (mLastScannerIndex != null && (mLastScannerIndex.intValue() == connectedScnIndex.intValue())) {
                if (DEBUG) Log.d(TAG, "Reenabling the plugin, mLastScannerIndex=" + mLastScannerIndex);
                disable();
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Passing null makes the next successful loadParams record its own index.
     */
    public void setLastDynamicScannerIndex(Integer dynamicScnIndex) {
        // Keeps the last 'dynamic' scanner index, used with auto scanner selection.
        mLastScannerIndex = dynamicScnIndex;
    }

    /**
     * Returns the settings flag from the last loadParams, not whether the scanner is currently
     * running.
     */
    public boolean isEnable() {
        return this.mEnableScannerPlugin;
    }
}
