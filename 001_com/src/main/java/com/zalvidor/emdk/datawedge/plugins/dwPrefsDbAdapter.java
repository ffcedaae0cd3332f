/*
 * Stores per-profile parameter name/value pairs for plugins in SQLite. There is one table per
 * plugin, and each table's name also serves as the plugin id recorded in a shared "plugins" table.
 * Callers get the shared adapter from getInstance and must call open() before any instance query;
 * open() fetches the database from the helper, creates the adapter's table if absent and registers
 * its name in the plugins table. Instance getters, setters and deletes then read or upsert rows
 * keyed by profile id and parameter id, optionally narrowed by plugin id. The static methods take
 * any two databases and walk the plugins table to copy or delete one profile's rows across every
 * plugin table.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvidor.emdk.datawedge.dwDatabaseHelper;

public class dwPrefsDbAdapter
{

    public static final String KEY_ROWID = "_id";
	public static final String KEY_PROFILE_ID = "profile_id";
    public static final String KEY_PLUGIN_ID = "plugin_id";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_PARAM_ID = "param_id";
    public static final String KEY_PARAM_VALUE = "param_value";
    /**
     * Registry of plugin ids. Each id is also the name of a table holding that plugin's parameter
     * rows, which is how the static transfer and delete methods find every table to visit.
     */
    public static final String PLUGINS_TABLE = "plugins";

    /**
     * Table this adapter reads and writes; open() also registers this name as a plugin id, so the
     * table name and plugin id are the same string.
     */
    String DATABASE_TABLE = "";
    Context context = null;

	private static final String TAG = dwPrefsDbAdapter.class.getSimpleName();
	
	private static dwPrefsDbAdapter mInstance = null;
	/**
	 * When false, exceptions caught by the data methods are dropped without any log output.
	 */
	public static boolean DEBUG = false;
	/**
	 * Null until open() obtains a database. While it is null the instance query methods skip the
	 * database and return null or false instead of throwing.
	 */
	SQLiteDatabase database = null;
	dwDatabaseHelper dbHelper = null;
	
	public dwPrefsDbAdapter(String database_table, Context _context) 
	{
		DATABASE_TABLE = database_table;
		context = _context;
	}
	
	public SQLiteDatabase getDatabase()
	{
		return database;
	}

	/**
	 * Lazily builds one process-wide adapter holding the application context. Once it exists,
	 * later calls return it and ignore their table name and context, so the first caller decides
	 * which table it serves. The null check is not synchronized.
	 */
	public static dwPrefsDbAdapter getInstance(String db_table, Context ctx) 
	{
		if (mInstance == null) 
		{
			 mInstance = new dwPrefsDbAdapter(db_table, ctx.getApplicationContext());
			 Log.d(TAG, "New instance created.");
		}
		return mInstance;
	}

    /**
     * Must run before the instance data methods, which all depend on the database field. The table
     * is created with "if not exists", so repeated calls leave existing rows alone, and
     * registerPlugin inserts nothing when the id is already listed.
     */
    public synchronized void open() throws SQLException 
    {
		dbHelper = dwDatabaseHelper.getInstance(context);
		if (dbHelper != null)
		{
			database = dbHelper.openDataBase();
		}
		
    	// The created table has the device_id column, the same layout the transfer method uses
    	// when the source table has that column.
    	if(database != null)
    	{
    		String DATABASE_CREATE_TABLE =
        		"create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
        		+ KEY_PROFILE_ID +" integer not null, "
        		+ KEY_PLUGIN_ID +" text, "
        		+ KEY_DEVICE_ID +" text, "
        		+ KEY_PARAM_ID +" text not null, "
        		+ KEY_PARAM_VALUE +" text);";
    		database.execSQL(DATABASE_CREATE_TABLE);
    	}
    	
        // Runs even when no database was obtained; registerPlugin then returns false without
        // touching anything.
        registerPlugin(DATABASE_TABLE);

    }

    public synchronized void close() 
    {
		
    }
    
    public synchronized void destroy() 
    {
    	
    }     

    /**
     * Inserts plugin_id into the plugins table unless a row with that id already exists. Returns
     * true when the id is present or the insert succeeded. Returns false when no database is open
     * (rid keeps -1) or the insert fails. If the lookup throws, the method still goes on to try
     * the insert.
     */
    public synchronized Boolean registerPlugin(String plugin_id)
    {
        ContentValues content = new ContentValues();
        content.put(KEY_PLUGIN_ID, plugin_id);
        Cursor mCursor = null;
        try
        {
            if(database != null)
            {
                mCursor = database.query(true,
                        PLUGINS_TABLE,
                        new String[] {KEY_ROWID},
                        KEY_PLUGIN_ID + "=?",
                        new String[] {String.valueOf(plugin_id)}, null, null, null, null);
            }
            if (mCursor != null)
	    	{
		    	// Only existence matters here: any matching row count collapses to 1, and the
		    	// method returns before inserting.
		    	int nList = mCursor.getCount() > 0 ? 1 : 0;
		    	mCursor.close();
                if (nList == 1)
                    return true;
                //go ahead and insert the new plugin entry at the end of the cursor
	    	}
        }
        catch(Exception e)
        {
        	if (DEBUG) Log.d(TAG, e.toString());
        }
        finally
        {
	        if (mCursor != null)
	        {
	        	mCursor.close();
	        }        	
        }
        Long rid = new Long(-1);
        try
        {
            if(database != null)
            {
                rid = database.insert(PLUGINS_TABLE, null, content);
            }
        }
        catch (Exception e)
        {
        	if (DEBUG) Log.d(TAG, e.toString());
        }
        return rid >= 0 ? true : false;
    }
    
    /**
     * Returns a distinct (param_id, param_value) cursor for the profile, positioned on its first
     * row when there are rows. The caller owns the cursor and must close it. Returns null when no
     * database is open or the query throws. The profile id is written into the SQL text, while
     * string ids go through bound arguments.
     */
    public synchronized Cursor getAllParams(Integer profile_id)
    {
		Cursor mCursor = null;
		try
		{
			if(database != null)
			{
				mCursor = database.query(true,
				        DATABASE_TABLE,
				        new String[] {KEY_PARAM_ID, KEY_PARAM_VALUE},
				        KEY_PROFILE_ID + "=" + profile_id,
				        null, null, null, null, null);
			}
	        if (mCursor != null && mCursor.getCount() > 0) mCursor.moveToFirst();
		}
		catch (Exception e)
		{
			if (DEBUG) Log.d(TAG, e.toString());
		}
       	return mCursor;
    }

    /**
     * Same as the profile-only form, but keeps only rows whose plugin_id equals the given id. A
     * null id is bound as the text "null".
     */
    public synchronized Cursor getAllParams(Integer profile_id, String plugin_id)
    {
        Cursor mCursor = null;
        try
        {
            if(database != null)
            {
                mCursor = database.query(true,
                        DATABASE_TABLE,
                        new String[] {KEY_PARAM_ID, KEY_PARAM_VALUE},
                        KEY_PROFILE_ID + "=" + profile_id + " AND " + KEY_PLUGIN_ID + "=?",
                        new String[] {String.valueOf(plugin_id)}, null, null, null, null);
                if (mCursor != null && mCursor.getCount() > 0) mCursor.moveToFirst();
            }

        } catch (Exception e) {
            if (DEBUG) Log.d(TAG, e.toString());
        }
        return mCursor;
    }

    /**
     * Reads the rows of one profile from the table named plugin_id in the given database. The
     * column order is what the transfer loop depends on: with device ids it is (plugin_id,
     * device_id, param_id, param_value), otherwise (plugin_id, param_id, param_value). The cursor
     * is moved to the first row only when rows exist; an empty cursor reports isAfterLast, so the
     * copy loop does nothing for it.
     */
    private synchronized static Cursor getAllParamsInDB(long profile_id, String plugin_id, SQLiteDatabase remoteDatabase, boolean devIDExist)
    {
        Cursor mCursor = null;
        try
        {
            if(devIDExist)
            {
                mCursor = remoteDatabase.query(true,
                        plugin_id,
                        new String[] {KEY_PLUGIN_ID, KEY_DEVICE_ID, KEY_PARAM_ID, KEY_PARAM_VALUE},
                        KEY_PROFILE_ID + "=" + profile_id,
                        null, null, null, null, null);
            }
            else
            {
                mCursor = remoteDatabase.query(true,
                        plugin_id,
                        new String[] {KEY_PLUGIN_ID, KEY_PARAM_ID, KEY_PARAM_VALUE},
                        KEY_PROFILE_ID + "=" + profile_id,
                        null, null, null, null, null);
            }
            if (mCursor != null && mCursor.getCount() > 0) mCursor.moveToFirst();

        } catch (Exception e) {
            if (DEBUG) Log.d(TAG, e.toString());
        }
        return mCursor;
    }

    /**
     * Copies every plugin row of fromProfileID in the source database into the destination under
     * toProfileID. Plugin ids come from the source's plugins table, and each id names a table. The
     * source table is probed for a device_id column, the matching table is created in the
     * destination and the rows are inserted with the new profile id. Failures inside one plugin
     * are swallowed and the loop moves on to the next plugin, so true only means the plugin list
     * was walked to the end.
     */
    public synchronized static boolean transferAllPluginData(SQLiteDatabase from, SQLiteDatabase to, long fromProfileID, long toProfileID)  {
        Cursor pluginCursor = null;
        boolean bRet = false;
        boolean isDestinationWorkingDB = false;
        try {
            pluginCursor = from.query(true, PLUGINS_TABLE, new String[]{KEY_PLUGIN_ID}, null, null, null, null, null, null);
            if(pluginCursor != null) {
                // With no plugins registered in the source, the plugin list is read from the
                // destination instead. The destination's tables are then assumed to exist, so the
                // create step is skipped.
                if(pluginCursor.getCount() == 0) {
                    Cursor temp = pluginCursor;
                    if(temp != null) {
                        temp.close();
                        temp = null;
                    }
                    isDestinationWorkingDB = true;
                    pluginCursor = to.query(true, PLUGINS_TABLE, new String[]{KEY_PLUGIN_ID}, null, null, null, null, null, null);
                }

                // On an empty cursor moveToFirst fails, but isAfterLast is then true, so the while
                // loop is skipped and the method still returns true.
                pluginCursor.moveToFirst();
            }

            while(pluginCursor != null && !pluginCursor.isAfterLast()) {
                int deviceIdColumnIndex = -1;
                Cursor doesColumnExistcursor = null;
                try {
                    // Reads one row only to learn the table's column layout; deviceIdColumnIndex stays
                    // -1 when the table has no device_id column or the query fails.
                    doesColumnExistcursor = from.rawQuery("select * from " + pluginCursor.getString(0) + " limit 1", null);
                    if(doesColumnExistcursor != null) {
                        deviceIdColumnIndex = doesColumnExistcursor.getColumnIndex(KEY_DEVICE_ID);
                    }
                }catch(Exception e) {
                    if(DEBUG) e.printStackTrace();
                }finally {
                    if(doesColumnExistcursor != null) {
                        doesColumnExistcursor.close();
                        doesColumnExistcursor = null;
                    }
                }

                //check if table does not exists at destination, create table
                if(!isDestinationWorkingDB) {
                    String DATABASE_CREATE_TABLE =
                            "create table if not exists " + pluginCursor.getString(0) + " (_id integer primary key autoincrement, "
                                    + KEY_PROFILE_ID + " integer not null, "
                                    + KEY_PLUGIN_ID + " text, "
                                    + KEY_PARAM_ID + " text not null, "
                                    + KEY_PARAM_VALUE + " text);";
                    if(deviceIdColumnIndex > -1) {
                        DATABASE_CREATE_TABLE =
                                "create table if not exists " + pluginCursor.getString(0) + " (_id integer primary key autoincrement, "
                                        + KEY_PROFILE_ID + " integer not null, "
                                        + KEY_PLUGIN_ID + " text, "
                                        + KEY_DEVICE_ID + " text, "
                                        + KEY_PARAM_ID + " text not null, "
                                        + KEY_PARAM_VALUE + " text);";
                    }
                    to.execSQL(DATABASE_CREATE_TABLE);
                }

                //Now get all the params in the table and copy them to the newly created plugin table
                //The idea is to remove the old reference to the profile id (source profile id) to
                //the new profile id(destination profile id)
                Cursor paramsCursor = null;
                try {
                    // Passes device-id presence so the query selects the columns that
                    // setParamValueInDB's overloads expect in this order.
                    paramsCursor = getAllParamsInDB(fromProfileID, pluginCursor.getString(0), from, (deviceIdColumnIndex != -1));
                    if(paramsCursor != null) {
                        while (!paramsCursor.isAfterLast()) {
                            // Column 0 is the row's own plugin_id. The profile id is replaced by
                            // toProfileID narrowed to int, because the insert helpers take an
                            // Integer.
                            if(deviceIdColumnIndex == -1) {
                                setParamValueInDB(to, pluginCursor.getString(0), (int) toProfileID, paramsCursor.getString(0), paramsCursor.getString(1), paramsCursor.getString(2));
                            }
                            else {
                                setParamValueInDB(to, pluginCursor.getString(0), (int) toProfileID, paramsCursor.getString(0), paramsCursor.getString(1), paramsCursor.getString(2), paramsCursor.getString(3));
                            }
                            paramsCursor.moveToNext();
                        }
                    }
                }catch(Exception e) {
                    if (DEBUG) Log.d(TAG, e.toString());
                }finally {
                    if(paramsCursor != null) {
                        paramsCursor.close();
                        paramsCursor = null;
                    }
                }
                //move to the next plugin id
                pluginCursor.moveToNext();
            }
            // Reached only if the outer query and loop did not throw; per-plugin errors were
            // already absorbed by the inner catches.
            bRet = true;
        } catch (Exception e) {
            if (DEBUG) Log.d(TAG, e.toString());
        } finally {
            if(pluginCursor != null) {
                pluginCursor.close();
                pluginCursor = null;
            }
        }
        return bRet;
    }

    /**
     * Deletes every row of localProfileID from each table listed in the plugins table of the given
     * database. Returns true once every listed table has been processed. An exception stops the
     * walk and returns false, and deletions already made stay in place.
     */
    public synchronized static boolean deleteAllPluginDataInProfile(SQLiteDatabase database, long localProfileID) {
        Cursor pluginCursor = null;
        boolean ret = false;
        try {
            pluginCursor = database.query(true, PLUGINS_TABLE, new String[]{KEY_PLUGIN_ID}, null, null, null, null, null, null);
            if(pluginCursor != null) {
                pluginCursor.moveToFirst();
                while(!pluginCursor.isAfterLast()) {
                    database.delete(pluginCursor.getString(0), KEY_PROFILE_ID + "= "+localProfileID, null);
                    pluginCursor.moveToNext();
                }
                ret = true;
            }
        }catch (Exception e) {
            if (DEBUG) Log.d(TAG, e.toString());
        }finally {
            if(pluginCursor != null) {
                try {
                    pluginCursor.close();
                } catch (Exception e) {
                    if (DEBUG) Log.d(TAG, e.toString());
                }
            }
        }
        return ret;
    }

    /**
     * Returns param_value of the first row matching the profile and parameter id, or null when
     * there is no match, no open database or an error. The cursor is always closed here.
     */
    public synchronized String getParamValue(Integer profile_id, String param_id)
    {
		Cursor mCursor = null;
		String val = null;
		try
		{
			if(database != null)
			{
				mCursor = database.query(true,
				        DATABASE_TABLE,
				        new String[] {KEY_PARAM_VALUE},
				        KEY_PROFILE_ID + "=" + profile_id + " AND " + KEY_PARAM_ID + "=?",
				        new String[] {String.valueOf(param_id)}, null, null, null, null);
			}
	        if (mCursor != null && mCursor.getCount() > 0)
	        {
	        	mCursor.moveToFirst();
	        	val = mCursor.getString(0);
	        }
		}
		catch (Exception e)
		{
			if (DEBUG) Log.d(TAG, e.toString());
		}
		finally
		{
	        if (mCursor != null)
	        {
	        	mCursor.close();
	        }
		}
       	return val;
    }

    /**
     * Like the two-key lookup, with plugin_id as an extra filter, so equal param ids under
     * different plugins in the same table stay apart.
     */
    public synchronized String getParamValue(Integer profile_id, String plugin_id, String param_id)
    {
        Cursor mCursor = null;
        String val = null;
        try
        {
            if(database != null)
            {
                mCursor = database.query(true,
                        DATABASE_TABLE,
                        new String[] {KEY_PARAM_VALUE},
                        KEY_PROFILE_ID + "=" + profile_id + " AND " + KEY_PLUGIN_ID + "=? AND " + KEY_PARAM_ID + "=?",
                        new String[] {String.valueOf(plugin_id), String.valueOf(param_id)}, null, null, null, null);
            }
            if (mCursor != null && mCursor.getCount() > 0)
            {
                mCursor.moveToFirst();
                val = mCursor.getString(0);
            }
        }
        catch (Exception e)
        {
            if (DEBUG) Log.d(TAG, e.toString());
        }
        finally
        {
            if (mCursor != null)
            {
                mCursor.close();
            }
        }
        return val;
    }

    /**
     * Upsert. If a row with this profile and parameter id exists, the first one found is updated
     * by _id, and the result is whether any row changed. Otherwise a new row is inserted. The
     * values carry no plugin_id, so an update leaves that column as it was and an insert leaves it
     * null.
     */
    public synchronized Boolean setParamValue(Integer profile_id, String param_id, String param_value)
    {
		ContentValues args = createScannerContentValues(profile_id, param_id, param_value);
		Cursor mCursor = null;
		try
		{
			if(database != null)
			{
				mCursor = database.query(true,
						DATABASE_TABLE,
						new String[] {KEY_ROWID},
						KEY_PROFILE_ID + "=" + profile_id + " AND " + KEY_PARAM_ID + "=?",
						new String[] {String.valueOf(param_id)}, null, null, null, null);
			}
			// A lookup exception is swallowed and control falls through to the insert below, so a
			// failed read can add a duplicate row.
			if (mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				boolean ret = database.update(DATABASE_TABLE, args, KEY_ROWID + "=" + mCursor.getInt(0), null) > 0;
				mCursor.close();
				return ret;
			}
		}
		catch (Exception e)
		{
			if (DEBUG) Log.d(TAG, e.toString());
		}
		finally
		{
	        if (mCursor != null)
	        {
	        	mCursor.close();
	        }        	
		}
		
    	// Without a database there is nothing to insert into, so the method returns false.
    	if (database == null) return false;
        return database.insert(DATABASE_TABLE, null, args) >= 0? true : false;
    }

    /**
     * Plain insert with no existence check, used by the transfer, which writes into tables it has
     * just created. It returns false when insert reports -1.
     */
    private synchronized static Boolean setParamValueInDB(SQLiteDatabase remoteDatabase, String table, Integer profile_id, String plugin_id, String param_id, String param_value)
    {
        ContentValues args = createScannerContentValues(profile_id, plugin_id, param_id, param_value);
        return (remoteDatabase.insert(table, null, args) >= 0)? true : false;
    }

    /**
     * The same as the five-argument form, but it also fills device_id, for tables that have that
     * column.
     */
    private synchronized static Boolean setParamValueInDB(SQLiteDatabase remoteDatabase, String table, Integer profile_id, String plugin_id, String device_id, String param_id, String param_value)
    {
        ContentValues args = createScannerContentValues(profile_id, plugin_id, device_id, param_id, param_value);
        return (remoteDatabase.insert(table, null, args) >= 0)? true : false;
    }

    /**
     * Upsert keyed by profile, plugin and parameter id. It updates the first match by _id, or
     * inserts a row that includes plugin_id.
     */
    public synchronized Boolean setParamValue(Integer profile_id, String plugin_id, String param_id, String param_value)
    {
        ContentValues args = createScannerContentValues(profile_id, plugin_id, param_id, param_value);
        Cursor mCursor = null;
        try
        {
            if(database != null)
            {
                mCursor = database.query(true,
                        DATABASE_TABLE,
                        new String[] {KEY_ROWID},
                        KEY_PROFILE_ID + "=" + profile_id + " AND " + KEY_PLUGIN_ID + "=? AND " + KEY_PARAM_ID + "=?",
                        new String[] {String.valueOf(plugin_id), String.valueOf(param_id)}, null, null, null, null);
            }
            if (mCursor != null && mCursor.getCount() > 0)
            {
                mCursor.moveToFirst();
                boolean ret = database.update(DATABASE_TABLE, args, KEY_ROWID + "=" + mCursor.getInt(0), null) > 0;
                mCursor.close();
                return ret;
            }
        }
        catch (Exception e)
        {
            if (DEBUG) Log.d(TAG, e.toString());
        }
        finally
        {
            if (mCursor != null)
            {
                mCursor.close();
            }
        }

        if (database == null) return false;
        return database.insert(DATABASE_TABLE, null, args) >= 0? true : false;
    }

    /**
     * Removes only the first row matching the profile and parameter id, chosen by its _id. Any
     * further duplicates remain. Returns true when that delete removed a row.
     */
    public synchronized Boolean deleteParam(Integer profile_id, String param_id)
    {
		Cursor mCursor = null;
		Boolean bVal = false;
		try
		{
			if(database != null)
			{
				mCursor = database.query(true,
				        DATABASE_TABLE,
				        new String[] {KEY_ROWID},
				        KEY_PROFILE_ID + "=" + profile_id + " AND " + KEY_PARAM_ID + "=?",
				        new String[] {String.valueOf(param_id)}, null, null, null, null);
			}
	        if (mCursor != null && mCursor.getCount() > 0)
	        {
	        	mCursor.moveToFirst();
				bVal = database.delete(DATABASE_TABLE, KEY_ROWID + "=" + mCursor.getInt(0), null) > 0;
	        }
		}
		catch (Exception e)
		{
			if (DEBUG) Log.d(TAG, e.toString());
		}
		finally
		{
	        if (mCursor != null)
	        {
	        	mCursor.close();
	        }        	
		}
       	return bVal;
    }

    /**
     * The same single-row delete, with plugin_id as an extra key.
     */
    public synchronized Boolean deleteParam(Integer profile_id, String plugin_id, String param_id)
    {
        Cursor mCursor = null;
        Boolean bVal = false;
        try
        {
            if(database != null)
            {
                mCursor = database.query(true,
                        DATABASE_TABLE,
                        new String[] {KEY_ROWID},
                        KEY_PROFILE_ID + "=" + profile_id + " AND " + KEY_PLUGIN_ID + "=? AND " + KEY_PARAM_ID + "=?",
                        new String[] {String.valueOf(plugin_id), String.valueOf(param_id)}, null, null, null, null);
            }
            if (mCursor != null && mCursor.getCount() > 0)
            {
                mCursor.moveToFirst();
                bVal = database.delete(DATABASE_TABLE, KEY_ROWID + "=" + mCursor.getInt(0), null) > 0;
            }
        }
        catch (Exception e)
        {
            if (DEBUG) Log.d(TAG, e.toString());
        }
        finally
        {
            if (mCursor != null)
            {
                mCursor.close();
            }
        }
        return bVal;
    }

    /**
     * Builds the column values for a row without plugin or device id. Those columns are left out,
     * so an insert stores NULL in them and an update does not touch them.
     */
    private static ContentValues createScannerContentValues(Integer profile_id, String param_id, String param_value)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_PROFILE_ID, profile_id);
        values.put(KEY_PARAM_ID, param_id);
        values.put(KEY_PARAM_VALUE, param_value);
        return values;
    }

    private static ContentValues createScannerContentValues(Integer profile_id, String plugin_id, String param_id, String param_value)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_PROFILE_ID, profile_id);
        values.put(KEY_PLUGIN_ID, plugin_id);
        values.put(KEY_PARAM_ID, param_id);
        values.put(KEY_PARAM_VALUE, param_value);
        return values;
    }

    /**
     * The full five-column form, used only for tables created with a device_id column.
     */
    private static ContentValues createScannerContentValues(Integer profile_id, String plugin_id, String device_id, String param_id, String param_value)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_PROFILE_ID, profile_id);
        values.put(KEY_PLUGIN_ID, plugin_id);
        values.put(KEY_DEVICE_ID, device_id);
        values.put(KEY_PARAM_ID, param_id);
        values.put(KEY_PARAM_VALUE, param_value);
        return values;
    }

	/**
	 * An inner (non-static) class, so each instance holds a reference to an enclosing adapter.
	 */
	class paramRow
	{
		public String param_id;
		public String param_value;
	}

	class paramRowFull
	{
		public long _id;
		public Integer pid;
		public String param_id;
		public String param_value;
	}
	
}
