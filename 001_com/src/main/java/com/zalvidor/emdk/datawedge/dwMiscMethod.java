/*
 * Static helpers for the table classes. makeParameterizedInClause builds IN clauses for
 * parameterized queries. isValidDataWedgeDB checks a database file for a "profiles" entry in
 * sqlite_sequence. Two more helpers read or write the Bluetooth scanner entries of misc_data in a
 * database file. Each file helper opens its own SQLiteDatabase and closes it in finally. The close
 * helpers accept null, and those for streams and channels swallow close errors.
 */
package com.zalvidor.emdk.datawedge;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class dwMiscMethod {

	private final static String TAG = dwMiscMethod.class.getSimpleName();
	public static boolean DEBUG = false;
	
	/**
	 * Builds "name IN (?,?,...)" with one placeholder per value, to be bound to the same array as
	 * selection args. Example: three values give "param_id IN (?,?,?)". An empty array throws a
	 * RuntimeException, and a null array throws on its length.
	 */
	public static String makeParameterizedInClause(String paramName, String[] paramValues) {
		int len = paramValues.length;
		if (len < 1) {
			throw new RuntimeException("parameter list has no elements");
		}
		StringBuilder sb = new StringBuilder((len * 2) - 1);
		sb.append(paramName).append(" IN (?");
		for (int i = 1; i < len; i++) {
			sb.append(",?");
		}
		sb.append(")");
		return sb.toString();
	}
	
	
	/**
	 * Checks whether the given file has Data Wedge related tables
	 * 
	 * @param path directory of the database file
	 * @param file name of the database file
	 * @return Return <code>true</code> if the <code>file</code> is a Data wedge 
	 * file and <code>false</code> if not.
	 */
	public static boolean isValidDataWedgeDB(String path, String file){
		//SQLite Database
		SQLiteDatabase checkedDB = null;
		//Cursor to store data
		Cursor cursor = null;
		//Query
		String ckeckedDBQry = "SELECT name FROM sqlite_sequence WHERE name='profiles'";
		//Full path of the checked DB file
		String checkedDBFile = path + "/"+ file;
		// SQLite keeps sqlite_sequence only for AUTOINCREMENT tables, so this passes only if such
		// a profiles table has had a row inserted. A missing file, an unreadable database or an
		// absent sqlite_sequence all throw and yield false.
		boolean ret = false;

		try {
			// open the checked DB read-only
			checkedDB = SQLiteDatabase.openDatabase(checkedDBFile, null,
					SQLiteDatabase.OPEN_READONLY);
			if (checkedDB != null) {
				cursor = checkedDB.rawQuery(ckeckedDBQry, null);
				if (cursor != null && cursor.getCount() > 0) {
					ret = true;
				}
			}
		} catch (Exception e) {
			if (DEBUG)
				e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeSQLiteDatabase(checkedDB);
		}
		return ret;
	}


	public static HashMap<String, dwMiscValue> getBluetoothScannerParams(File databaseFile) {
		SQLiteDatabase database = null;
		HashMap<String, dwMiscValue> valuesMap = null;
		try {
			// Returns null if the file cannot be opened, including when databaseFile is null.
			// Otherwise getParams returns a map, empty if its query failed, and ids with no row
			// are absent.
			database = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
			dwMiscData miscDb = new dwMiscData(database);
			valuesMap = miscDb.getParams(database, dwMiscData.KEY_BT_SCN_SUPPORT, dwMiscData.KEY_BT_SCN_FRIEND_NAME,
					dwMiscData.KEY_BT_SCN_INDEX);
			if(DEBUG && valuesMap != null){
				Log.d(TAG, "BT support parameters saved");
			}
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} finally {
			closeSQLiteDatabase(database);
		}
		return valuesMap;
	}

	// Save the given BT scanner parameters to the misc_data table of the database
	// given by databaseFile, if they mark the BT scanner as supported
	public static int setBluetoothScannerParams(File databaseFile, HashMap<String, dwMiscValue> settings) {
		SQLiteDatabase database = null;
		int updateCount = -1;
		try {
			database = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			boolean isSupported = false;
			// A null settings map, a missing support entry or any value other than "true" (case
			// ignored) leaves isSupported false, and nothing is written.
			try {
				dwMiscValue value = settings.get(dwMiscData.KEY_BT_SCN_SUPPORT);
				isSupported = Boolean.parseBoolean(value == null ? "false" : value.getParamValue());
			} catch (Exception e) {
				if(DEBUG)
					e.printStackTrace();
			}
			if (!isSupported) {
				if(DEBUG){
					Log.d(TAG, "BT scanner not supported");
				}
				// Returning here still runs the finally block, which closes the database.
				return updateCount;
			}
			dwMiscData miscDb = new dwMiscData(database);
			// Every entry in settings is written in one transaction, not only the three Bluetooth
			// keys. Example: support "true" plus a name and an index, all already stored, gives 3.
			List<dwMiscValue> listToUpdate = new ArrayList<dwMiscValue>(settings.values());
			miscDb.setTransactionMode(Boolean.valueOf(true));
			updateCount = miscDb.setParamValues(database, listToUpdate);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} finally {
			closeSQLiteDatabase(database);
		}
		return updateCount;
	}

	/**
	 * Only null is guarded; unlike the stream helpers below, exceptions from close propagate.
	 */
	public static void closeSQLiteDatabase(SQLiteDatabase database){
		if(database != null)
			database.close();
	}
	
	public static void closeCursor(Cursor cursor){
		if (cursor != null){
			cursor.close();
		}
	}

	public static void closeFileInputStream(FileInputStream fileInput){
		if(fileInput != null){
			try {
				fileInput.close();
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void closeFileOutputStream(FileOutputStream fos){
		if(fos != null){
			try {
				fos.close();
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void closeFileChannel(FileChannel fileChannel){
		if(fileChannel != null){
			try {
				fileChannel.close();
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void closeInputStream(InputStream inputStream){
		if(inputStream !=null){
			try {
				inputStream .close();
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}
}
