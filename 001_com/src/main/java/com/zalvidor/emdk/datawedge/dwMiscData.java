/*
 * Stores string parameters with an optional plugin id in a misc_data table keyed by param_id, in
 * whichever SQLiteDatabase each call passes in. The constructor creates the table if it is
 * missing. Single and batch writes upsert by update-then-insert, and batch writes can run inside
 * one transaction. Reads return dwMiscValue objects singly or as a map. The only instance state is
 * the transaction mode, which setParamValues reads once per call under the instance lock.
 */
package com.zalvidor.emdk.datawedge;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class dwMiscData {

	public static boolean DEBUG = false;
	
	public static final String TAG = dwMiscData.class.getSimpleName();

	// Table names
	public static final String TABLE_NAME = "misc_data";

	// Table columns
	public static final String KEY_PARAM_ID = "param_id";
	public static final String KEY_PARAM_VALUE = "param_value";
	/**
	 * plugin_id is the only column without NOT NULL, so it may be stored as null.
	 */
	public static final String KEY_PLUGIN_ID = "plugin_id";

	public static final String DATABASE_CREATE_MISC_DATA = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ KEY_PARAM_ID 
			+ " TEXT PRIMARY KEY, "
			+ KEY_PARAM_VALUE + " TEXT NOT NULL, " 
			+ KEY_PLUGIN_ID + " TEXT);";

	// Parameter Keys
	public static final String KEY_BT_SCN_SUPPORT = "key_bt_scn_supported";
	/**
	 * dwMiscMethod reads these three ids together and writes Bluetooth settings only when the
	 * value under KEY_BT_SCN_SUPPORT parses as true.
	 */
	public static final String KEY_BT_SCN_FRIEND_NAME = "key_bt_scn_friend_name";
	public static final String KEY_BT_SCN_INDEX = "key_bt_scn_index";
	
	// Wrap batch updates in a transaction when set
	private Boolean transactionMode = false;

	/**
	 * There is no null check, but any Throwable from the create, including one caused by a null
	 * db, is swallowed.
	 */
	public dwMiscData(SQLiteDatabase db) {
		if(DEBUG)
			Log.i(TAG, "dwMiscData(.)->Create if not found");
		/** Table must always exist in DB */
		try {
			db.execSQL(DATABASE_CREATE_MISC_DATA);
		} catch (Throwable t) {
			if (DEBUG) {
				Log.e(TAG, "Error creating " + TABLE_NAME, t);
			}
		}
	}

	public Boolean setParamValue(SQLiteDatabase database, String param_id, String param_value, String plugin_id) {
		if(DEBUG)
			Log.d(TAG, "setParamValue(" + param_id + "," + param_value + "," + plugin_id + ")");
		// Same upsert as dwInfo, also writing plugin_id; an update overwrites a stored plugin id,
		// even with null.
		ContentValues content = new ContentValues();
		content.put(KEY_PARAM_ID, param_id);
		content.put(KEY_PARAM_VALUE, param_value);
		content.put(KEY_PLUGIN_ID, plugin_id);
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
			Log.d(TAG, "inserting as new row");
		// insert new row otherwise
		return (database.insert(TABLE_NAME, null, content) > -1) ? true : false;
	}

	/**
	 * Returns rows written, -1 when the list or database is null, and 0 for an empty list. Without
	 * transaction mode, each update or insert stands alone, so an exception partway leaves earlier
	 * rows written and reaches the caller. With it, the same exception skips
	 * setTransactionSuccessful, and endTransaction rolls back every row.
	 */
	public int setParamValues(SQLiteDatabase database, List<dwMiscValue> valuesList) {
		if(DEBUG)
			Log.d(TAG, "setParamValues(..)");

		int updateCount = 0;
		if (valuesList == null || database == null)
			return -1;
		// The lock keeps concurrent batches on one instance from interleaving their transactions;
		// setTransactionMode does not take it.
		synchronized (this) {
			final boolean inTransaction = transactionMode;
			try {
				if (inTransaction){
					if(DEBUG)
						Log.d(TAG, "Beginning Transaction");
					database.beginTransaction();
				}
				
				for (dwMiscValue miscData : valuesList) {
					ContentValues values = new ContentValues();
					values.put(KEY_PARAM_ID, miscData.getParamID());
					values.put(KEY_PARAM_VALUE, miscData.getParamValue());
					values.put(KEY_PLUGIN_ID, miscData.getPluginID());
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
					if (inTransaction){
						if(DEBUG)
							Log.d(TAG, "setTransactionSuccessful()");
						database.setTransactionSuccessful();
					}
			} finally {
				// Uses the mode captured at begin so beginTransaction and endTransaction pair up.
				if (inTransaction){
					if(DEBUG)
						Log.d(TAG, "endTransaction()");
					database.endTransaction();
				}
			}
		}
		if(DEBUG)
			Log.d(TAG, "updateCount=" + updateCount);
		return updateCount;
	}

	public int removeParam(SQLiteDatabase database, String param_id) {
		if(DEBUG)
			Log.d(TAG, "param_id=" + param_id);
		int deleted = -1;
		try {
			// Returns rows deleted, which is 0 or 1 because param_id is the primary key, or -1 if
			// delete threw.
			deleted = database.delete(TABLE_NAME, KEY_PARAM_ID + "=?", new String[] { param_id });
		} catch (Exception e) {
			if(DEBUG)
				Log.e(TAG, "Exception:", e);
		}
		if(DEBUG)
			Log.d(TAG, "deletedCount=" + deleted);
		return deleted;
	}

	public dwMiscValue getParam(SQLiteDatabase db, String param_id) {
		if(DEBUG)
			Log.d(TAG, "param_id=" + param_id);
		dwMiscValue retPrm = null;
		Cursor c = null;
		try {
			// Returns null when no row matches or the query throws; plugin_id may come back null.
			c = db.query(TABLE_NAME, new String[] { KEY_PARAM_VALUE, KEY_PLUGIN_ID }, KEY_PARAM_ID + "=?",
					new String[] { param_id }, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				String param_value = c.getString(c.getColumnIndex(KEY_PARAM_VALUE));
				String plugin_id = c.getString(c.getColumnIndex(KEY_PLUGIN_ID));
				retPrm = new dwMiscValue();
				retPrm.setParamID(param_id);
				retPrm.setParamValue(param_value);
				retPrm.setPluginID(plugin_id);
				if(DEBUG)
					Log.d(TAG, "(" + param_id + "," + param_value + "," + plugin_id + ")");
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
			String selection = null;
			// No ids means a null selection, so every row is returned; otherwise there is one
			// placeholder per id. Ids with no row are absent from the map, and errors leave it
			// empty or partial.
			if (param_ids != null && param_ids.length >= 1) {
				selection = dwMiscMethod.makeParameterizedInClause(KEY_PARAM_ID, param_ids);
				if(DEBUG)
					Log.d(TAG, "selection=" + selection);
			}
			c = database.query(TABLE_NAME, new String[] { KEY_PARAM_ID, KEY_PARAM_VALUE, KEY_PLUGIN_ID }, selection,
					param_ids, null, null, null, null);
			int paramIdColumn = c.getColumnIndexOrThrow(KEY_PARAM_ID);
			int paramValueColumn = c.getColumnIndexOrThrow(KEY_PARAM_VALUE);
			int pluginIdColumn = c.getColumnIndexOrThrow(KEY_PLUGIN_ID);
			if (c != null && c.moveToFirst()) {
				do {
					String param_id = c.getString(paramIdColumn);
					String param_value = c.getString(paramValueColumn);
					String plugin_id = c.getString(pluginIdColumn);
					dwMiscValue retPrm = new dwMiscValue();
					retPrm.setParamID(param_id);
					retPrm.setParamValue(param_value);
					retPrm.setPluginID(plugin_id);
					valuesList.put(param_id, retPrm);
					if(DEBUG)
						Log.d(TAG, "(" + param_id + "," + param_value + "," + plugin_id + ")");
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
	 * setParamValues reads this once at the start of each batch, so a change made during a batch
	 * takes effect only for later batches.
	 */
	public Boolean getTransactionMode() {
		return transactionMode;
	}

	public void setTransactionMode(Boolean transactionMode){
		this.transactionMode = transactionMode;
	}
}
