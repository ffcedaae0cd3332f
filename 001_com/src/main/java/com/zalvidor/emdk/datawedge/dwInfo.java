/*
 * Keeps string parameters in an "info" table keyed by param_id, in whatever SQLiteDatabase each
 * call passes in. The instance holds no database handle, so the caller opens and closes databases.
 * The constructor creates the table if it is missing. Writes upsert by trying an update and
 * inserting when no row matched. Reads return dwMiscValue objects, singly or as a map keyed by
 * param_id, and turn query errors into null or an empty map. transferAllInfo copies every row from
 * one database to another, replacing rows whose param_id already exists in the destination.
 */
package com.zalvidor.emdk.datawedge;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class dwInfo {

	/**
	 * Static and non-final, so setting it at runtime turns logging on for every instance; when
	 * false, all logging and stack traces in this class are skipped.
	 */
	public static boolean DEBUG = false;
	public static final String TAG = dwInfo.class.getSimpleName();

	// Table names
	public static final String TABLE_NAME = "info";
	// Table columns
	public static final String KEY_PARAM_ID = "param_id";
	public static final String KEY_PARAM_VALUE = "param_value";

	/**
	 * param_id is the primary key, so each id has at most one row and each update-then-insert
	 * below touches at most one row. IF NOT EXISTS lets the statement run on every construction
	 * and before every transfer.
	 */
	public static final String DATABASE_CREATE_INFO = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + KEY_PARAM_ID
			+ " TEXT PRIMARY KEY, " + KEY_PARAM_VALUE + " TEXT NOT NULL" + ");";

	/**
	 * A failing create is swallowed, and a null db skips creation, so the instance still works
	 * against databases that already have the table.
	 */
	public dwInfo(SQLiteDatabase db) {
		if(DEBUG)
			Log.i(TAG, "dwInfo(.)");
		/** Create table if it does not exist */
		if (db != null) {
			try {
				db.execSQL(DATABASE_CREATE_INFO);
			} catch (Throwable t) {
				if(DEBUG)
					Log.e(TAG, "Error creating info", t);
			}
		}
	}

	// set single value
	public Boolean setParamValue(SQLiteDatabase database, String param_id, String param_value) {
		if(DEBUG)
			Log.d(TAG, "setParamValue(" + param_id + "," + param_value + ")");
		// update matches the row by param_id and returns the number of changed rows, 0 for a new
		// id; only then is an insert tried. insert returns -1 on failure, so the result is false
		// only when the id was new and its insert failed.
		ContentValues content = new ContentValues();
		content.put(KEY_PARAM_ID, param_id);
		content.put(KEY_PARAM_VALUE, param_value);
		// try to update if already exists
		boolean bVal = (database.update(TABLE_NAME, content, KEY_PARAM_ID + "=?",
				new String[] { param_id }) > 0) ? true : false;
		if (bVal) {
			if(DEBUG && bVal)
				Log.d(TAG, "update success");
			// on update success exit
			return true;
		}
		if(DEBUG)
			Log.d(TAG, "inserting new");
		// insert new row otherwise
		return (database.insert(TABLE_NAME, null, content) > -1) ? true : false;
	}

	/**
	 * Returns rows written, or -1 for a null list. Example: three values, two with stored ids and
	 * one new, give 2 updates plus 1 insert, so 3. An empty list commits an empty transaction and
	 * returns 0.
	 */
	public int setParamValues(SQLiteDatabase database, List<dwMiscValue> valuesList) {
		if(DEBUG)
			Log.d(TAG, "setParamValues(..)");

		int updateCount = 0;
		if (valuesList == null)
			return -1;
		if(DEBUG)
			Log.d(TAG, "Beginning Transaction");
		database.beginTransaction();
		try {
			for (dwMiscValue miscData : valuesList) {
				ContentValues values = new ContentValues();
				values.put(KEY_PARAM_ID, miscData.getParamID());
				values.put(KEY_PARAM_VALUE, miscData.getParamValue());
				// try to update if already exists
				int updateRet = database.update(TABLE_NAME, values, KEY_PARAM_ID + "=?",
						new String[] { miscData.getParamID() });
				if (updateRet > 0) {
					if(DEBUG)
						Log.d(TAG, "update success");
					// on update success increase updateCounter
					updateCount = updateCount + updateRet;
				} else {
					if(DEBUG)
						Log.d(TAG, "inserting as new");
					// otherwise insert new row
					boolean bValInsert = (database.insert(TABLE_NAME, null, values) > -1) ? true : false;
					if (bValInsert) {
						// on insert success increase updateCounter
						updateCount++;
					}
				}
			}
			if(DEBUG)
				Log.d(TAG, "setTransactionSuccessful()");
			// Reached only if the loop did not throw. An exception skips this call, so
			// endTransaction rolls back every row written in the loop.
			database.setTransactionSuccessful();
		} finally {
			if(DEBUG)
				Log.d(TAG, "endTransaction()");
			database.endTransaction();
		}
		if(DEBUG)
			Log.d(TAG, "updateCount=" + updateCount);
		return updateCount;
	}

	// get single value
	public dwMiscValue getParam(SQLiteDatabase db, String param_id) {
		if(DEBUG)
			Log.d(TAG, "param_id=" + param_id);
		dwMiscValue retPrm = null;
		Cursor c = null;
		try {
			// Only the value column is read; the id comes from the argument. Null is returned both
			// when no row matches and when the query throws.
			c = db.query(TABLE_NAME, new String[] { KEY_PARAM_VALUE }, KEY_PARAM_ID + "=?",
					new String[] { param_id }, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				int paramValueColumn = c.getColumnIndex(KEY_PARAM_VALUE);
				String param_value = c.getString(paramValueColumn);
				retPrm = new dwMiscValue();
				retPrm.setParamID(param_id);
				retPrm.setParamValue(param_value);
				if(DEBUG)
					Log.d(TAG, "(" + param_id + "," + param_value + ")");
			} else {
				if(DEBUG)
					Log.d(TAG, "Not found in database:" + param_id);
			}
		} catch (Exception e) {
			if(DEBUG) {
				Log.e(TAG, "Exception:", e);
				Log.d(TAG, "Not found in database:" + param_id);
			}
		} finally {
			if (c != null)
				c.close();
		}
		return retPrm;
	}

	public HashMap<String, dwMiscValue> getParams(SQLiteDatabase database, String... param_ids) {
		if(DEBUG)
			Log.d(TAG, "param_ids=" + Arrays.toString(param_ids));
		HashMap<String, dwMiscValue> valuesList = new HashMap<String, dwMiscValue>();
		Cursor c = null;
		try {
			// With ids, the selection is an IN clause with one placeholder per id, bound to
			// param_ids; with none, it stays null and every row is returned. Example: ids "a" and
			// "b" give "param_id IN (?,?)". Ids with no row are absent from the map, and a failure
			// leaves it empty or holding the rows read so far.
			String selection = null;
			if (param_ids != null && param_ids.length >= 1) {
				selection = dwMiscMethod.makeParameterizedInClause(KEY_PARAM_ID, param_ids);
				if(DEBUG)
					Log.d(TAG, "selection=" + selection);
			}
			c = database.query(TABLE_NAME, new String[] { KEY_PARAM_ID, KEY_PARAM_VALUE }, selection,
					param_ids, null, null, null, null);
			int paramIdColumn = c.getColumnIndexOrThrow(KEY_PARAM_ID);
			int paramValueColumn = c.getColumnIndexOrThrow(KEY_PARAM_VALUE);
			if (c != null && c.moveToFirst()) {
				do {
					String param_id = c.getString(paramIdColumn);
					String param_value = c.getString(paramValueColumn);
					dwMiscValue retPrm = new dwMiscValue();
					retPrm.setParamID(param_id);
					retPrm.setParamValue(param_value);
					valuesList.put(param_id, retPrm);
					if(DEBUG)
						Log.d(TAG, "(" + param_id + "," + param_value + ")");
				} while (c.moveToNext());
			} else {
				if(DEBUG)
					Log.d(TAG, "No records found");
			}
		} catch (Exception e) {
			if(DEBUG)
				Log.e(TAG, "Exception:", e);
		} finally {
			if (c != null)
				c.close();
		}
		return valuesList;
	}

	/**
	 * Copies all info records from the source DB into the info table of the
	 * destination DB, creating the table there if needed.
	 * 
	 * @param sourceDB database the records are read from
	 * @param destDB database the records are inserted into
	 * @return <code>false</code> if copying failed with an exception,
	 *         <code>true</code> otherwise
	 */
	public synchronized boolean transferAllInfo(SQLiteDatabase sourceDB, SQLiteDatabase destDB) {
		Cursor cursor = null;
		try {
			// The destination table is created before copying, so even an empty source leaves it
			// in destDB. No transaction is begun here, so rows copied before an exception stay in
			// destDB while the method returns false.
			cursor = fetchAllInfoinDB(sourceDB);
			destDB.execSQL(DATABASE_CREATE_INFO);
			if (cursor != null && cursor.moveToFirst()) {
				int paramIdColumn = cursor.getColumnIndexOrThrow(KEY_PARAM_ID);
				int paramValueColumn = cursor.getColumnIndexOrThrow(KEY_PARAM_VALUE);
				int count = 0;
				do {
					String param_id = cursor.getString(paramIdColumn);
					String param_value = cursor.getString(paramValueColumn);
					transferRowToDB(destDB, param_id, param_value);
					cursor.moveToNext();
					count++;
				} while (!cursor.isAfterLast());
				if(DEBUG)
					Log.d(TAG, count + " records copied to " + TABLE_NAME + " table");
			} else {
				if(DEBUG)
					Log.w(TAG, "No records in the source " + TABLE_NAME + " table");
			}
		} catch (Exception e) {
			if(DEBUG)
				e.printStackTrace();
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return true;
	}

	private long transferRowToDB(SQLiteDatabase database, String pid, String pvalue) {
		if(DEBUG)
			Log.d(TAG, "transferRowToDB(..)");
		ContentValues infoRows = new ContentValues();
		infoRows.put(KEY_PARAM_ID, pid);
		infoRows.put(KEY_PARAM_VALUE, pvalue);
		// CONFLICT_REPLACE overwrites a destination row with the same param_id instead of failing,
		// so repeating a transfer does not duplicate rows. A negative result is only logged and
		// the copy goes on.
		long retVal = database.insertWithOnConflict(TABLE_NAME, null, infoRows, SQLiteDatabase.CONFLICT_REPLACE);
		if (retVal < 0 && DEBUG)
			Log.d(TAG, "copying " + TABLE_NAME + " record failed");
		return retVal;
	}

	/**
	 * The caller owns and closes the returned cursor.
	 */
	private static Cursor fetchAllInfoinDB(SQLiteDatabase database) {
		// get info from source
		return database.query(TABLE_NAME, new String[] { KEY_PARAM_ID, KEY_PARAM_VALUE }, null, null,
				null, null, null);
	}

}
