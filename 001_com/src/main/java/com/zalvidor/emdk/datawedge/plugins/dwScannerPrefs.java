/*
 * Builds the scanner-input part of a profile's preference screen and keeps that profile's scanner
 * settings in a database through dwScannerDbAdapter. The constructor opens the adapter.
 * addPreferences then reads the stored enable flag and scanner selection, writing defaults when
 * they are absent, builds the selection list through getScannerList, and adds one clickable entry
 * per parameter group. One shared change listener writes the enable flag, the selection and the
 * current device id back to the database, then refreshes the list and the enabled state of the
 * parameter entries. addScannerParamsIfNotAlreadyAdded fills a device's parameter rows from the
 * scanner's defaults while keeping values already stored. onDestruct closes the adapter, so it
 * belongs after every other call.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.dwMiscData;
import com.zalvidor.emdk.datawedge.dwMiscValue;
import com.zalvidor.emdk.datawedge.dwPluginPrefs;
import com.zalvidor.emdk.datawedge.dwProfileSettings;
import com.zalvidor.emdk.scanning.Scanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance is bound to one profile id (pid) and to a Context that the code casts to
 * dwProfileSettings to reach getScanner and disableSimulScan.
 */
public class dwScannerPrefs implements dwPluginPrefs {
	private static final String TAG = dwScannerPrefs.class.getSimpleName();
	
	/**
	 * Loaded once from resources by the first constructor and shared by all instances. It is
	 * appended to the names of Bluetooth scanners that are not connected, and the change listener
	 * spots a disconnected choice by checking whether the summary ends with it.
	 */
	private static String SCANNER_STATE_TEXT = null;
	
	/**
	 * When false, logging and stack traces are suppressed, so caught failures pass silently.
	 */
	public static boolean DEBUG = false;
	
	// Keys for params that are used in the DB and in intent extras
    public static final String PLUGIN_ID = "plugin_input_scanner";
    public static final String PROFILE_ID = "profile-id";
    public static final String PARAM_TAG = "param-tag";
    public static final String PARAM_TITLE = "param-title";
    public static final String PLUGIN_ENABLE_PARAM = "scanner_input_enabled"; 
    public static final String CURRENT_DEVICE_ID = "current-device-id";
    public static final String PLUGIN_SCANNER_SELECTION_PARAM = "scanner_selection";
    public static final String SCANNER_DEVICE_AUTO_SELECT = "auto";
    public static final String SCANNER_DEVICE_UNKNOWN = "unknown";
    
    private PreferenceActivity prefActivity;
    private PreferenceScreen prefScreen;
    /**
     * These three arrays run in parallel: index j of each describes the same list entry.
     * getScannerList rebuilds all three together, so they always have the same length.
     */
    private String[] scanner_list_entries;
    private String[] scanner_list_entry_values;
    private boolean[] scanner_list_connected_values;
    private String[] scanner_selection_entries;
    private final dwScannerDbAdapter dbHelper;
    private final Context context;
    private final Integer pid;
    /**
     * Index of the scanner whose parameters the helper screen edits. It is sent as an intent extra
     * when a parameter entry is clicked.
     */
    private Integer current_device_id = 0;
    /**
     * Scanner index used whenever the selection is "auto".
     */
    private Integer default_index = -1; 
    static final int MIN_THRESHOLD = 5;
    private Scanner mScanner = null;
    ProgressDialog busy = null;
    CheckBoxPreference enabled = null;
    
    /**
     * Prefix of a single multi-row INSERT. The columns are, in order, profile_id, device_id,
     * param_id and param_value, and each row is appended as a SELECT of literal values.
     */
    static final String SQL_INSERT_ROWS = "INSERT INTO " + PLUGIN_ID + "(" + "profile_id, device_id, param_id, param_value) ";
    
    @Override
    public void onConstruct() {
    }
    
    @Override
    public void onDestruct() {
        // The adapter is opened only in the constructor, so database calls on this instance fail
        // after this.
        dbHelper.close();
    }

