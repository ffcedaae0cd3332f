/*
 * Turns a form-capture engine into an input source that feeds a chain of output plug-ins. Settings
 * are read from a per-profile preferences database when the plug-in is built and again on each
 * enable. Enable then starts a dedicated dispatch thread and opens the engine with the loaded
 * template; disable closes both. A hardware key, a soft trigger or an SSB down event starts a
 * capture. The engine calls back with a processed form, which is posted to the dispatch thread and
 * flattened into one text string plus one bundle per region, then passed to every registered
 * output plug-in. A started flag is set when a capture begins and cleared only by the stop
 * callback, and while it is set every new trigger is refused.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;

import com.zalvidor.emdk.datawedge.DWPlugin;
import com.zalvidor.emdk.datawedge.ScanningProfile;
import com.symbol.emdk.simulscan.SimulScanEngine;
import com.symbol.emdk.simulscan.SimulScanException;
import com.symbol.emdk.simulscan.form.ProcessedForm;
import com.symbol.emdk.simulscan.form.ProcessedGroup;
import com.symbol.emdk.simulscan.form.ProcessedRegion;
import com.symbol.emdk.simulscan.form.ProcessedTemplateElement;
import com.symbol.emdk.simulscan.template.MainTemplate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SimulScanPlugin extends DWPlugin {

	/**
	 * Key under which this plug-in's settings are stored, passed both to the base class and to the
	 * preferences adapter.
	 */
	static final String PLUGIN_ID = "plugin_input_simulscan";
	protected static final String TAG = SimulScanPlugin.class.getSimpleName();
	public static boolean DEBUG = false;

	private static final String SIMULSCAN_REGION_SEPARATOR_STRING_NONE = "";

	private static final String SIMULSCAN_REGION_SEPARATOR_STRING_DEFAULT = "";
	private static final String SIMULSCAN_REGION_SEPARATOR_STRING_CR = "\r";
	private static final String SIMULSCAN_REGION_SEPARATOR_STRING_TAB = "\t";
	private static final String SIMULSCAN_REGION_SEPARATOR_STRING_LF = "\n";

	/**
	 * Separator code 0 means regions are joined with no text between them; loadParams maps 1, 2
	 * and 3 to tab, line feed and carriage return, and any other code leaves the separator text as
	 * it was.
	 */
	private static final Integer SIMULSCAN_REGION_SEPARATOR_DEFAULT = 0;

	private dwPrefsDbAdapter dbHelper = null;
	private SimulScanCallbackImpl mSimulScanCallback = null;
	private SimulScanEngine mSimulScanEngine = null;
	private MainTemplate mSimulScanMainTemplate = null;
	private boolean mSimulScanEnabled = false;
	private String mTemplateName = "";
	private Integer mRegionSeparator = SIMULSCAN_REGION_SEPARATOR_DEFAULT;
	private String mRegionSeparatorText = "";
	/**
	 * While empty, setConfig sends no input_source parameter; once the setting row exists it
	 * becomes at least "2", even if the stored value is blank.
	 */
	private String mInputSource = ""; 
	/**
	 * Holds a path only when it names an existing, writable directory; otherwise it stays empty
	 * and no log_dir parameter is sent.
	 */
	private String mLogDir = "";
	private boolean mAppendTimeStamp = false;
	/**
	 * True from startSimulScan until the engine reports a stop through onSimulScanStop; trigger,
	 * onKeyDown and triggerSSE all refuse to start a capture while it is true.
	 */
	private Boolean mSimulScanStarted = false;
	private Context mContext = null;
	private static final String FORM_REGION_NAME = "form";

	/**
	 * Keys used inside each per-region bundle and in the outgoing bundle built by dispatchData.
	 */
	public static final String SIMULSCAN_REGION_BINARY_DATA = "com.zalvidor.emdk.datawedge.simulscan_region_binary_data";
	public static final String SIMULSCAN_REGION_STRING_DATA = "com.zalvidor.emdk.datawedge.simulscan_region_string_data";
	public static final String SIMULSCAN_TEMPLATE_NAME_TAG = "com.zalvidor.emdk.datawedge.simulscan_template_name";
	public static final String SIMULSCAN_REGIONS_BUNDLE_TAG = "com.zalvidor.emdk.datawedge.simulscan_region_data";
	public static final String SIMULSCAN_FORM_TIMESTAMP = "com.zalvidor.emdk.simulscan_captured_timestamp";
	public static final String SIMULSCAN_FORM_TIMESTAMP_STRING = "com.zalvidor.emdk.simulscan_captured_timestamp_string";
	public static final String SIMULSCAN_REGION_ID_TAG = "com.zalvidor.emdk.datawedge.simulscan_region_id";
	public static final String SIMULSCAN_REGION_TYPE_TAG = "com.zalvidor.emdk.datawedge.simulscan_region_type";
	public static final String SIMULSCAN_REGION_NAME_TAG = "com.zalvidor.emdk.datawedge.simulscan_region_name";
	private static final String DEFUALT_FORMAT = "yyyy-MM-dd HH:mm:ss"; 

	/**
	 * Thread on which processed forms are dispatched; it is created in enable and is null before
	 * that and after disable, and forms that arrive while it is null are dropped.
	 */
	private SimulScanThreadHandler mThreadHandler = null;
	
	public static final String PLUGIN_SOURCE_NAME = "simulscan";

	public static final String PICTURE_FORMAT_PNG   = "png";
	public static final String PICTURE_FORMAT_JPG   = "jpg";

	public static final Integer PICTURE_FORMAT_VALUE_PNG   = 0;
	public static final Integer PICTURE_FORMAT_VALUE_JPG   = 1;
	public static final Integer PICTURE_OPTION_VALUE_DISCARD   = 0;
	public static final Integer PICTURE_OPTION_VALUE_DISPATCH_ALL   = 1;
	public static final Integer PICTURE_OPTION_VALUE_DISPATCH_REGIONS   = 2;
	public static final Integer PICTURE_OPTION_VALUE_DISPATCH_FORM   = 3;

	
	/**
	 * SimulScan Plug-in constructor.
	 * 
	 * @param profileID
	 * @param context
	 */
	
	public SimulScanPlugin(Integer profileID, Context context) {
		super(profileID, PLUGIN_ID, context);
		mContext = context;
		// Output plug-ins added through setOutput receive every dispatched bundle, in the order
		// they were added.
		mNextPluginList = new ArrayList<DWPlugin>();
		long t = System.currentTimeMillis();
		// Settings are loaded right away so isEnabled reflects the profile before enable is
		// called.
		loadParams();
		if (DEBUG)
			Log.d(TAG, "Time to load params " + (System.currentTimeMillis() - t));
	}

	/**
	 * Utility method used to query whether SimulScan is enabled on the device.
	 * 
	 * @return boolean result
	 */
	
	public static boolean isSimulScanSupported() {
		// A missing property, or any value other than "true" in any letter case, yields false.
		return SystemProperties.get("ro.emdk.simulscan.enable", "false").equalsIgnoreCase("true");
	}

	/**
	 * Resets only the template name, enabled flag and separator; the input source, log directory
	 * and timestamp flag keep whatever an earlier load set unless their rows overwrite them.
	 */
	public void initParams() {
		mTemplateName = "Default - DocCap + Optional Barcode.xml";
		mSimulScanEnabled = false;
		mRegionSeparator = SIMULSCAN_REGION_SEPARATOR_DEFAULT;
		mRegionSeparatorText = "";
	}
	
	/**
	 * Load parameters from the database
	 */

	synchronized void loadParams() {
		Cursor c = null;

		try {
			// Set defaults
			initParams();
			
			// The adapter is created per load and closed and released in the finally block, so no
			// database handle outlives this call.
			dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, mContext);
			dbHelper.open();	

			// The enabled flag is read on its own first, so a disabled profile skips loading the
			// other settings and the template.
			String val = dbHelper.getParamValue(mProfileID, "simulscan_input_enabled");
			if (val != null) {
				mSimulScanEnabled = Boolean.parseBoolean(val); 
			}

			if (mSimulScanEnabled) {
				// Load all Simulscan prefs
				c = dbHelper.getAllParams(mProfileID);

				// Reading starts at the cursor's current position without moving to the first row;
				// column 0 holds the setting name and column 1 its value.
				while ((c != null) && !c.isAfterLast()) {
					if (c.getString(0).equals("simulscan_input_enabled")) {
						mSimulScanEnabled = Boolean.parseBoolean(c.getString(1)); 
					} else if (c.getString(0).equals("simulscan_template")) { 
						// A blank stored name keeps the default template name set by initParams.
						if (!c.getString(1).isEmpty()) {
							mTemplateName = c.getString(1);
						}
						// When the template folder holds no .xml files, the default templates are
						// copied first so that loadTemplate can find a file; the template is
						// loaded at this row, so it uses the name set just above.
						if( getTemplateList().size() == 0 ) {
							copyDefaultTemplates(mContext);
						}
						loadTemplate();
					} else if (c.getString(0).equals("simulscan_region_separator")) { 
						if (!c.getString(1).isEmpty()) {
							mRegionSeparator = Integer.parseInt(c.getString(1));

							// Example: a stored "2" gives a line feed between regions; "0" or "7"
							// leave the separator text empty after initParams.
							if (mRegionSeparator == 1) {
								mRegionSeparatorText = SIMULSCAN_REGION_SEPARATOR_STRING_TAB;
							} else if (mRegionSeparator == 2) {
								mRegionSeparatorText = SIMULSCAN_REGION_SEPARATOR_STRING_LF;
							} else if (mRegionSeparator == 3) {
								mRegionSeparatorText = SIMULSCAN_REGION_SEPARATOR_STRING_CR;
							}
						} 
					} else if (c.getString(0).equals("simulscan_input_source")) {
						mInputSource = String.valueOf(2);
						if (!c.getString(1).isEmpty()) {
							mInputSource = c.getString(1);
						}
					} else if (c.getString(0).equals("simulscan_log_dir")) { 
						mLogDir = "";
						if (!c.getString(1).isEmpty()) {	
							File dir = new File(c.getString(1));
							// A path that is not a writable directory leaves mLogDir empty.
							if(dir.exists() && dir.isDirectory() && dir.canWrite()){
								mLogDir = c.getString(1);
							}
						}					
					}else if (c.getString(0).equals("simulscan_enable_timestamp")) { 
						mAppendTimeStamp = false;
						mAppendTimeStamp = Boolean.parseBoolean(c.getString(1));
					}

					c.moveToNext();
				}
			}
		} catch (Exception e) {
			if (DEBUG) Log.d(TAG, e.toString());
		} finally {
			if (c != null) c.close();
			dbHelper.close();
			dbHelper = null;
		}
	}		  

	@Override
	public void setOutput(DWPlugin p) {
		mNextPluginList.add(p);
	}

	/*
	 * Enable the capture for this scanner plugin
	 */

	@Override
	public void enable() {
		// Settings are reloaded so that profile changes made since construction take effect.
		loadParams();
		if (mSimulScanEnabled) {
			// The dispatch thread is started before the engine opens, so a form delivered soon
			// after opening already has a handler to post to.
			startThreadHandler();
			
			if (DEBUG) Log.d(TAG, "SimulScan enabled...");
			// The callback object is created once and reused on later enables.
			if(mSimulScanCallback == null){
				mSimulScanCallback = new SimulScanCallbackImpl(this);
			}	
			try {
				openSimulScan(mSimulScanCallback);
			} catch (Exception ex) {
				if (DEBUG) Log.d(TAG, ex.getMessage());
			}
		}	
		else {
			if (DEBUG) Log.d(TAG, "SimulScan NOT enabled...");
		}
	}

	@Override
	public void disable() {
		// Teardown depends on the enabled flag from the most recent loadParams.
		if (mSimulScanEnabled) {
			closeSimulScan();
			stopThreadHandler();
			// Clearing the engine reference lets the next openSimulScan open a fresh engine, since
			// that method returns early while a reference is held.
			mSimulScanEngine = null;
			mSimulScanCallback = null;
		}
	}

	/**
	 * Handle soft trigger generated from UI.
	 * 
	 * @param value START_SCANNING/TOGGLE_SCANNING
	 */

	public void trigger(ScanningProfile.SOFT_TRIGGER value) {
		// Ignored when the plug-in is disabled, no engine is open, or a capture is already
		// running.
		if (!mSimulScanEnabled || mSimulScanStarted || (mSimulScanEngine == null)) {
			return;
		}

		switch (value) {
		case START_SCANNING:			
		case TOGGLE_SCANNING:
			synchronized (mSimulScanStarted) {
				if (mSimulScanStarted) {
					stopSimulScan();
				} else {
					startSimulScan();
				}
			} 
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the SimulScan engine with the loaded template and applies the configuration.
	 * @param callback
	 * @return true if the engine is open and configured
	 */	 

	public boolean openSimulScan(SimulScanEngine.SimulScanCallback callback) {
		boolean retOpen = false;

		// An engine that is already open is reported as success without being reconfigured.
		if (mSimulScanEngine != null) {
			return true;
		}

		// Without a loaded template the engine is never opened, so triggers, keys and SSB events
		// all stay ignored.
		if (mSimulScanMainTemplate == null) {
			if (DEBUG) {
				Log.d(TAG, "Not open the SimulScanEngine. No templeate set in the configuration or template does not exist.");
			}
			
			return false;
		}

		mSimulScanEngine = SimulScanEngine.open(mContext, callback);

		if (mSimulScanEngine != null) {
			if (DEBUG) {
				Log.d(TAG, "Successfully opened SimulScan.");				
			}

			// If configuration fails, the engine is closed and cleared so a later enable can try
			// again from scratch.
			if (setConfig()) {
				retOpen = true;
			} else {
				if (DEBUG) Log.d(TAG, "Failed to set the configuration. SimulScan engine will be closed.");
				mSimulScanEngine.close();
				mSimulScanEngine = null;
			}
		} else {
			retOpen = false;	
			if (DEBUG) {
				Log.d(TAG, "Failed to open SimulScan.");
			}

		}

		return retOpen;
	}

	/**
	 * Returns true once the template has been set, even if the individual parameter calls report
	 * failure; only a missing engine or template, or an exception, gives false.
	 */
	public boolean setConfig() {
		boolean ret = false;

		if (mSimulScanEngine != null) {

			/*
			 *  Set DELAY_RESULT_DISPLAY parameter to true, if it sets to then data collector will take
			 *  care for displaying the SimulScan Form data
			 */

			if (mSimulScanEngine.setParameter("delay_result_display", "true")) {
				if (DEBUG) {
					Log.d(TAG, "DELAY_RESULT_DISPLAY parameter set to true.");
				}
			} else {
				if (DEBUG) {
					Log.d(TAG, "Failed to set DELAY_RESULT_DISPLAY parameter to true.");
				}
			}

			if (mSimulScanMainTemplate != null) {
				try {
					mSimulScanEngine.setTemplate(mSimulScanMainTemplate);

					if (!mInputSource.isEmpty()) {						
						if (!mSimulScanEngine.setParameter("input_source", mInputSource)) {
							if (DEBUG) {
								Log.d(TAG, "Failed to set Input Source parameter. " + mInputSource);
							}
						} else {
							if (DEBUG) {
								Log.d(TAG, "Successfully set Input Source parameter. " + mInputSource);
							}
						}
					}

					if (!mLogDir.isEmpty()) {						
						if (!mSimulScanEngine.setParameter("log_dir", mLogDir)) {
							if (DEBUG) {
								Log.d(TAG, "Failed to set the log directory. " + mLogDir);
							}
						} 
					}

					ret = true;
				} catch (Exception e) {
					if (DEBUG) {
						Log.d(TAG, e.getMessage());
					}
				}
			}	
		}

		return ret;
	}

	public void startSimulScan() {
		if ((mSimulScanEngine != null) && !mSimulScanStarted) {
			// The flag is set before start is called, so a second trigger arriving during start is
			// refused.
			mSimulScanStarted = true;
			mSimulScanEngine.start();
		}
	}

	public void stopSimulScan() {
		if ((mSimulScanEngine != null) && mSimulScanStarted) {
			// This only requests a stop; the started flag is cleared later, when the engine calls
			// onSimulScanStop.
			mSimulScanEngine.stop();	        	
		}
	}

	public void closeSimulScan() {
		if (mSimulScanEngine != null) {
			synchronized (mSimulScanStarted) {
				stopSimulScan();
			}
			// The engine is closed here, but the reference is cleared by disable, not by this
			// method.
			mSimulScanEngine.close();
		}
	}
	
	private void loadTemplate() {
		mSimulScanMainTemplate = null;

		if (!mTemplateName.isEmpty()) {
			if (isTemplateExist()) {
				// Spaces are escaped for the URI, e.g. "Default - DocCap + Optional Barcode.xml"
				// becomes "Default%20-%20DocCap%20+%20Optional%20Barcode.xml"; no other characters
				// are escaped.
				String templateURI = "file://" + dwSimulScanPrefs.DW_SIMULSCAN_TEMPLATE_FOLDER + "/";
				templateURI = templateURI.concat(mTemplateName).replaceAll(" ", "%20");
				try {
					mSimulScanMainTemplate = MainTemplate.fromXML(new URI(templateURI));					
				} catch (Exception e) {
					if (DEBUG) {
						Log.d(TAG, "Failed to load the template due to exception.");
						Log.d(TAG, e.getMessage());											
					}					
					// A failed parse leaves no template, so openSimulScan will refuse to open the
					// engine.
					mSimulScanMainTemplate = null;
				}
			} else {
				if (DEBUG) {
					Log.d(TAG, "Unable to load the template. Template does not exist. Template name : " + mTemplateName);									
				}

			}
		} else {
			if (DEBUG) {
				Log.d(TAG, "No template configured in the configuration to load.");				
			}
		}
	}

	public void onSimulScanOpen() {
	}

	public void onSimulScanStop() {
		// Clearing the flag here is what allows the next trigger to start a new capture.
		mSimulScanStarted = false;
	}

	public void onSimulScanClose() {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (mSimulScanEnabled && !mSimulScanStarted && (mSimulScanEngine != null)) {
			// Only the L1 and R1 buttons start a capture; any other key returns false so the
			// caller can handle it.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BUTTON_L1:
			case KeyEvent.KEYCODE_BUTTON_R1:
				triggerSSE();
				handled = true;
				break;
			}
		}

		return handled;
	}
	
	private boolean triggerSSE() {
		if (DEBUG) {
			Log.d(TAG, "triggerSSE()");
		}
		boolean triggered;
		if (mSimulScanEnabled && !mSimulScanStarted && (mSimulScanEngine != null)) {
			synchronized (mSimulScanStarted) {
				if (!mSimulScanStarted) {
					startSimulScan();
				}
				// Inside the lock the result is true even if another thread started a capture
				// first.
				triggered = true;
			}
		} else {
			triggered = false;
		}
		return triggered;
	}

	public boolean onSSBEvent(SSBPlugin.SSBEvent event) {
		boolean result = false;
		if (event != null) {
			// Only down events trigger a capture; other events and null return false.
			switch (event) {
			case SSB_EVENT_DOWN:
				result = triggerSSE();
				break;
			default:
				break;
			}
		}
		return result;
	}

	public boolean isEnabled() {
		return mSimulScanEnabled;
	}

	
	public void onSimulScanFormProcessed(ProcessedForm processedForm){
		// With no dispatch thread the form is dropped.
		if(mThreadHandler != null){
			final ProcessedForm form = processedForm;
			// Forms are dispatched in the order they arrive. Each posted task carries its own form,
			// so a later form does not replace one still waiting.
			mThreadHandler.getHandler().post(new Runnable() {
				@Override
				public void run() {
					try {
						dispatchData(form);
					} catch (SimulScanException e) {
						if (DEBUG) {
							Log.d(TAG, "SimulScan start failed " + e.getMessage() + " Error " + e.getError());
						}
					}
				}
			});
		}
	}
	
	/**
	 * Bundles the simulscan regional data and the decoded data for transfer to
	 * the output plug-ins
	 * 
	 * @param processedForm - The simulScan processed form object.
	 */

	private void dispatchData(ProcessedForm processedForm) {
		if (processedForm != null) {
			StringBuilder dataString = new StringBuilder();
			ArrayList<Bundle> regionBundle = new ArrayList<Bundle>();

			// Top-level regions are used as they are, and each region inside a group is rebuilt as
			// a standalone region with the same name, number, mode, parameters and data, giving
			// one flat list.
			List<ProcessedTemplateElement> processedElements = processedForm.getProcessedElements();
			List<ProcessedRegion> copyProcessedRegions = new ArrayList<ProcessedRegion>();

			// build a list of all the regions in the template - copy regions in group elements into individual objects
			for (ProcessedTemplateElement curElement : processedElements){
				if (curElement instanceof ProcessedRegion){  
					copyProcessedRegions.add((ProcessedRegion) curElement);
				}
				else if (curElement instanceof ProcessedGroup){    	            
					for (ProcessedRegion curRegion : ((ProcessedGroup) curElement).getGroupRegions()){
						ProcessedRegion processedRegion = new ProcessedRegion.Builder()
						.setName(curRegion.getName())
						.setNumber(curRegion.getElementNumber())
						.setProcessingMode(curRegion.getProcessingMode())
						.setParameters(curRegion.getParameters())                	
						.setData(curRegion.getData())
						.build();                                                    
						copyProcessedRegions.add(processedRegion);                      
					}
				}
			}      

			// Each region gets its own bundle with id, type and name; text-producing regions are
			// also joined into one string. Example with a tab separator: barcode "A", a picture
			// region, then OCR ["B","C"] gives "A\tB C".
			for (ProcessedRegion region : copyProcessedRegions) {
				boolean addToString = true;
				boolean addToBundle = true;
				String tempData = "";                        
				Bundle bundle = new Bundle();

				// Region ID
				bundle.putInt(SIMULSCAN_REGION_ID_TAG, region.getElementNumber());                        
				bundle.putString(SIMULSCAN_REGION_TYPE_TAG, region.getProcessingMode());
				bundle.putString(SIMULSCAN_REGION_NAME_TAG, region.getName());
				// Processing modes are matched ignoring case; a region with any other mode gets a
				// bundle with no data and adds an empty string to the text.
				if (region.getProcessingMode().equalsIgnoreCase("barcode")) {
					if (region.getData() != null) {
						tempData = region.getData().toString();
					} 
					bundle.putString(SIMULSCAN_REGION_STRING_DATA, tempData);
				} else if (region.getProcessingMode().equalsIgnoreCase("ocr")) {
					// OCR data is taken as a string array whose entries are joined with single
					// spaces; null gives an empty string.
					String[] OCRResults = (String[]) region.getData();
					if (OCRResults != null) {
						for( int index = 0; index < OCRResults.length; index++){    	                                
							if(index != 0){    	                                    
								tempData = tempData.concat(" ");
							}
							tempData = tempData.concat(OCRResults[index]);                                    
						}
					}
					bundle.putString(SIMULSCAN_REGION_STRING_DATA, tempData);
				} else if (region.getProcessingMode().equalsIgnoreCase("omr")) {
					if (region.getData() != null) {
						tempData = region.getData().toString();
					} 
					bundle.putString(SIMULSCAN_REGION_STRING_DATA, tempData);
				} else if (region.getProcessingMode().equalsIgnoreCase("picture")) {
					// Picture regions add raw bytes to their bundle but nothing to the text.
					addToString = false;
					bundle.putByteArray(SIMULSCAN_REGION_BINARY_DATA, (byte[])region.getData());
				}

				// Append the string to DW data string

				if (addToString) {
					// A separator is added only when text has already built up, so a leading empty
					// region adds nothing: barcode "" followed by OMR "1" gives "1".
					if ((dataString.length() > 0) && !mRegionSeparatorText.isEmpty())
						dataString.append(mRegionSeparatorText);

					dataString.append(tempData);
				}

				// Need to know whether to add data to array at all

				if (addToBundle)
					regionBundle.add(bundle);
			}      
			copyProcessedRegions.clear();

			// The whole-form image, when present, is compressed to JPEG at quality 100 over its
			// full size and added last, with type and name "form" and no region id.
			ProcessedRegion doccapForm = processedForm.getFormCapture();
			if (doccapForm != null && doccapForm.getImage() != null){
				try { 
					Bundle bundle = new Bundle(); 
					bundle.putString(SIMULSCAN_REGION_TYPE_TAG, FORM_REGION_NAME); 
					bundle.putString(SIMULSCAN_REGION_NAME_TAG, FORM_REGION_NAME); 

					ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
					doccapForm.getImage().compressToJpeg(new Rect(0, 0, doccapForm.getImage().getWidth(), doccapForm.getImage().getHeight()), 100, baoStream);
					byte[] imageData = baoStream.toByteArray(); 
					bundle.putByteArray(SIMULSCAN_REGION_BINARY_DATA, imageData);
					baoStream.close();
					// A copy goes into the list before the original is cleared, so clearing does
					// not empty the entry that was added.
					regionBundle.add(new Bundle(bundle)); 
					bundle.clear();
				} catch (Exception e){ 
					e.printStackTrace();
				} 
			}
			
			Bundle outBundle = new Bundle();            
			outBundle.putString("com.zalvidor.emdk.datawedge.source", PLUGIN_SOURCE_NAME);
			outBundle.putString("com.zalvidor.emdk.datawedge.data_string", dataString.toString());
			outBundle.putString(SIMULSCAN_TEMPLATE_NAME_TAG, processedForm.getTemplate().getName());
            // The capture time is added as raw milliseconds and as a string formatted in the
            // device's default time zone and locale, and the string is also appended to the text.
            if (mAppendTimeStamp) {
	            long tsVal = processedForm.getTimestamp();
	            Date d = new Date(tsVal);
	            SimpleDateFormat sdf = new SimpleDateFormat(DEFUALT_FORMAT); 
	            String timeStamp = sdf.format(d);
	            outBundle.putLong(SIMULSCAN_FORM_TIMESTAMP, tsVal);
	            outBundle.putString(SIMULSCAN_FORM_TIMESTAMP_STRING, timeStamp);

	    		// The same rule applies: a separator goes before the timestamp only if text is
	    		// already present.
	    		if ((dataString.length() > 0) && !mRegionSeparatorText.isEmpty())
	    			dataString.append(mRegionSeparatorText);
	    		dataString.append(timeStamp);
            }
            // The data string is stored again so the copy in the bundle includes the appended
            // timestamp.
            outBundle.putString("com.zalvidor.emdk.datawedge.data_string", dataString.toString());
            outBundle.putParcelableArrayList(SIMULSCAN_REGIONS_BUNDLE_TAG, regionBundle);

            try{
            	// The dispatch thread pauses half a second before handing over the bundle, so
            	// forms queued behind this one wait as well.
            	Thread.sleep(500);
            }catch(Exception e){
            	e.printStackTrace();
            }
            
            // Every output receives the same bundle instance, which is cleared right after this
            // loop, so an output must copy anything it needs after its input call returns.
            for (DWPlugin pl : mNextPluginList) {                    
                pl.input(outBundle);
            }   
            
            outBundle.clear();
            regionBundle.clear();
		}
	}


	private boolean isTemplateExist() {
		boolean ret = false;

		try {
			// Only existence is checked here; whether the file can be read or parsed is found out
			// later in loadTemplate.
			File templateFile = new File(dwSimulScanPrefs.DW_SIMULSCAN_TEMPLATE_FOLDER, mTemplateName);

			if(templateFile.exists()) {
				ret = true;
			}	
		} catch (Exception e) {
			if (DEBUG) { 
				Log.d(TAG, e.getMessage());  	
			}	
		}


		return ret;
	}



	/**
	 * Returns the names that end in ".xml" (matched case-sensitively), with no duplicates; a
	 * missing folder gives an empty list.
	 */
	public static ArrayList<String> getTemplateList(){   
		File dir = new File(dwSimulScanPrefs.DW_SIMULSCAN_TEMPLATE_FOLDER);
		ArrayList<String> templateArray = new ArrayList<String>();
		File[] filelist = null;
		if(null != dir && dir.exists()){
			// When the folder is fully accessible to this process, it is also made readable
			// and executable for everyone, and writable only by its owner.
			if(dir.canExecute() && dir.canRead() && dir.canWrite()){										
				// The first call removes write access for everyone and the second gives it back to
				// the owner alone; the order of these calls matters.
				dir.setWritable(false,false);
				dir.setWritable(true);
				dir.setReadable(true,false);
				dir.setExecutable(true,false);
			}
			filelist = dir.listFiles();
		}
		if(filelist != null){
			for (File file : filelist) {
				if(file.getName().endsWith(".xml") && !templateArray.contains(file.getName())){	
					templateArray.add(file.getName());
				}
			}
		}
		if(DEBUG){
			Log.d(TAG, templateArray.size()+ " templates found.");
		}

		return templateArray;
	}

	/**
	 * Creates only the last folder level, so the parent must already exist; the engine then copies
	 * its default templates into it, and any error is printed and otherwise ignored.
	 */
	public static void copyDefaultTemplates(Context context) {
		try {	
			
			File templateDir = new File(dwSimulScanPrefs.DW_SIMULSCAN_TEMPLATE_FOLDER);
			if(!templateDir.exists()){	
				if(templateDir.mkdir()){
					templateDir.setWritable(true);
					templateDir.setReadable(true,false);
					templateDir.setExecutable(true,false);
					if(DEBUG){
						Log.d(TAG,"Create templates folder. /enterprise/device/settings/datawedge/templates");
					}
				}				
			}

			if(templateDir.exists()){	
				SimulScanEngine.copyDefaultTemplates(context, templateDir);
			}	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void startThreadHandler(){
		// Any previous thread is stopped first, so at most one dispatch thread exists at a time.
		stopThreadHandler();
		mThreadHandler = new SimulScanThreadHandler("DataThreadHandler");
		mThreadHandler.start();
		// The handler is created after start because getLooper waits until the thread's looper is
		// ready.
		mThreadHandler.initHandler();
	}
	
	private void stopThreadHandler(){
		if(mThreadHandler != null){
			// The handler is cleared before the looper quits; quitting ends the loop without
			// running messages still queued, so forms waiting there are dropped.
			mThreadHandler.shutdown();
			mThreadHandler.quit();
			mThreadHandler.interrupt();
			mThreadHandler = null;
		}
	}
	
	/**
	 * Dispatch thread. It holds the Handler used for posting; each posted task carries its own
	 * form.
	 */
	private class SimulScanThreadHandler extends HandlerThread{
		/**
		 * Null until initHandler runs and again after shutdown.
		 */
		public Handler mhandler = null;
		
		
		public SimulScanThreadHandler(String name){
			super(name);
		}
		public Handler getHandler(){
			return mhandler;
		}
		public void initHandler(){
			mhandler = new Handler(getLooper());
		}
		
		public void shutdown(){
			mhandler = null;
		}
	}

}
