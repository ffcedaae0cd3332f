package com.zalvidor.emdk.datawedge.plugins;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvidor.emdk.datawedge.dwDatabaseHelper;

/**
 * Database access helper for the criteria tables of a rule: the source devices
 * and, per device, the decoders.
 */
public class dwCriteriaDbAdapter {

	/**
	 * KEY_PLUGIN_ID and KEY_ROWID both name the "_id" column; the queries order by KEY_PLUGIN_ID,
	 * so rows come back in insertion order.
	 */
	public static final String KEY_PLUGIN_ID = "_id";

	public static final String KEY_ROWID = "_id";

	public static final String KEY_RULE_ID = "rule_id";
	public static final String KEY_DEVICE_ID = "device_id";
	public static final String KEY_DECODER_ID = "decoder";
	public static final String KEY_DEVICE_ALLDECODERS_ID = "alldecoders";

	public static final String KEY_PLUGIN_NAME_ID = "plugin_id";
	/**
	 * The decoder and device enabled keys share the column name "enabled" but refer to different
	 * tables.
	 */
	public static final String KEY_DECODER_ENABLE_ID = "enabled";
	public static final String KEY_DEVICE_ENABLE_ID = "enabled";

	// Database constants
	private static final String DEVICE_TABLE = "adf_cr_devices";
	private static final String DECODER_TABLE = "adf_cr_decoders";
	private final String PLUGIN_TABLE = "plugins";
	private static final String TAG = dwCriteriaDbAdapter.class.getSimpleName();

	private static dwCriteriaDbAdapter mInstance = null;

	/**
	 * The trailing ";;" is part of the statement text passed to execSQL; "if not exists" lets
	 * open() and transferCriteriaData run this on every call without failing on an existing table.
	 */
	private static final String DATABASE_CREATE_ADF_CRITERIA_DEVICES = "create table if not exists adf_cr_devices "
			+ "(_id integer primary key autoincrement, " + "rule_id integer not null, "
			+ "device_id text not null, " + "enabled boolean not null, " + "alldecoders boolean not null);;";

	private static final String DATABASE_CREATE_ADF_CRITERIA_DECODERS = "create table if not exists adf_cr_decoders "
			+ "(_id integer primary key autoincrement, " + "rule_id integer not null, "
			+ "device_id text not null, " + "decoder text not null, " + "enabled boolean not null);;";

	private SQLiteDatabase database = null;
	private Context context;
	private dwDatabaseHelper dbHelper = null;

	public static boolean DEBUG = false;

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Constructor - takes the context used to open the database
	 * 
	 * @param ctx
	 *            The context within which to work
	 */
	public dwCriteriaDbAdapter(Context ctx) {
		context = ctx;
	}