    /**
     * The default index comes from a static adapter method, so it is read before the adapter
     * exists. The adapter is opened right away so that every later database call can use it.
     */
    public dwScannerPrefs(Integer pid, String pInstance, Context c) {
        this.pid = pid;
        this.context = c;
        scanner_selection_entries = c.getResources().getStringArray(R.array.scanner_selection_array);
        if (SCANNER_STATE_TEXT == null)
        	SCANNER_STATE_TEXT = c.getString(R.string.scanner_state_text);
        this.default_index = dwScannerDbAdapter.getDefaultScannerIndex();
        dbHelper = new dwScannerDbAdapter(c, pid);
        if(dbHelper != null)
            dbHelper.open();
    }

    /**
     * Unchecks the enable preference and sets the "scanner_input_enabled" param in the DB to "false"
     */
    public void disable() {
        if (enabled != null) 
            enabled.setChecked(false);
        // The database write happens even when the checkbox was never built, for example when
        // addPreferences returned early because no scanner exists.
        dbHelper.setParamValue(pid, PLUGIN_ENABLE_PARAM, String.valueOf(false));
    }

    /**
     * Makes sure the database holds one row per supported parameter for device_id. The cursor of
     * existing rows is counted first, then reused to collect the stored values, and is always
     * closed in the finally block. Example: device 1 with no rows and a scanner that supports 40
     * parameters gets one INSERT with 40 SELECT rows.
     */
    void addScannerParamsIfNotAlreadyAdded(Integer device_id)
	{
    	int count = 0;
    	Cursor c = dbHelper.getAllParams(pid, String.valueOf(device_id));
    	if (c != null) {
    		count = c.getCount();
    	}
    	if (DEBUG)
    		Log.d(TAG, "addScannerParamsIfNotAlreadyAdded: existing parameter count - " + count);
    	
    	try {
    		// The scanner comes from the activity, so the Context must be a dwProfileSettings.
    		mScanner = ((dwProfileSettings)context).getScanner(device_id);
    		if (mScanner != null)
    		{
		    	Scanner.Parameters params = mScanner.getDefaultParameters();
		    	// With TAG_OPERATION_OR, a parameter carrying any one of these five tags is
		    	// included.
		    	List<String> p = params.getSupportedParameters(
		    				new String[] {
								"reader_param", 
		            			"upc_ean_param",
		    					"symbologies",
		            			"decoder_param",
		            			"scan_param" },
		            			Scanner.TagOperation.TAG_OPERATION_OR);

        		// The stored rows are rebuilt only when parameters are supported and none exist or
        		// their count differs from the supported parameter count; a device with a matching
        		// count keeps its rows untouched.
        		if (!p.isEmpty() && (count == 0 || (count > 0 && p.size() != count))) {
        			
        			// Existing rows are grouped by parameter id before they are deleted, so values
        			// already stored survive the rebuild.
        			HashMap<String, ArrayList<String>> paramsHashMap = getParamsHashMap(c);
		            StringBuilder builder = new StringBuilder(10000);
		            builder.append(SQL_INSERT_ROWS);
		            for (String id : p) {
		            	// The scanner's default value is used unless a stored value replaces it
		            	// below.
		            	String v = params.getValueAsString(id);
		            	if (paramsHashMap != null && paramsHashMap.containsKey(id)) {
		            		ArrayList<String> valList = paramsHashMap.get(id);
		            		if (valList != null && valList.size() > 0) {
		            			// A single stored value is used as is; otherwise take this device's value or the last one
		            			if (valList.size() == 1)
		            				v = valList.get(0);
		            			else if (device_id < valList.size())
		            				v = valList.get(device_id);
		            			else if (device_id > 0)
		            				v = valList.get(valList.size() -1);
		            		}
		            	}
		            	// Only pid is inserted unquoted, and it is numeric; the id and value pass
		            	// through sqlEscape. A row looks like: SELECT 3, '1', 'id', 'value' UNION
		            	// ALL.
		            	builder.append("SELECT " + pid + ", '" + device_id.toString() + "', '" + sqlEscape(id) + "', '" + sqlEscape(v) + "' UNION ALL "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  //$NON-NLS-4$    
		            }
		            // Drop the trailing UNION ALL and replace the existing rows of this device
                    builder.setLength(builder.length() - " UNION ALL ".length());
                    // The old rows are deleted before the insert runs, so an SQLException from the
                    // insert leaves this device with no rows.
                    dbHelper.deleteAllParams(pid, device_id);
		            try {
		            	// The whole batch is one SQLite statement, so it adds either all of its
		            	// rows or none.
		            	dbHelper.getDatabase().execSQL(builder.toString());
		            } catch (SQLException ex) {
			            if (DEBUG) Log.d(TAG, "SQL: " + builder); //$NON-NLS-1$
		            	if (DEBUG) ex.printStackTrace();
		            }
		    	}
    		}
    	} catch (Scanner.ScannerExceptions e) {
    		if (DEBUG) e.printStackTrace();
    	} finally {
    		// The close runs on every path, including a ScannerExceptions failure and the case
    		// where nothing needed rebuilding.
    		try {
    			if (c != null)
    				c.close();
        	} catch (Exception ex) {
        		if (DEBUG) ex.printStackTrace();
        	}
    	}
    }

    // Doubles single quotes so the value can be placed inside a SQL string literal
    private static String sqlEscape(String s) {
    	// Example: O'Neil becomes O''Neil. String.valueOf turns a null value into the text "null".
    	return String.valueOf(s).replace("'", "''");
    }
    
    /**
     * Groups the cursor rows by parameter id (column 1) and lists their values (column 2) in
     * cursor order. For example, rows (x, a) and (x, b) give x mapped to [a, b]. It returns null
     * for a null or empty cursor, and it moves the caller's cursor to its end.
     */
    private HashMap<String, ArrayList<String>> getParamsHashMap(Cursor c) {
    	long t = System.currentTimeMillis();
    	HashMap<String, ArrayList<String>> paramsHash = null;
        String id;
        ArrayList<String> values;
        if (c != null && c.getCount() > 0) {
			paramsHash = new HashMap<String, ArrayList<String>>();
        	paramsHash.clear();
    		c.moveToFirst();
    		while (!c.isAfterLast()) {
    			id = c.getString(1);
    			if (paramsHash.containsKey(id)) {
    				values = paramsHash.get(id);
    			} else {
    				values = new ArrayList<String>();
    			}
    			if (values != null) {
        			values.add(c.getString(2));
        			paramsHash.put(id, values);
    			}
    			c.moveToNext();
    		}
    	}
    	if (DEBUG) Log.d(TAG, "Time to create Scan params Hasmap " + (System.currentTimeMillis() - t));
    	return paramsHash;
    }
    
    /**
     * Builds the entries, entry values and connection states of the scanner selection list
     */
    private void getScannerList(String param_value) {
    	if (DEBUG)
    		Log.i(TAG, "getScannerList(" + param_value + ")");
        Integer current_sel_id = -1;
    	// "auto" and "unknown" are matched ignoring case. Any other value must parse as an
    	// integer, or parseInt throws NumberFormatException.
    	if (param_value.equalsIgnoreCase(SCANNER_DEVICE_AUTO_SELECT)) {
    		current_sel_id = default_index;
    	} else if (param_value.equalsIgnoreCase(SCANNER_DEVICE_UNKNOWN)) {
    		current_sel_id = -1;
    	} else
    		current_sel_id = Integer.parseInt(param_value);
    	
    	// If a Bluetooth scanner has been seen before, its slot stays in the list
    	// and is shown as not connected while the scanner is missing.
        boolean bIsBTScannerAvailable = false;
    	boolean hasBTScannerSupport = false;
    	Integer BTIndex = -1;
    	String btFriendlyName = ""; //$NON-NLS-1$
    	// Three misc keys remember that a Bluetooth scanner has been seen, its friendly name and
    	// its index, so its list slot can be kept after it disappears.
    	dwMiscData miscData = new dwMiscData(dbHelper.getDatabase());
    	dwMiscValue value = miscData.getParam(dbHelper.getDatabase(),"key_bt_scn_supported"); //$NON-NLS-1$
    	dwMiscValue dwMiscindex = miscData.getParam(dbHelper.getDatabase(),"key_bt_scn_index"); //$NON-NLS-1$
    	dwMiscValue btFriendlyValue = null;
    	// Support counts only when the stored text equals "true"; only then is the stored friendly
    	// name fetched.
    	if((value != null) && value.getParamValue().equals(Boolean.TRUE.toString())) {
    		hasBTScannerSupport = true;
    		btFriendlyValue = miscData.getParam(dbHelper.getDatabase(), "key_bt_scn_friend_name"); //$NON-NLS-1$
    		if (DEBUG) Log.d(TAG,"hasBTScannerSupport?" + hasBTScannerSupport); //$NON-NLS-1$
    	}

        if(dwMiscindex != null)
            BTIndex = Integer.parseInt(dwMiscindex.getParamValue());

        // Scanners are enumerated by index from 0 to the count minus one, and each index becomes
        // its entry value.
        Integer listlen = Scanner.getNumberOfScanners();
        // scnListEntries: entry name, entry value, connected value
        List<String[]> scnListEntries = new ArrayList<String[]>();
        String nameEntry;
        
        // The first entry is auto-select; the default scanner's name is appended to it below
        scnListEntries.add(new String[] {context.getResources().getString(R.string.scanner_auto), SCANNER_DEVICE_AUTO_SELECT, "true"}); //$NON-NLS-1$
        Scanner.ScannerInfo si = null;
        for (Integer i = 0; i < listlen; ++i) {
        	try {
        		si = Scanner.getScannerInfo(i);
        		
        		if (si != null) {
        			// The array is changed in place, so the first label becomes, for example,
        			// "Auto (Front Scanner)".
        			if (si.defaultScanner) {        				
        				String defaultScannerEntry = " (" + si.friendlyName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        				String[] temp = scnListEntries.get(0);
        				temp[0] = temp[0] + defaultScannerEntry;
        			}

        			String connected = "true";
        			try {
	        			// A Bluetooth scanner records its name and index, and continue skips the
	        			// generic add below, so it gets only the entry built here.
	        			if (si.scannerType.equals(Scanner.ScannerInfo.ScannerType.SCANNER_BLUETOOTH_SSI)) {
	        				bIsBTScannerAvailable = true;
	        				btFriendlyName = si.friendlyName;
	        				boolean isBTScnConnectd = true;
	        				// If reading the connection state throws, the scanner counts as
	        				// connected.
	        				try {
	        					isBTScnConnectd = si.isScannerConnected;
	        				} catch(Throwable t) {
	        					// not supported
	                    		isBTScnConnectd = true;
	        				}
	        				
	        				if(!isBTScnConnectd) {
	        					// A disconnected scanner gets the state suffix on its label and
	        					// "false" as its connected value.
	        					nameEntry = btFriendlyName + SCANNER_STATE_TEXT;
	                        	connected = "false";
	        				} else {
	        					nameEntry = btFriendlyName;
	        				}
	        				BTIndex = i;
	                		scnListEntries.add(new String[] {nameEntry, String.valueOf(i), connected});
	                		continue;
	        			} 
        			} catch (Throwable t) {
                		// do nothing - will just treat all scanners as connected if method call fails
                		if (DEBUG) t.printStackTrace();
        			}
                	nameEntry = si.friendlyName;
            		scnListEntries.add(new String[] {nameEntry, String.valueOf(i), connected});
        		}
			} catch (Exception e) {
				if (DEBUG)
					e.printStackTrace();
			}
        }
        
        // The first time a Bluetooth scanner is enumerated, its support flag, name and index are
        // stored so later builds can keep its slot.
        if(bIsBTScannerAvailable && !hasBTScannerSupport) {
    		// add to the DB the key_bt_scn_supported, key_bt_scn_friend_name and key_bt_scn_index
    		List<dwMiscValue> insertList = new ArrayList<dwMiscValue>();
    		insertList.add(new dwMiscValue("key_bt_scn_supported", Boolean.TRUE.toString(),"")); //$NON-NLS-1$ //$NON-NLS-2$
    		insertList.add(new dwMiscValue("key_bt_scn_friend_name", btFriendlyName, "")); //$NON-NLS-1$ //$NON-NLS-2$
    		insertList.add(new dwMiscValue("key_bt_scn_index", String.valueOf(BTIndex), "")); //$NON-NLS-1$ //$NON-NLS-2$
    		miscData.setParamValues(dbHelper.getDatabase(),insertList);
    		if(DEBUG) Log.d(TAG,"BTScannerSupport params added to DB"); //$NON-NLS-1$
    	}

    	// A Bluetooth scanner seen before but missing now gets a placeholder at its stored index.
    	// With no stored name, the label is the "unknown" string and the entry counts as
    	// connected.
    	if(hasBTScannerSupport && !bIsBTScannerAvailable) {
            String connected;
    		String emulatedName = context.getResources().getString(R.string.scanner_unknown);
    		if(btFriendlyValue != null && btFriendlyValue.getParamValue() != null) {
    			emulatedName = btFriendlyValue.getParamValue() + SCANNER_STATE_TEXT;
    			connected = "false";
    		} else{
    			connected = "true";
    		}

    		// Keep the slot of the known Bluetooth scanner in the list
    		scnListEntries.add(new String[] {emulatedName, BTIndex.toString(), connected});
    	}

            // Boolean.parseBoolean does not throw: any text other than "true", compared ignoring
            // case, becomes false.
            listlen = scnListEntries.size();
    		scanner_list_entries = new String[listlen];
    		scanner_list_entry_values = new String[listlen];
    		scanner_list_connected_values = new boolean[listlen];
    		for (int j = 0; j < listlen; j++) {
    			String[] entry = scnListEntries.get(j);
    			scanner_list_entries[j] = entry[0];
    			scanner_list_entry_values[j] = entry[1];
    			boolean connected = true;
    			try {
    				connected = Boolean.parseBoolean(entry[2]);
    			} catch (Exception ex) {
    				if (DEBUG) ex.printStackTrace();
    			}
    			scanner_list_connected_values[j] = connected;
    		}
    }

        /**
         * With no scanners the method returns before prefScreen and enabled are set, so
         * enableParamScreens and disable's checkbox update must not rely on them then.
         */
        @Override
        public void addPreferences(PreferenceActivity c, PreferenceScreen ps) {
        	if (Scanner.getNumberOfScanners() < 1)
        		return;
        	
        	this.prefActivity = c;
        	this.prefScreen = ps;

            // Create the header category
            PreferenceCategory sc = new PreferenceCategory(c);
            sc.setTitle(R.string.scanner_input);
            sc.setOrderingAsAdded(true);
            ps.addPreference(sc);

            enabled = new CheckBoxPreference(c);
            enabled.setTitle(R.string.scanner_enabled);
            enabled.setSummary(R.string.scanner_enabled_summary);
            // The key equals the database parameter name, so the listener can write
            // preference.getKey() straight to the database.
            enabled.setKey(PLUGIN_ENABLE_PARAM);            // Use the DB key
            // Not persisted to SharedPreferences; the database is the only store.
            enabled.setPersistent(false);
            enabled.setOnPreferenceChangeListener(onPreferenceChangeListener);
            String param_value = null;
            param_value = dbHelper.getParamValue(pid, PLUGIN_ENABLE_PARAM);


            // Only the exact text "false" unchecks the box. A missing value is stored as "true",
            // and any other value shows as checked.
            if(param_value != null && param_value.equals("false"))
                enabled.setDefaultValue(false);
            else {
                if(param_value == null)
                    dbHelper.setParamValue(pid, PLUGIN_ENABLE_PARAM, String.valueOf(true));
                enabled.setDefaultValue(true);
            }
            sc.addPreference(enabled);
            
            // Starts at the default index; a stored manual choice can replace it below.
            current_device_id = default_index;
            
        	param_value = dbHelper.getParamValue(pid, PLUGIN_SCANNER_SELECTION_PARAM);
         	// On first use, the database gets "auto" together with the default index as the
         	// current device id.
         	if (param_value == null) {
        		param_value = SCANNER_DEVICE_AUTO_SELECT;
        		dbHelper.setParamValue(pid, PLUGIN_SCANNER_SELECTION_PARAM,SCANNER_DEVICE_AUTO_SELECT);
        		dbHelper.setParamValue(pid, CURRENT_DEVICE_ID, String.valueOf(current_device_id));
        	} else {
        		try {
        			if (!param_value.equals(SCANNER_DEVICE_AUTO_SELECT)) {
        				// A manual choice reads the stored device id; if that id fails to parse,
        				// the default index stays.
        				current_device_id = Integer.valueOf(dbHelper.getParamValue(pid, CURRENT_DEVICE_ID));
        			}
        		} catch (Exception e) {
        			if (DEBUG)
        				e.printStackTrace();
        		}
        	}
        	
        	getScannerList(param_value);
  
            
            Integer idx = 0;
            ListPreference scanner_selection = new ListPreference(c);
            scanner_selection.setKey(PLUGIN_SCANNER_SELECTION_PARAM);
            scanner_selection.setTitle(R.string.scanner_selection);
            scanner_selection.setDialogTitle(R.string.scanner_selection);
            scanner_selection.setPersistent(false);
            scanner_selection.setEntries(scanner_list_entries);
            scanner_selection.setEntryValues(scanner_list_entry_values);
            scanner_selection.setOnPreferenceChangeListener(onPreferenceChangeListener);

            // idx stays 0, the auto entry, unless a matching entry is found. Example: stored "2"
            // with entry values [auto, 0, 1, 2] gives idx 3. If several entries match, the last
            // one wins.
            if (param_value != null) {
            	if (!param_value.equalsIgnoreCase(SCANNER_DEVICE_AUTO_SELECT)) {
            		// The list position is the entry whose value matches the stored selection; an
            		// unlisted selection falls back to the leading auto entry.
            		current_device_id = Integer.parseInt(param_value);
            		for (int j = 0; j < scanner_list_entry_values.length; j++) {
            			if (scanner_list_entry_values[j].equals(param_value))
            				idx = j;
            		}
            	}
            	scanner_selection.setValueIndex(idx);
            	scanner_selection.setSummary(scanner_list_entries[idx]);
            }
            
            // The connected flag of the chosen entry decides whether the parameter entries start
            // enabled.
            boolean bIsScnConnected = false;
            if (scanner_list_connected_values[idx])
            	bIsScnConnected = true;
            
            sc.addPreference(scanner_selection);
                        
            // These keys match the tags used to pick supported parameters and the keys that
            // enableParamScreens looks up.
            addParamScreen(c, sc, "symbologies", context.getString(R.string.decoders), 
            		context.getString(R.string.decoders_summary));

            addParamScreen(c, sc, "decoder_param", context.getString(R.string.decoder_params),
            		context.getString(R.string.decoder_params_summary));
            
            addParamScreen(c, sc, "upc_ean_param", context.getString(R.string.upcean_params),
            		context.getString(R.string.upcean_params_summary));

            addParamScreen(c, sc, "reader_param", context.getString(R.string.reader_params),
            		context.getString(R.string.reader_params_summary));

            addParamScreen(c, sc, "scan_param", context.getString(R.string.scan_params),
            		context.getString(R.string.scan_params_summary));
            
            // Enable the Param Screens only if the selected scanner is connected
        	enableParamScreens(bIsScnConnected);            
            
        }
        
        /**
         * The click handler reads current_device_id at click time, so the helper opens for the
         * latest selection. FLAG_ACTIVITY_CLEAR_TOP reuses an existing helper in the task and
         * clears the activities above it.
         */
        private void addParamScreen(PreferenceActivity c, PreferenceCategory pscreen, String param, String param_name, String desc) {
            Preference pref = new Preference(c);
            pref.setKey(param);
            pref.setTitle(param_name);
            pref.setPersistent(false);
            pref.setSummary(desc);
            pref.setOnPreferenceClickListener (
                new Preference.OnPreferenceClickListener() {
                    @Override
                        public boolean onPreferenceClick(Preference preference) {
                            Intent i = new Intent(context, dwScannerPrefsHelper.class);
                            i.putExtra(PROFILE_ID, pid);
                            i.putExtra(PARAM_TAG, preference.getKey());
                            i.putExtra(PARAM_TITLE, preference.getTitle());
                            i.putExtra(CURRENT_DEVICE_ID, current_device_id);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                            return true;
                        }
                });
            pscreen.addPreference(pref);
        }

    
        /**
         * Needs prefScreen, so it works only after addPreferences has passed its early return.
         * Keys that are not found are skipped.
         */
        private void enableParamScreens(boolean bEnable)
        {
        	// Enable or disable each of the scanner parameter screens
        	Preference pr = prefScreen.findPreference("symbologies");
        	if (pr != null)
        		pr.setEnabled(bEnable);
        	
        	pr = prefScreen.findPreference("decoder_param");
        	if (pr != null)
        		pr.setEnabled(bEnable);
        	
        	pr = prefScreen.findPreference("upc_ean_param");
        	if (pr != null)
        		pr.setEnabled(bEnable);

        	pr = prefScreen.findPreference("reader_param");
        	if (pr != null)
        		pr.setEnabled(bEnable);
        	
        	pr = prefScreen.findPreference("scan_param");
        	if (pr != null)
        		pr.setEnabled(bEnable);
        }
        
        class scannerObj {
        	String mFriendlyName;
        	int    mIndex;
        	boolean mConnected;
        	
        	public scannerObj(String fname, int index, boolean connected)
        	{
        		mFriendlyName = null;
        		mIndex = -1;
        		mConnected = true;
        		mFriendlyName = fname;
        		mIndex = index;
        		mConnected = connected;
        	}
        };

        /**
         * Shared by the enable checkbox and the scanner list and told apart by key. Returning true
         * lets the preference accept the new value.
         */
        private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				String key = preference.getKey();
				
				// The new state is stored as "true" or "false", and turning scanner input on calls
				// disableSimulScan on the activity.
				if (key.equals(PLUGIN_ENABLE_PARAM)) {
					dbHelper.setParamValue(pid, preference.getKey(), newValue.toString());
					if (newValue.toString().equals("true")) {
						((dwProfileSettings)context).disableSimulScan();
					}
				} else if (key.equals(PLUGIN_SCANNER_SELECTION_PARAM)) {
					if (DEBUG) Log.d(TAG, "onPreferenceChange - " + newValue.toString());
					// Choosing "unknown" leaves the stored selection unchanged
					if (newValue.equals(SCANNER_DEVICE_UNKNOWN))
						return true;
	
					// The selection is stored first, then turned into a device id. Example:
					// choosing "1" stores 1 as the current device id; choosing "auto" stores the
					// default index.
					dbHelper.setParamValue(pid, preference.getKey(), newValue.toString());
					
					if (newValue.equals(SCANNER_DEVICE_AUTO_SELECT)) {
						current_device_id = default_index;
					} else if (newValue.equals(SCANNER_DEVICE_UNKNOWN)) {
						current_device_id = scanner_list_entry_values.length - 1;
					} else {
						current_device_id = Integer.valueOf(newValue.toString());
					}
					dbHelper.setParamValue(pid, CURRENT_DEVICE_ID, String.valueOf(current_device_id));

					// Find the entry position of the selected value and
					// show its entry string as the summary
					int i = 0;
					// Finds the position of the chosen value, ignoring case. Example: with values
					// [auto, 0, 1] and "1" chosen, i is 2.
					for (CharSequence s : ((ListPreference) preference).getEntryValues()) {
						if (((String) s).equalsIgnoreCase(((String) newValue))) {
							break;
						}
						i++;
					}
					
					String pv = (String)((ListPreference) preference).getEntries()[i];
					preference.setSummary(pv);

					// Disable the scanner parameters if the selected
					// scanner is not connected
					String prefSummary = preference.getSummary().toString();
					// A label ending in the state suffix marks a disconnected scanner, which
					// disables the parameter entries.
					if (prefSummary != null && prefSummary.endsWith(SCANNER_STATE_TEXT)) {
						enableParamScreens(false);
					} else
						enableParamScreens(true);
					
					// The list is rebuilt so that labels and connection states are current when
					// the dialog next opens.
					getScannerList(newValue.toString());
					((ListPreference) preference).setEntries(scanner_list_entries);
					((ListPreference) preference).setEntryValues(scanner_list_entry_values);
				}
				return true;
			}
		};
    
}
