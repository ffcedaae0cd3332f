/*
 * Stores scanner parameters in the plugin_input_scanner table, one row per profile_id, device_id
 * (a scanner index) and param_id, and keeps them attached to the scanner currently chosen as
 * default. One instance is shared through getInstance, and the static mPID is overwritten on every
 * getInstance call, so methods without a profile argument act on the most recent caller's profile.
 * open() turns the scanner_selection value into a scanner index, stamps rows that lack a device_id
 * with it, then runs checkAndSwitchScannerSettings. That check copies settings to a new default
 * scanner through transferParams. Data methods reopen the database through dbHelper when needed
 * and swallow exceptions, logging only when DEBUG is set.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.zalvidor.emdk.datawedge.ScanningService;
import com.zalvidor.emdk.datawedge.dwMiscData;
import com.zalvidor.emdk.datawedge.dwProfileSettings;
import com.zalvidor.emdk.scanning.Scanner;

public class dwScannerDbAdapter extends dwPrefsDbAdapter{

	// Hold the singleton instance
	private static dwScannerDbAdapter mInstance = null;
	public static final String KEY_DEVICE_ID = "device_id";

	// Pointer to the current profile id 
	// of the instance referencing this class
	static Integer mPID;
	/**
	 * Prefix of a single CASE-based UPDATE; transferParams appends one "WHEN ? THEN ?" pair per
	 * copied parameter and then the END WHERE clause.
	 */
	static final String SQL_UPDATE_ROWS = "UPDATE plugin_input_scanner SET param_value = CASE param_id ";

	// Debug flag
	public static boolean DEBUG = false;
	/**
	 * Static lock, so checkAndSwitchScannerSettings runs one thread at a time across every
	 * instance.
	 */
	static Integer SynchronizationObject = 0;
	/**
	 * transferParams obtains a Scanner from this only when it is a dwProfileSettings or a
	 * ScanningService; with any other Context no parameters are transferred.
	 */
	private Context context;
	private static final String TAG = dwScannerDbAdapter.class.getSimpleName();

	/**
	 * Builds the instance once from the application context; later calls with a different ctx
	 * reuse it and only replace mPID with the given pid.
	 */
	public static dwScannerDbAdapter getInstance(Context ctx, Integer pid)
	{
		if(mInstance == null)
		{
			// Creating new instance here
			mInstance = new dwScannerDbAdapter(ctx.getApplicationContext(), pid);
			Log.d(TAG, "New instance created.");
		}
		mPID = pid;
		return mInstance;
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param contxt
	 *            the Context within which to work
	 */
	public dwScannerDbAdapter(Context contxt, Integer profile_id) {
		super("plugin_input_scanner", contxt);
		context = contxt;
		mPID = profile_id;
	}
	
	/**
	 * Returns the index of the first scanner whose ScannerInfo has defaultScanner set. It returns
	 * 0 when the framework reports zero scanners and -1 when scanners exist but none is flagged;
	 * e.g. n=3 with index 1 flagged gives 1.
	 */
	public static int getDefaultScannerIndex()
	{
		int n = Scanner.getNumberOfScanners();
		long t = System.currentTimeMillis();
		
		try
		{
			// While the device is resuming, the count is read a second time and replaces the first
			// reading; an exception from the power-state check keeps the first count.
			if(ScanningService.getDevicePowerState() == ScanningService.DevicePowerState.DEVICE_RESUMING) {
				n = Scanner.getNumberOfScanners();
				if (DEBUG) Log.d(TAG, "Device resuming + read getScanner again " + n);
			}
		}
		catch(Exception e)
		{
			if (DEBUG) e.printStackTrace();
		}		
		
		if (DEBUG) Log.d(TAG, "Time wasted on second attempt is " + (System.currentTimeMillis() - t));
		
		if( n != 0) {
			for(int i = 0; i < n; i++) {
				// A ScannerExceptions for one index only skips that index; the loop goes on to the
				// next.
				try {
					Scanner.ScannerInfo s = Scanner.getScannerInfo(i);
					if (s != null && s.defaultScanner == true) { 
						return i;
					}
				} catch (Scanner.ScannerExceptions e) {
					if (DEBUG) e.printStackTrace();
				}
			}
		}
		else
		{
			if (DEBUG) Log.d(TAG, "Scanning framework returns Zero Scanners");
			return n;
		}
		
		return -1;
	} 

	/**
	 * Open the scanner plugin database, bind parameters without a device id
	 * to the selected scanner and switch settings to a new default scanner
	 * if needed.
	 * 
	 * @throws SQLException
	 *             if the database could not be opened
	 */
	@Override
	public void open() throws SQLException
	{
		// The parent open() must run first so database is usable by the getParamValue lookups
		// below.
		super.open();

		// Get the scanner selection parameter
		String val = getParamValue(mPID,"scanner_selection");
		Integer deviceID = -1;
		
		// scanner_selection picks the index: null or "auto" gives the default index, "unknown"
		// gives the scanner count (e.g. 2 scanners give 2), and anything else is parsed as a
		// number; a non-numeric value throws NumberFormatException out of open().
		if(val == null || val.equals("auto")) {
			deviceID = getDefaultScannerIndex();
		} else if(val.equals("unknown")) {
			deviceID = Scanner.getNumberOfScanners();
		} else {
			deviceID = Integer.parseInt(val);
		}

		// Binding NULL-device rows to the resolved index before the switch check means any
		// transfer sees them under that index.
		setDeviceIDForNULLParams(deviceID);

		// If auto, check to see if currentscanner setting needs to be set
		// if the 'default-scanner' has changed
		checkAndSwitchScannerSettings();
	}
	
	/**
	 * Unlike setDeviceIDForNULLParams, this touches every profile in the table.
	 */
	void zeroNullDeviceIds()
	{
		String sql = "UPDATE " + DATABASE_TABLE + " SET device_id='0' WHERE device_id IS NULL";
		try {
			database.execSQL(sql);				
		} catch(Exception e) {
			if (DEBUG) e.printStackTrace();
		}
	}
	
	void setDeviceIDForNULLParams(Integer device_id)
	{
		// The three control parameters are excluded so they keep a null device_id and stay
		// independent of the scanner; nothing runs while database is null.
		String sql = "UPDATE " + DATABASE_TABLE + " SET device_id='" + device_id.toString() + "' WHERE profile_id = '" + mPID.toString() + "' AND device_id IS NULL AND param_id<>'scanner_input_enabled' AND param_id<>'scanner_selection' AND param_id<>'current-device-id'";
		try {
			if( database != null) database.execSQL(sql);				
		} catch(Exception e) {
			if (DEBUG) e.printStackTrace();
		}
	}
	
	// Should be called before every set/get scanner parameters
	void checkAndSwitchScannerSettings()
	{
		synchronized(SynchronizationObject)
		{
			// Current scanner
			int currentScanner;
			
			String scannerDevice = getParamValue(mPID, "current-device-id");
			if(scannerDevice != null) {
				// A non-numeric stored value throws here and is not caught inside this method.
				currentScanner = Integer.valueOf(scannerDevice);
			} else {
				// current-device-id should always be found
				// but this is just fits all
				currentScanner = getDefaultScannerIndex();
			}
			
			// Select or default scanner for current profile
			String selectScanner = getParamValue(mPID, "scanner_selection");
			
			// Shouldn't ever be null, but accounting for it
			if(selectScanner == null) selectScanner = "auto";
			
			// New Default scanner
			int defaultScanner = getDefaultScannerIndex();
			
			// -1 means scanners exist but none is flagged default, so no switch is attempted.
			if(defaultScanner == -1) {
				if (DEBUG) Log.d(TAG, "Default scanner index returned as -1");
			} else {
				
				// If the current scanner is not available for some reason, don't attempt to transfer params (If other scanner config is selected)
				boolean currentScannerAvailable = false;
				// getScannerInfo is used only as a probe; a thrown ScannerExceptions marks the
				// current scanner unavailable, which blocks the transfer.
				try {
					@SuppressWarnings("unused")
					Scanner.ScannerInfo s = Scanner.getScannerInfo(currentScanner);
					currentScannerAvailable = true;
				} catch (Scanner.ScannerExceptions e) {
					if (DEBUG) Log.d(TAG, "Current scanner not available. No need to transfer params.");
				}
				
				if( selectScanner.equalsIgnoreCase("auto") && currentScannerAvailable && currentScanner != defaultScanner) {
						transferParams(currentScanner, defaultScanner);
						setParamValue(mPID, "current-device-id", String.valueOf(defaultScanner));
				}
			}
		}
	}

	/**
	 * Returns param_value of the first row matching profile, device and param, or null when
	 * nothing matches, the database cannot be opened or the query throws; the cursor is closed in
	 * finally on every path.
	 */
	public synchronized String getParamValue(Integer profile_id, String plugin_id, String device_id, String param_id) {
		Cursor mCursor = null;

		try {

			// Reopen-on-demand step repeated in each data method below: it only runs when dbHelper
			// exists, and every later step checks database for null.
			if ((database == null || !database.isOpen()) && dbHelper != null)
			{
				database = dbHelper.openDataBase();
				if (DEBUG) Log.d(TAG, "getParamValue; db re-opened");
			}
			if (database != null)
				mCursor = database.query(true, DATABASE_TABLE, new String[] { "param_value" }, "profile_id=" + profile_id + " AND device_id=? AND param_id=?", new String[] { String.valueOf(device_id), String.valueOf(param_id) }, null, null, null, null);

			if (mCursor != null && (mCursor.getCount() > 0)) {
				mCursor.moveToFirst();
				return mCursor.getString(0);
			} else {
				return null;
			}

		} catch (Exception e) {
			if (DEBUG) Log.d(TAG, e.toString());

		} finally {

			if (mCursor != null)
				mCursor.close();
		}

		return null;
	}

	/**
	 * Looks up the row's _id and deletes by it; returns true only when a row was removed, and
	 * false on any exception.
	 */
	public synchronized Boolean deleteParam(Integer profile_id, String plugin_id, String device_id, String param_id) {
		Cursor mCursor = null;
		Boolean bVal = false;

		try {

			if ((database == null || !database.isOpen()) && dbHelper != null)
			{
				database = dbHelper.openDataBase();
				if (DEBUG) Log.d(TAG, "deleteParam; db re-opened");
			}
			if (database != null)
				mCursor = database.query(true, DATABASE_TABLE, new String[] { "_id" }, "profile_id=" + profile_id + " AND plugin_id=? AND device_id=? AND param_id=?", new String[] { String.valueOf(plugin_id), String.valueOf(device_id), String.valueOf(param_id) }, null, null, null, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
				bVal = database.delete(DATABASE_TABLE, "_id=" + mCursor.getInt(0), null) > 0;
			}

		} catch (Exception e) {
			if (DEBUG) Log.d(TAG, e.toString());

		} finally {

			if (mCursor != null)
				mCursor.close();
		}

		return bVal;
	}

	/**
	 * Builds all five columns, so setParamValue's update path rewrites the whole row, not only
	 * param_value.
	 */
	private ContentValues createScannerContentValues(Integer profile_id, String plugin_id, String device_id, String param_id, String param_value) {
		ContentValues values = new ContentValues();
		values.put("profile_id", profile_id);
		values.put("plugin_id", plugin_id);
		values.put("device_id", device_id);
		values.put("param_id", param_id);
		values.put("param_value", param_value);
		return values;
	}

	// The returned cursor has to be closed by the caller
	public synchronized Cursor getAllParams(String device_id) {
		Cursor mCursor = null;

		try {

			if ((database == null || !database.isOpen()) && dbHelper != null)
			{
				database = dbHelper.openDataBase();
				if (DEBUG) Log.d(TAG, "getAllParams; db re-opened");
			}
			if (database != null)
				mCursor = database.query(true, DATABASE_TABLE, new String[] {"param_id","param_value"}, "profile_id=" + mPID + " AND device_id=?", new String[] { String.valueOf(device_id) }, null, null, null, null);
			
			if (mCursor != null) {
				mCursor.moveToFirst();
				return mCursor;
			} else {
				return null;
			}

		} catch (Exception e) {
			if (DEBUG) Log.d(TAG, e.toString());

		}

		return mCursor;
	}
	
	
	// The returned cursor has to be closed by the caller
	@Override
	public synchronized Cursor getAllParams(Integer pid, String device_id) {
		// Unlike the one-argument form, this uses the given pid instead of mPID, also returns _id,
		// and leaves out the three control parameters.
		if (DEBUG) Log.d(TAG,"getAllParams(2) - device_id = " + device_id);
		Cursor mCursor = null;

		try {

			if ((database == null || database.isOpen() == false) && dbHelper != null)
			{
				database = dbHelper.openDataBase();
				if (DEBUG) Log.d(TAG, "getAllParams; db re-opened");
			}
			if (database != null)
			{
				String whereCluase = "profile_id=" + pid + " AND device_id=?" + " AND param_id<>'scanner_input_enabled' AND param_id<>'scanner_selection' AND param_id<>'current-device-id'";
				mCursor = database.query(true, DATABASE_TABLE, new String[] {"_id", "param_id","param_value"},whereCluase, new String[] { String.valueOf(device_id) }, null, null, null, null);
			}
			if (mCursor != null) {
				mCursor.moveToFirst();
				return mCursor;
			} else {
				return null;
			}

		} catch (Exception e) {
			if (DEBUG) Log.d(TAG, e.toString());
		}

		return mCursor;
	}

	public synchronized void deleteAllParams(Integer pid, Integer device_id) {

		try {

			if ((database == null || !database.isOpen()) && dbHelper != null)
			{
				database = dbHelper.openDataBase();
				if (DEBUG) Log.d(TAG, "deleteAllParams; db re-opened");
			}
			// Removes every non-control parameter of one profile and scanner index;
			// scanner_input_enabled, scanner_selection and current-device-id survive.
			String whereCluase = "profile_id=" + pid + " AND device_id='" + device_id + "'" + 
						" AND param_id<>'scanner_input_enabled' AND param_id<>'scanner_selection' AND param_id<>'current-device-id'";
			if (database != null)
				database.delete(DATABASE_TABLE, whereCluase, null);

		} catch (Exception e) {
			if (DEBUG) Log.d(TAG, e.toString());
		}

	}
	
	/**
	 * Update-or-insert: updates the row found by profile, param and device and returns whether a
	 * row changed; otherwise inserts and returns true when insert gives a row id of 0 or more (it
	 * gives -1 on failure).
	 */
	public synchronized Boolean setParamValue(Integer profile_id, String plugin_id, String device_id, String param_id, String param_value) {
		Cursor mCursor = null;
		ContentValues content = createScannerContentValues(profile_id, plugin_id, device_id, param_id, param_value);
		Long rid;
		
		try {
			if (DEBUG) Log.d(TAG, "setParamValue " + profile_id + " " + device_id + " " + param_id + " " + param_value);

			if ((database == null || !database.isOpen()) && dbHelper != null)
			{
				database = dbHelper.openDataBase();
				if (DEBUG) Log.d(TAG, "setParamValue; db re-opened");
			}
			if (database != null)
			{
				// Changes should be always done based on the input parameters
				mCursor = database.query(true, DATABASE_TABLE, new String[] { "_id" }, "profile_id=" + profile_id + " AND param_id=? AND device_id=?", new String[] { String.valueOf(param_id), String.valueOf(device_id) }, null, null, null, null);
			}
			if (mCursor != null && (mCursor.getCount() > 0)) {
				mCursor.moveToFirst();
				if(DEBUG) Log.d(TAG, "Found param in db. Count: " + mCursor.getCount());
				// There is only one row
				Integer rowId = mCursor.getInt(0);
				boolean bVal = false;
				// Closed before the update; the finally block below still runs when the method
				// returns.
				mCursor.close();
				try
				{
					if (database.update(DATABASE_TABLE, content, "_id=" + rowId, null) > 0)
						bVal = true;
					else
						bVal = false;
				}
				catch(Exception e)
				{
					if (DEBUG) e.printStackTrace();
				}
				return bVal;
			}

		} catch (Exception e) {
			if (DEBUG) Log.d(TAG, e.toString());

		} finally {

			if (mCursor != null)
				mCursor.close();
		}

		// Reached when no row matched, the database was unavailable or the lookup threw; an insert
		// is tried in each case.
		rid = -1L;
		try
		{
			if(database != null) rid = database.insert(DATABASE_TABLE, null, content);
		}
		catch(Exception e)
		{
			if (DEBUG) e.printStackTrace();
		}
		return (rid >= 0) ? true : false;
	}
	
	// 	Function to transfer the existing scanner params present in an index to another
	void transferParams(int prevDefault, int newDefault)
	{
		// Copies the previous index's stored parameters to the new index in one SQL statement,
		// keeping only those the new scanner's Parameters accept.
		long startTime = System.currentTimeMillis();

    	if (DEBUG) Log.d(TAG, "transferring params for profile " + mPID + ". New index " + newDefault + " prev " + prevDefault);

    	Scanner s = null;

		if(context instanceof dwProfileSettings) {
			s = ((dwProfileSettings)context).getScanner(newDefault);
			if (DEBUG) Log.d(TAG, "getting scanner from profile settings " + s);

		} else if(context instanceof ScanningService) {
			s = ((ScanningService)context).getScanner(newDefault);
			if (DEBUG) Log.d(TAG, "getting scanner from scanning service " + s);

		}

		if(s == null) {
			if (DEBUG) Log.d(TAG, "No Scanner Objects found ");
		} else {
			StringBuilder WhereClause = new StringBuilder(2000);
			StringBuilder builder = new StringBuilder(10000);
			List<Object> bindArgs = new ArrayList<Object>();
			List<Object> inArgs = new ArrayList<Object>();
			// Starting at 5 makes a null cursor choose the UPDATE path.
			int count = 5;

			boolean paramsForDeviceIDExists;

			Cursor newDefaultParams = getAllParams(String.valueOf(newDefault));
			if(newDefaultParams != null) {
				count = newDefaultParams.getCount();
				newDefaultParams.close();
			}
			
			//count will always be a value
			if( count < 5){
				paramsForDeviceIDExists = false;
				builder.append("INSERT INTO plugin_input_scanner(profile_id, device_id, param_id, param_value) ");
			} else {
				paramsForDeviceIDExists = true;
				builder.append(SQL_UPDATE_ROWS);
			}

			boolean bNewParamsToUpdate = false;
			
			//current scanner parameters
			Scanner.Parameters p = s.getCurrentParameters();
			
			// Current scanner settings
			Cursor c = getAllParams(String.valueOf(prevDefault));
			if(c != null)
			{
				if (DEBUG) Log.d(TAG, "Number of params to be copied " + c.getCount());
				
				if(c.getCount() > 0 )
				{
					c.moveToFirst();
					while(c.isAfterLast() == false)
					{
						// try setting each param from Cursor to current
						try {
							// setValueAsString runs before the arguments are appended, so a
							// parameter rejected with ScannerExceptions is left out of the
							// statement.
							if(p.isParameterSupported(c.getString(0))) 
							{
								p.setValueAsString(c.getString(0), c.getString(1));
								bNewParamsToUpdate = true;
								if(paramsForDeviceIDExists)
								{
									// Two parameters a=1 and b=2 build "CASE param_id WHEN ? THEN
									// ? WHEN ? THEN ? END WHERE profile_id=N AND device_id=? AND
									// param_id IN (?,?)" with arguments a, 1, b, 2, the new index,
									// a, b.
									builder.append("WHEN ? THEN ? ");
									bindArgs.add(c.getString(0));
									bindArgs.add(c.getString(1));
									WhereClause.append("?,");
									inArgs.add(c.getString(0));
								}
								else
								{
									// mPID is written into the text; each supported parameter adds
									// one SELECT row, joined by UNION ALL.
									builder.append("SELECT " + mPID + ", ?, ?, ? UNION ALL ");
									bindArgs.add(String.valueOf(newDefault));
									bindArgs.add(c.getString(0));
									bindArgs.add(c.getString(1));
								}
							}
						} catch (Scanner.ScannerExceptions e) {
							if (DEBUG) e.printStackTrace();
						}
						c.moveToNext();
					}
					if(paramsForDeviceIDExists) {
					// Drops the trailing comma left by the last "?,".
					if(WhereClause.length() > 0) WhereClause.setLength(WhereClause.length() - ",".length());
					builder.append("END WHERE profile_id=" + mPID + " AND device_id=?" + " AND param_id IN (" + WhereClause + ")");
					bindArgs.add(String.valueOf(newDefault));
					bindArgs.addAll(inArgs);
					} else if(builder.length() > "INSERT INTO plugin_input_scanner(profile_id, device_id, param_id, param_value) ".length())	{
						builder.setLength(builder.length() - " UNION ALL ".length());
					}

					try {
						// print the sql
						if (DEBUG) Log.d(TAG, "Executing the following " + (paramsForDeviceIDExists ? "UPDATE" : "INSERT") +" sql: ");
						if (DEBUG) Log.d(TAG, builder.toString());
					
						// Runs only when at least one parameter was accepted, so an INSERT or
						// UPDATE with no rows is never executed.
						if(bNewParamsToUpdate) getDatabase().execSQL(builder.toString(), bindArgs.toArray());
						
					} catch(SQLException ex) {
						if (DEBUG) {
							Log.d(TAG, "SQL: " + builder);
							ex.printStackTrace();
						}
					}
				}

				try
				{
					c.close();
				}
				catch (Exception e)
				{
					if (DEBUG) e.printStackTrace();
				}
			}
			if (DEBUG) Log.d(TAG, "Time to transfer params " + (System.currentTimeMillis() - startTime));
		}
	}
	/**
	 * Makes misc_data hold key_bt_scn_supported = "true": inserts when there is no row or its
	 * value is null, updates when the stored value parses as false, and changes nothing when it is
	 * already true.
	 */
	public void setBTScannerSupport()
	{
		Cursor cursor = null;
		boolean writeVal = true;
		
		try {
			boolean updateVal = false;
			
			if ((database == null || !database.isOpen()) && dbHelper != null)
			{
				database = dbHelper.openDataBase();
				if (DEBUG) Log.d(TAG, "setParamValue; db re-opened");
			}
			if (database != null)
			{
				new dwMiscData(database);
				cursor = database.query(true, "misc_data", new String[] { "param_value" }, "param_id='key_bt_scn_supported'" , null, null, null, null, null);
			}
			if(cursor != null && cursor.moveToFirst())
			{
				String val = cursor.getString(0);
				if(val != null)
				{
					writeVal = false;
					// Boolean.parseBoolean is true only for "true" ignoring case, so any other
					// stored text leads to the update.
					boolean bVal = Boolean.parseBoolean(val);
					if(bVal == false)
					{
						updateVal = true;
					}
				}
			}
			
			ContentValues cv = new ContentValues();
			cv.put("param_id", "key_bt_scn_supported"); 
			cv.put("param_value", "true");
			if(writeVal)
			{
				if (database != null)
					database.insert("misc_data", null, cv);
			}
			else if(updateVal)
			{				
				database.update("misc_data", cv, "param_id='key_bt_scn_supported'", null);
			}
				

		} catch (Exception e) {
			if (DEBUG) Log.d(TAG, e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	/**
	 * Returns the stored key_bt_scn_supported flag parsed with Boolean.parseBoolean, and false
	 * when the database is unavailable or reading the row throws.
	 */
	public boolean getBTScannerSupport()
	{
		boolean ret = false;
		Cursor cursor = null;

		try {
			if ((database == null || !database.isOpen()) && dbHelper != null)
			{
				database = dbHelper.openDataBase();
				if (DEBUG) Log.d(TAG, "getBTScannerSupport; db re-opened");
			}
			if (database != null)
			{
				new dwMiscData(database);
				cursor = database.query(true, "misc_data", new String[] { "param_value" }, "param_id='key_bt_scn_supported'" , null, null, null, null, null);
			}
			if(cursor != null)
			{
				cursor.moveToFirst();
				String val = cursor.getString(0);
				ret = Boolean.parseBoolean(val);
			}
		} catch (Exception e) {
			if (DEBUG) Log.d(TAG, e.toString());
		} finally {

			if (cursor != null)
				cursor.close();
		}
		return ret;
	}
}