	/**
	 * Only the first caller's context is used, and only its application context is kept so the
	 * singleton does not hold an activity. The null check is not synchronized.
	 */
	public static dwCriteriaDbAdapter getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new dwCriteriaDbAdapter(ctx.getApplicationContext());
			Log.d(TAG, "New instance created.");
		}
		return mInstance;
	}

	/**
	 * Open the shared database and create the criteria tables if they do not
	 * exist yet. Failures are thrown as SQLException.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 */
	public dwCriteriaDbAdapter open() throws SQLException {
		// Any failure to open or to create the tables is rethrown here as an SQLException.
		dbHelper = dwDatabaseHelper.getInstance(context);
		try {
			database = dbHelper.openDataBase();
			database.execSQL(DATABASE_CREATE_ADF_CRITERIA_DEVICES);
			database.execSQL(DATABASE_CREATE_ADF_CRITERIA_DECODERS);
		} catch (Exception e) {
			if (DEBUG == true) {
				Log.d(TAG, e.toString());
			}
			throw new SQLException(e.toString());
		}
		return this;
	}

	/**
	 * Does nothing; the database is obtained from the shared helper and is not closed by this
	 * adapter.
	 */
	public void close() {
	}

	/**
	 * Return a Cursor over all devices of the rule
	 * 
	 * @return Cursor over device_id, enabled and alldecoders
	 */
	public synchronized Cursor getAllDeviceByRule(Integer rule_id) {
		// rule_id is concatenated into the selection, so a null Integer yields "rule_id=null",
		// which matches no rows. The cursor is left on its first row, and the caller must close
		// it.
		Cursor mCursor = database.query(true, DEVICE_TABLE, new String[] { KEY_DEVICE_ID, KEY_DEVICE_ENABLE_ID,
				KEY_DEVICE_ALLDECODERS_ID }, KEY_RULE_ID + "=" + rule_id, null, null, null, KEY_PLUGIN_ID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Return a Cursor over all decoders of a device of the rule
	 * 
	 * @return Cursor over decoder and enabled
	 */
	public synchronized Cursor getAllDecodersByDevice(Integer rule_id, String device_id) {
		// device_id goes in as a bound argument while rule_id is inlined; String.valueOf turns a
		// null device_id into the text "null".
		Cursor mCursor = database.query(true, DECODER_TABLE, new String[] { KEY_DECODER_ID, KEY_DECODER_ENABLE_ID },
				KEY_RULE_ID + "=" + rule_id + " AND " + KEY_DEVICE_ID + "= ?", new String[] { String.valueOf(device_id) },
				null, null, KEY_PLUGIN_ID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Return a Cursor over all devices of the rule in the given database
	 * 
	 * @return Cursor over device_id, enabled and alldecoders
	 */
	public static synchronized Cursor getAllDeviceByRuleInDB(Integer rule_id, SQLiteDatabase database) {
		// Same query as getAllDeviceByRule, but against a caller-supplied database, so it works
		// without an opened instance; transferCriteriaData depends on this.
		Cursor mCursor = database.query(true, DEVICE_TABLE, new String[] { KEY_DEVICE_ID, KEY_DEVICE_ENABLE_ID,
				KEY_DEVICE_ALLDECODERS_ID }, KEY_RULE_ID + "=" + rule_id, null, null, null, KEY_PLUGIN_ID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Return a Cursor over all decoders of a device of the rule in the given
	 * database
	 * 
	 * @return Cursor over decoder and enabled
	 */
	public static synchronized Cursor getAllDecodersByDeviceInDB(Integer rule_id, String device_id,
			SQLiteDatabase database) {
		Cursor mCursor = database
				.query(true, DECODER_TABLE, new String[] { KEY_DECODER_ID, KEY_DECODER_ENABLE_ID }, KEY_RULE_ID + "="
						+ rule_id + " AND " + KEY_DEVICE_ID + "= ?", new String[] { String.valueOf(device_id) }, null,
						null, KEY_PLUGIN_ID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Return a Cursor over all input plugins in the database
	 * 
	 * @return Cursor over plugin_id
	 */
	public synchronized Cursor getAllInputPlugins() {

		// Only plugins whose plugin_id starts with "plugin_input_" are returned; in LIKE, the "_"
		// characters also match any single character.
		Cursor mCursor = database.query(true, PLUGIN_TABLE, new String[] { KEY_PLUGIN_NAME_ID }, KEY_PLUGIN_NAME_ID
				+ " like 'plugin_input_%'", null, null, null, KEY_PLUGIN_ID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * return value of enabled field of the device; true if there is no entry
	 * 
	 * @param rule_id
	 *            id of rule to which device belongs to
	 * @param device_id
	 *            name of the device
	 */
	public Boolean isDeviceEnabled(Integer rule_id, String device_id) {
		// Starts at 1, so a device with no stored row counts as enabled.
		Integer enabled = 1;
		Boolean returnValue = true;
		Cursor mCursor = database.query(true, DEVICE_TABLE, new String[] { KEY_DEVICE_ENABLE_ID }, KEY_RULE_ID + "="
				+ rule_id + " AND " + KEY_DEVICE_ID + "= ?", new String[] { String.valueOf(device_id) }, null, null,
				null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0) {
				// If several rows match, only the first one's value is used.
				enabled = mCursor.getInt(0);
			}
			mCursor.close();

		}

		if (enabled > 0)
			returnValue = true;
		else
			returnValue = false;

		return returnValue;
	}

	/**
	 * Set the enabled field of the device. If there is no entry for the device
	 * yet, a new one with all decoders enabled is inserted.
	 * 
	 * @param rule_id
	 *            id of rule to which device belongs to
	 * @param device_id
	 *            name of the device
	 * @param value
	 *            True if the device should be enabled
	 * @return true if the entry was successfully updated or inserted, false
	 *         otherwise
	 */
	public synchronized Boolean setDeviceEnable(Integer rule_id, String device_id, boolean value) {
		long row_id = 0;
		ContentValues updateContents = new ContentValues();
		updateContents.put(KEY_DEVICE_ENABLE_ID, value);
		// Built up front for the insert path: a new device row is stored with alldecoders set to
		// true.
		ContentValues newContent = createCriteriaDeviceContentValues(rule_id, device_id, value, true);

		// Check if content exists already -> update it
		try {
			Cursor mCursor = database.query(true, DEVICE_TABLE, new String[] { KEY_ROWID }, KEY_RULE_ID + "="
					+ rule_id + " AND " + KEY_DEVICE_ID + "= ?", new String[] { String.valueOf(device_id) }, null,
					null, null, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
				if (mCursor.getCount() > 0) {
					// Only the row id of the first match is updated; any duplicates for the same
					// rule and device stay as they are.
					boolean returnValue = database.update(DEVICE_TABLE, updateContents,
							KEY_ROWID + "=" + mCursor.getInt(0), null) > 0;
					mCursor.close();
					return returnValue;
				}
				mCursor.close();
			}

		} catch (Exception e) {
			if (DEBUG == true)
				Log.d(TAG, e.toString());
		}

		// Also reached when the lookup threw, so a failed query leads to an insert attempt rather
		// than to false.
		row_id = database.insert(DEVICE_TABLE, null, newContent);

		// Check if the row was inserted successfully
		if (row_id >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set the enabled field of a decoder of the device, inserting a new entry
	 * if there is none yet.
	 * 
	 * @param rule_id
	 *            id of rule to which device belongs to
	 * @param device_id
	 *            name of the device
	 * @param decoder
	 *            name of decoder
	 * @param value
	 *            True if the decoder should be enabled
	 * @return true if the entry was successfully updated or inserted, false
	 *         otherwise
	 */
	public synchronized Boolean setDecoderEnable(Integer rule_id, String device_id, String decoder, boolean value) {
		long row_id = 0;
		ContentValues content = createCriteriaDecoderContentValues(rule_id, device_id, decoder, value);
		// Check if content exists already -> update it
		try {
			// A decoder entry is keyed by rule, device and decoder name together.
			Cursor mCursor = database.query(true, DECODER_TABLE, new String[] { KEY_ROWID }, KEY_RULE_ID + "="
					+ rule_id + " AND " + KEY_DEVICE_ID + "= ? AND " + KEY_DECODER_ID + "= ?", new String[] {
					String.valueOf(device_id), String.valueOf(decoder) }, null, null, null, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
				if (mCursor.getCount() > 0) {
					// Unlike the device setters, the update writes the full content, rewriting
					// rule, device and decoder along with enabled.
					boolean returnValue = database.update(DECODER_TABLE, content,
							KEY_ROWID + "=" + mCursor.getInt(0), null) > 0;
					mCursor.close();
					return returnValue;
				}
				mCursor.close();
			}

		} catch (Exception e) {
			if (DEBUG == true)
				Log.d(TAG, e.toString());
		}

		row_id = database.insert(DECODER_TABLE, null, content);

		// Check if the row was inserted successfully
		if (row_id >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * return value of enabled field of a decoder; false if there is no entry
	 * 
	 * @param rule_id
	 *            id of rule which this device belongs to
	 * @param device_id
	 *            name of the device
	 * @param decoder
	 *            name of the decoder
	 */
	public Boolean isDecoderEnabled(Integer rule_id, String device_id, String decoder) {
		// Starts at 0, so a decoder with no stored row counts as disabled, the reverse of the
		// device defaults.
		Integer alldecoders = 0;
		Cursor mCursor = database.query(true, DECODER_TABLE, new String[] { KEY_DECODER_ENABLE_ID }, KEY_RULE_ID
				+ "=" + rule_id + " AND " + KEY_DEVICE_ID + "= ? AND " + KEY_DECODER_ID + "= ?", new String[] {
				String.valueOf(device_id), String.valueOf(decoder) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0) {
				alldecoders = mCursor.getInt(0);
			}
			mCursor.close();
			if (alldecoders > 0)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * return value of alldecoders field of the device; true if there is no
	 * entry
	 * 
	 * @param rule_id
	 *            id of rule which this device belongs to
	 * @param device_id
	 *            name of the device
	 */
	public Boolean isAllDecodersEnabled(Integer rule_id, String device_id) {
		// Starts at 1, so a device with no row counts as accepting all decoders.
		Integer alldecoders = 1;
		Cursor mCursor = database.query(true, DEVICE_TABLE, new String[] { KEY_DEVICE_ALLDECODERS_ID }, KEY_RULE_ID
				+ "=" + rule_id + " AND " + KEY_DEVICE_ID + "= ?", new String[] { String.valueOf(device_id) }, null,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0) {
				alldecoders = mCursor.getInt(0);
			}
			mCursor.close();

		}

		if (alldecoders > 0)
			return true;
		else
			return false;
	}

	/**
	 * set value of alldecoders field. If there is no entry for the device yet,
	 * a new enabled one is inserted.
	 * 
	 * @param rule_id
	 *            id of rule which this device belongs to
	 * @param device_id
	 *            name of the device
	 * @param state
	 *            set all decoders enabled if true otherwise set disabled
	 */
	public Boolean setAllDecodersEnabled(Integer rule_id, String device_id, Boolean state) {
		// Not synchronized, unlike setDeviceEnable, though it does the same
		// query-then-update-or-insert sequence.
		long row_id = 0;
		ContentValues updateContents = new ContentValues();
		updateContents.put(KEY_DEVICE_ALLDECODERS_ID, state);
		// A device created through this path is stored as enabled, with the given alldecoders
		// state.
		ContentValues newContent = createCriteriaDeviceContentValues(rule_id, device_id, true, state);

		// Check if content exists already -> update it
		try {
			Cursor mCursor = database.query(true, DEVICE_TABLE, new String[] { KEY_ROWID }, KEY_RULE_ID + "="
					+ rule_id + " AND " + KEY_DEVICE_ID + "= ?", new String[] { String.valueOf(device_id) }, null,
					null, null, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
				if (mCursor.getCount() > 0) {
					boolean returnValue = database.update(DEVICE_TABLE, updateContents,
							KEY_ROWID + "=" + mCursor.getInt(0), null) > 0;
					mCursor.close();
					return returnValue;
				}
				mCursor.close();
			}

		} catch (Exception e) {
			if (DEBUG == true)
				Log.d(TAG, e.toString());
		}

		row_id = database.insert(DEVICE_TABLE, null, newContent);

		// Check if the row was inserted successfully
		if (row_id >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Build the content values of a criteria device entry.
	 * 
	 * @param rule_id
	 *            rule_id the device belongs to
	 * @param device_id
	 *            device identifier
	 * @param value
	 *            enable/disable state
	 * @param alldevice
	 *            all decoders enabled state
	 * @return the content values
	 */
	private static ContentValues createCriteriaDeviceContentValues(Integer rule_id, String device_id, boolean value,
			boolean alldevice) {
		// Booleans are stored through ContentValues; the readers in this class treat any value
		// above 0 as true.
		ContentValues values = new ContentValues();
		values.put(KEY_RULE_ID, rule_id);
		values.put(KEY_DEVICE_ID, device_id);
		values.put(KEY_DEVICE_ENABLE_ID, value);
		values.put(KEY_DEVICE_ALLDECODERS_ID, alldevice);
		return values;
	}

	/**
	 * Build the content values of a criteria decoder entry.
	 * 
	 * @param rule_id
	 *            rule_id the device belongs to
	 * @param device_id
	 *            device identifier
	 * @param decoder
	 *            name of decoder
	 * @param value
	 *            enable/disable state
	 * @return the content values
	 */
	private static ContentValues createCriteriaDecoderContentValues(Integer rule_id, String device_id, String decoder,
			boolean value) {
		ContentValues values = new ContentValues();
		values.put(KEY_RULE_ID, rule_id);
		values.put(KEY_DEVICE_ID, device_id);
		values.put(KEY_DECODER_ID, decoder);
		values.put(KEY_DECODER_ENABLE_ID, value);
		return values;
	}

	/**
	 * Create a criteria device entry using the details provided. If the entry
	 * is successfully created return the new rowId, otherwise return a -1 to
	 * indicate failure.
	 * 
	 * @param rule_id
	 *            rule_id the device belongs to
	 * @param device_id
	 *            device identifier
	 * @param state
	 *            enable/disable state
	 * @return rowId or -1 if failed
	 */
	public long createDeviceForCriteria(Integer rule_id, String device_id, boolean state, boolean alldecoders) {
		long row_id = 0;
		ContentValues initialValues = createCriteriaDeviceContentValues(rule_id, device_id, state, alldecoders);
		// insert returns -1 on failure rather than throwing.
		row_id = database.insert(DEVICE_TABLE, null, initialValues);
		// Check if the row was inserted successfully
		if (row_id < 0) {
			if (DEBUG)
				Log.d(TAG, "createRule failed");
		}
		return row_id;
	}

	/**
	 * Create a criteria decoder entry using the details provided. If the entry
	 * is successfully created return the new rowId, otherwise return a -1 to
	 * indicate failure.
	 * 
	 * @param rule_id
	 *            rule_id the device belongs to
	 * @param device_id
	 *            device identifier
	 * @param decoder
	 *            name of decoder
	 * @param state
	 *            enable/disable state
	 * @return rowId or -1 if failed
	 */
	public long createDecoderForCriteria(Integer rule_id, String device_id, String decoder, boolean state) {
		long row_id = 0;
		ContentValues initialValues = createCriteriaDecoderContentValues(rule_id, device_id, decoder, state);
		row_id = database.insert(DECODER_TABLE, null, initialValues);
		// Check if the row was inserted successfully
		if (row_id < 0) {
			if (DEBUG)
				Log.d(TAG, "createRule failed");
		}
		return row_id;
	}

	/**
	 * Create a criteria device entry in the given database. If the entry is
	 * successfully created return the new rowId, otherwise return a -1 to
	 * indicate failure.
	 * 
	 * @param rule_id
	 *            rule_id the device belongs to
	 * @param device_id
	 *            device identifier
	 * @param state
	 *            enable/disable state
	 * @return rowId or -1 if failed
	 */
	public static long createDeviceForCriteriaInDB(Integer rule_id, String device_id, boolean state,
			boolean alldecoders, SQLiteDatabase database) {
		long row_id = 0;
		ContentValues initialValues = createCriteriaDeviceContentValues(rule_id, device_id, state, alldecoders);
		row_id = database.insert(DEVICE_TABLE, null, initialValues);
		// Check if the row was inserted successfully
		if (row_id < 0) {
			if (DEBUG)
				Log.d(TAG, "createRule failed");
		}
		return row_id;
	}

	/**
	 * Create a criteria decoder entry in the given database. If the entry is
	 * successfully created return the new rowId, otherwise return a -1 to
	 * indicate failure.
	 * 
	 * @param rule_id
	 *            rule_id the device belongs to
	 * @param device_id
	 *            device identifier
	 * @param decoder
	 *            name of decoder
	 * @param state
	 *            enable/disable state
	 * @return rowId or -1 if failed
	 */
	public static long createDecoderForCriteriaInDB(Integer rule_id, String device_id, String decoder, boolean state,
			SQLiteDatabase database) {
		long row_id = 0;
		ContentValues initialValues = createCriteriaDecoderContentValues(rule_id, device_id, decoder, state);
		row_id = database.insert(DECODER_TABLE, null, initialValues);
		// Check if the row was inserted successfully
		if (row_id < 0) {
			if (DEBUG)
				Log.d(TAG, "createRule failed");
		}
		return row_id;
	}

	/**
	 * Copy all criteria devices and decoders of a rule from one database to a
	 * rule in another database.
	 * 
	 * @return false if an error occurred
	 */
	public synchronized static boolean transferCriteriaData(SQLiteDatabase from, SQLiteDatabase to, long fromRuleID,
			long toRuleID) {
		// result becomes false only when an exception is thrown; a failed insert (returning -1) is
		// not counted as an error.
		boolean result = true;

		try {
			// The target tables are created first so that copying into a fresh database works.
			to.execSQL(DATABASE_CREATE_ADF_CRITERIA_DEVICES);
			to.execSQL(DATABASE_CREATE_ADF_CRITERIA_DECODERS);

			// The long ids are narrowed to int here; ids outside the int range would wrap.
			Cursor c = getAllDeviceByRuleInDB((int) fromRuleID, from);
			if (c != null) {
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					createDeviceForCriteriaInDB((int) toRuleID, c.getString(0), c.getInt(1) > 0, c.getInt(2) > 0, to);

					// Decoders are looked up per device under the source rule and written under
					// the target rule, keeping the same device name.
					Cursor cDecoder = getAllDecodersByDeviceInDB((int) fromRuleID, c.getString(0), from);
					if (cDecoder != null) {
						for (cDecoder.moveToFirst(); !cDecoder.isAfterLast(); cDecoder.moveToNext()) {
							createDecoderForCriteriaInDB((int) toRuleID, c.getString(0), cDecoder.getString(0),
									cDecoder.getInt(1) > 0, to);
						}
						cDecoder.close();
					}
				}

			}
			// If an exception is thrown mid-copy, the device cursor is not closed, and rows
			// already inserted in the target stay there.
			if (c != null) {
				c.close();
			}

		} catch (Exception e) {
			result = false;
			if (DEBUG == true) {
				Log.d(TAG, e.toString());
			}
		}

		return result;
	}
}
