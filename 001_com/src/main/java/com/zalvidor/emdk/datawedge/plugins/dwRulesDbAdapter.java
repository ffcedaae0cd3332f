/*
 * Keeps data-capture rules in the SQLite table adf_rules, scoped by profile id and plugin id, and
 * shows one profile/plugin pair's rules as a list adapter. The full constructor opens the database
 * through dwDatabaseHelper, creates the table when it is absent and caches each rule's id, name
 * and priority in mContent, which getView reads by position. Within a pair, priority works as the
 * 0-based list position: createRule appends at the highest priority plus one, and moveItem and
 * updatePrioritiesAfterDeletion shift the neighbouring rows. The static methods work on any
 * SQLiteDatabase passed in, to copy a profile's rules with their criteria and actions into another
 * database or to delete them.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.dwDatabaseHelper;

import java.util.ArrayList;

public class dwRulesDbAdapter extends BaseAdapter {
	private static final String TAG = dwRulesDbAdapter.class.getSimpleName();
	public static boolean DEBUG = false;
	public static final String DATABASE_RULES_TABLE = "adf_rules";

	/**
	 * Primary key of adf_rules; the underscore name is the column Android list adapters
	 * conventionally expect.
	 */
	public static final String KEY_RULE_ID	= "_id";
	/**
	 * Column name other tables use to refer to a rule; both deleteRule versions sweep every table
	 * for rows with this column when a rule is removed.
	 */
	public static final String KEY_RULE_ID2	= "rule_id";
	public static final String KEY_PROFILE_ID = "profile_id";
	public static final String KEY_RULE_NAME = "name";
	public static final String KEY_RULE_PRIORITY = "priority";
	public static final String KEY_RULE_ENABLED = "enabled";
	public static final String KEY_RULE_ALL_DEVICES = "alldevices";
	public static final String KEY_RULE_STRING = "string";
	public static final String KEY_RULE_STRING_POS = "string_pos";
	public static final String KEY_RULE_STRING_LEN = "string_len";
	public static final String KEY_PLUGIN_ID = "plugin_id";
	
	/**
	 * Because of "if not exists", this runs on every open without harm. Every column is NOT NULL,
	 * so an insert needs every ruleRow field set; a ruleRow whose name is still null makes insert
	 * return -1.
	 */
	private static final String DATABASE_CREATE_ADF_RULES =
	        "create table if not exists " + DATABASE_RULES_TABLE + " ("+ KEY_RULE_ID + " integer primary key autoincrement, "
	        + KEY_PROFILE_ID + " integer not null, "
	        + KEY_PLUGIN_ID + " text not null, "
	        + KEY_RULE_NAME + " text not null, "
	        + KEY_RULE_PRIORITY + " integer not null, "
	        + KEY_RULE_ENABLED + " boolean not null, "
			+ KEY_RULE_ALL_DEVICES + " boolean not null, "
			+ KEY_RULE_STRING + " text not null, "
			+ KEY_RULE_STRING_POS + " integer not null, "
			+ KEY_RULE_STRING_LEN + " integer not null);" ;
	
	/**
	 * Yields one row when adf_rules exists in the queried database and none otherwise;
	 * transferAllRules uses only the row count.
	 */
	private static final String DATABASE_IS_ADF_RULES_TABLE_EXISTS = 
				"select DISTINCT tbl_name from sqlite_master where tbl_name = '" + DATABASE_RULES_TABLE + "'";

	public Activity activity;
	private Context context;
	private SQLiteDatabase database = null;
	private dwDatabaseHelper dbHelper = null;

	/**
	 * With the single-argument constructor these stay 0 and "", and the queries tied to the
	 * adapter's own profile and plugin use these values.
	 */
	private int defaultProfileId = 0;
	private String defaultPluginId = "";
	
	private LayoutInflater mInflater;
    /**
     * One entry per rule, in ascending priority: {id, name, priority} as strings. refreshContents
     * rebuilds it, and getView shows index 1.
     */
    private ArrayList<String[]> mContent;
    private int mItemResIds[];
    private int mLayouts[];
    
    /**
     * Opens no database; a caller must call open() before any query, because database is still
     * null.
     */
    public dwRulesDbAdapter(Context context)
    {
    	this.context = context;
    }
 
    /**
     * getView uses only the first entry of itemLayouts and itemResIDs. Any failure opening the
     * database is swallowed, which leaves database null and mContent empty.
     */
    public dwRulesDbAdapter(Context context, int [] itemLayouts, int[] itemResIDs, String plugin_id, int profile_id) {
    	this.context = context;
    	this.defaultPluginId = plugin_id; 
    	this.defaultProfileId = profile_id;
    	
    	mInflater = LayoutInflater.from(context);
    	mItemResIds = itemResIDs;
    	mLayouts = itemLayouts;
    	
    	mContent = new ArrayList<String[]>();
    	try{
    		dbHelper = dwDatabaseHelper.getInstance(context);
    		database = dbHelper.openDataBase();
    		database.execSQL(DATABASE_CREATE_ADF_RULES);
    		
    		refreshContents();
    	}catch(Exception e){
    		if (DEBUG)
    			e.printStackTrace();
    	}
    }
    
	/**
	 * Rebuilds the cache from the database. It has to run after any change to names or priorities
	 * so that the positions getView uses match the stored order. Columns 0, 1 and 2 follow the
	 * projection of fetchAllRuleNamesByProfileSortedByPriority.
	 */
	public void refreshContents ()
    {
    	Cursor ruleCursor = fetchAllRuleNamesByProfileSortedByPriority (this.defaultProfileId, this.defaultPluginId);
    	mContent.clear();
    	
    	if (ruleCursor != null)
    	{
    		// On an empty result moveToFirst leaves the cursor after the last row, so the loop
    		// body never runs.
    		ruleCursor.moveToFirst();
    		while(!ruleCursor.isAfterLast())
    		{
    			String [] rules =  { String.valueOf (ruleCursor.getInt(0)), ruleCursor.getString(1), String.valueOf (ruleCursor.getInt(2)) };
    			mContent.add (rules);
    			ruleCursor.moveToNext();
    		}
        	ruleCursor.close();
    	}
    }	
    
	/**
	 * @throws SQLException
	 */
	public dwRulesDbAdapter open() throws SQLException{
		// Initialisation runs only while dbHelper is null. After the full constructor, or after an
		// earlier open(), this returns at once, and setup failures become SQLException.
		if (dbHelper == null){
			dbHelper = dwDatabaseHelper.getInstance(context);
    		try{
    			database = dbHelper.openDataBase();
    			database.execSQL(DATABASE_CREATE_ADF_RULES);
    		}catch(Exception e){
    			if (DEBUG)
    				e.printStackTrace();
    			throw new SQLException(e.toString());
    		}
		}
		return this;
	}
	
	public void close() {
		// dbHelper is not reset here, so a later open() on this object will not reopen or
		// reinitialise the database.
		if (dbHelper != null)
			dbHelper.close();
	}	
	
	/**
	 * Every column except _id is written: on insert SQLite assigns the id, and on update the row
	 * keeps its id. The rule_id field of ruleRow is never read.
	 */
	private static ContentValues createRuleContentValues(ruleRow rr) {
		ContentValues values = new ContentValues();
		values.put(KEY_PROFILE_ID, rr.profile_id);
		values.put(KEY_PLUGIN_ID, rr.plugin_id);
		values.put(KEY_RULE_NAME, rr.name);
		values.put(KEY_RULE_PRIORITY, rr.priority);
		values.put(KEY_RULE_ENABLED, rr.enabled);
		values.put(KEY_RULE_ALL_DEVICES, rr.alldevice);
		values.put(KEY_RULE_STRING, rr.string);
		values.put(KEY_RULE_STRING_POS, rr.string_pos);
		values.put(KEY_RULE_STRING_LEN, rr.string_len);
		return values;
	}
	
	/**
	 * Create a new rule in the database, and also add a new action of the default type to it
	 * @param rr
	 * @return - the id of the newly created rule in the database.
	 */
	public long createRule(ruleRow rr) {
		// Whatever priority the caller set is replaced so the rule goes at the end of its
		// profile/plugin list. For example, existing priorities 0, 1 and 2 give 3, and an empty
		// list gives 0.
		rr.priority = getLeastPriority (rr.profile_id, rr.plugin_id);
		
		ContentValues initialValues = createRuleContentValues(rr);
		long rule_id = database.insert(DATABASE_RULES_TABLE, null, initialValues);
		
		if (rule_id < 0) {
		   	if (DEBUG)
	    		 Log.d(TAG, "createRule failed");
		} else {
			 // Runs only when the insert succeeded, so each new rule starts with one action at
			 // index 0 whose type comes from the default_action string resource.
			 dwActionsDbAdapter actiondb = new dwActionsDbAdapter (context);
			 actiondb.open();
			 dwActionsDbAdapter.actionRow ar = new dwActionsDbAdapter.actionRow ();
			 ar.ruleId = (int) rule_id;
			 ar.index = 0;
			 ar.type = context.getString(R.string.default_action);
			 actiondb.createAction (ar);
			 actiondb.close();			
		}

		return rule_id;
	}
		
	/**
	 * Unlike createRule, this keeps rr.priority and adds no default action; transferAllRules
	 * copies the actions separately.
	 */
	public static long transferRuleToDB(SQLiteDatabase  database, ruleRow rr) {
		ContentValues initialValues = createRuleContentValues(rr);
		long rule_id = database.insert(DATABASE_RULES_TABLE, null, initialValues);
		
		if (rule_id < 0) {
		   	if (DEBUG)
	    		 Log.d(TAG, "createRule failed");
		}

		return rule_id;
	}
	
	public boolean updateRule(long rule_id, ruleRow rr) {
		// Every column is overwritten, priority and profile included, so rr should hold the rule's
		// current values, as the row from getRuleById does. Returns true when at least one row
		// changed.
		ContentValues updateValues = createRuleContentValues(rr);
		return database.update(DATABASE_RULES_TABLE, updateValues, 
						KEY_RULE_ID + "=" + rule_id, null) > 0;
	}

	/**
	 * The result reflects only the delete from adf_rules. Remaining priorities are not shifted
	 * here; updatePrioritiesAfterDeletion does that.
	 */
	public boolean deleteRule(long rule_id) {
		 boolean pr, res;
		 if (database.delete(DATABASE_RULES_TABLE, KEY_RULE_ID + "=" + rule_id, null) > 0)
		 	res = true;
		 else
			 res = false;
		 
	     // Column 1 of sqlite_master is the object name. Tables without a rule_id column,
	     // adf_rules itself among them, make delete throw. The exception is caught for each table,
	     // so the sweep goes on to the next one.
	     Cursor mCursor = database.query("sqlite_master", null, "type='table'", null, null, null, null);
	     if (mCursor != null) {
	    	 mCursor.moveToFirst();
	    	 // The do-while reads the first row before any test, so an empty result has to be
	    	 // screened out first.
	    	 if (mCursor.getCount() > 0) {
	    		 do {
	    			 String tbl_name = mCursor.getString(1);
	    			 try
					  {
						 if (database.delete(tbl_name, KEY_RULE_ID2 + "=" + rule_id, null) > 0)
							 pr = true;
						 else
					 		pr = false;
						 if (DEBUG)
						 {
							 if (pr)
				    			 Log.d(TAG, "Successfully deleted the rule : " + rule_id);
							 else
				    			 Log.d(TAG, "Failed to delete the rule : " + rule_id);
						 }
					  } catch(Exception ex){
		   		    	if (DEBUG)
		   		    		ex.printStackTrace();
					  }
	    		} while (mCursor.moveToNext());
	    		mCursor.close();
	    	 } else
	    		 mCursor.close();
	     }			 
		 return res;
	}

	/**
	 * Projection is only _id and name; getCount uses it just to count rows.
	 */
	public Cursor fetchAllRuleNamesByProfile (int profile_id, String plugin_id) {
		return database.query(DATABASE_RULES_TABLE, new String[] {KEY_RULE_ID, KEY_RULE_NAME},
				KEY_PROFILE_ID + "=" + profile_id + " AND " + KEY_PLUGIN_ID + "= '" + plugin_id + "'", null, null, null,
				KEY_RULE_PRIORITY + " ASC");
	}

	public Cursor fetchAllRuleNamesByProfileSortedByPriority (int profile_id, String plugin_id) {
		return database.query(DATABASE_RULES_TABLE, new String[] {KEY_RULE_ID, KEY_RULE_NAME, KEY_RULE_PRIORITY},
				KEY_PROFILE_ID + "=" + profile_id + " AND " + KEY_PLUGIN_ID + "= '" + plugin_id + "'", null, null, null,
				KEY_RULE_PRIORITY + " ASC");
	}

	/**
	 * Returns the full criteria fields, in priority order, for one profile/plugin pair.
	 */
	public Cursor fetchAllRulesByProfileSortedByPriority (int profile_id, String plugin_id) {
		return database.query(DATABASE_RULES_TABLE, new String[] {
				KEY_RULE_ID, KEY_RULE_NAME, KEY_RULE_PRIORITY, KEY_RULE_ENABLED, KEY_RULE_ALL_DEVICES, KEY_RULE_STRING, KEY_RULE_STRING_POS, KEY_RULE_STRING_LEN },
				KEY_PROFILE_ID + "=" + profile_id + " AND " + KEY_PLUGIN_ID + "='" + plugin_id + "'", null, null, null,
				KEY_RULE_PRIORITY + " ASC");
	}
	
	/**
	 * Matches only the profile, across every plugin id. transferAllRules relies on this column
	 * order: 0 id, 1 plugin, 2 name, 3 priority, 4 enabled, 5 alldevices, 6 string, 7 pos, 8 len.
	 */
	public static Cursor fetchAllRulesByProfileinDB(SQLiteDatabase database, int profile_id) {
		return database.query(DATABASE_RULES_TABLE, new String[] {
				KEY_RULE_ID, KEY_PLUGIN_ID, KEY_RULE_NAME, KEY_RULE_PRIORITY, KEY_RULE_ENABLED, KEY_RULE_ALL_DEVICES, KEY_RULE_STRING, KEY_RULE_STRING_POS, KEY_RULE_STRING_LEN },
				KEY_PROFILE_ID + "=" + profile_id, null, null, null,
				KEY_RULE_PRIORITY + " ASC");
	}

	/**
	 * Returns null when no rule has this id.
	 */
	public String getRuleName(long rule_id) throws SQLException 
	{
		String ruleName = null;
        Cursor mCursor =
        		database.query(true, DATABASE_RULES_TABLE, new String[] {
        				KEY_RULE_ID, KEY_RULE_NAME }, KEY_RULE_ID + "=" + rule_id, null,
        				null, null, null, null);
        if (mCursor != null) {
        	mCursor.moveToFirst();
        	if (mCursor.getCount() > 0)
       			ruleName = mCursor.getString(1);
	        mCursor.close();
        }
		return ruleName;
	}
	
	/**
	 * Despite the name, this returns the next free priority, the current maximum plus one. For
	 * example, a maximum of 4 gives 5. The aggregate query yields a single row, so the loop reads
	 * only that row before breaking.
	 */
	public int getLeastPriority(int profile_id, String plugin_id) {
    	int priority = 0;
        Cursor mCursor = database.rawQuery("SELECT MAX("+KEY_RULE_PRIORITY+") FROM "+ DATABASE_RULES_TABLE + " WHERE " + KEY_PROFILE_ID + "=? AND " + KEY_PLUGIN_ID + "=?", new String[] {String.valueOf (profile_id), plugin_id});
        if (mCursor != null) {
        	mCursor.moveToFirst();
            while(!mCursor.isAfterLast())
            { 
                priority = mCursor.isNull(0) ? -1 : mCursor.getInt(0);
                break;
            }
            mCursor.close();
            // Whether to add one is decided by the query. A NULL maximum means there are no
            // rules yet, which gives priority 0.
            if (priority >= 0) {
	        	priority++;
	        } else
	        	priority = 0;
        } else {
        	priority = 0;
        }
		return priority;
	}

	/**
	 * Same computation as getLeastPriority, but for any database passed in, so it can be used
	 * without an adapter instance.
	 */
	public static int getLeastPriorityInDB(SQLiteDatabase database, int profile_id, String plugin_id) {
    	int priority = 0;
        Cursor mCursor = database.rawQuery("SELECT MAX("+KEY_RULE_PRIORITY+") FROM "+ DATABASE_RULES_TABLE + " WHERE " + KEY_PROFILE_ID + "=? AND " + KEY_PLUGIN_ID + "=?", new String[] {String.valueOf (profile_id), plugin_id});
        if (mCursor != null) {
        	mCursor.moveToFirst();
            while(!mCursor.isAfterLast())
            { 
                priority = mCursor.isNull(0) ? -1 : mCursor.getInt(0);
                break;
            }
            mCursor.close();
            if (priority >= 0) {
	        	priority++;
	        } else
	        	priority = 0;
        } else {
        	priority = 0;
        }
		return priority;
	}
	
	/**
	 * The name is quoted with DatabaseUtils.sqlEscapeString, and the match is limited to the
	 * adapter's profile and plugin. Returns the first matching id, or -1 when none matches;
	 * renameRule treats -1 as "name is free".
	 */
	public int getRuleIdByName(String name) {
        Cursor mCursor =
        		database.query(true, DATABASE_RULES_TABLE, new String[] {
        				KEY_RULE_ID }, KEY_RULE_NAME + "=" + DatabaseUtils.sqlEscapeString(name) + 
        				" AND " + KEY_PROFILE_ID + " = " + this.defaultProfileId + " AND " + KEY_PLUGIN_ID + "='" + this.defaultPluginId + "'",
        				null,
        				null, null, null, null);
        if (mCursor != null) {
        	if (mCursor.getCount() > 0) {
        		mCursor.moveToFirst();
        		int i = mCursor.getInt(0);
        		mCursor.close();
        		return i;
        	} else {
        		mCursor.close();
        		return -1;
        	}
        }
        return -1;

	}
	
	/**
	 * Column 0 is selected but not copied, so the returned rule_id stays at its default 0.
	 * updateRule takes the id as a separate argument. Returns null when the id is absent.
	 */
	public ruleRow getRuleById(long rule_id) {
		ruleRow rr = new ruleRow ();
        Cursor mCursor =
        		database.query(true, DATABASE_RULES_TABLE, new String[] {
        				KEY_RULE_ID, KEY_PROFILE_ID, KEY_PLUGIN_ID, KEY_RULE_NAME, KEY_RULE_PRIORITY, KEY_RULE_ENABLED, KEY_RULE_ALL_DEVICES, KEY_RULE_STRING, KEY_RULE_STRING_POS, KEY_RULE_STRING_LEN },
        				KEY_RULE_ID + "=" + rule_id, null,
        				null, null, null, null);
        if (mCursor != null) {
        	mCursor.moveToFirst();
        	if (mCursor.getCount() > 0) {
        		rr.profile_id = mCursor.getInt(1);
        		rr.plugin_id = mCursor.getString(2);
        		rr.name = mCursor.getString(3);
        		rr.priority = mCursor.getInt(4);
        		// Booleans are read back as integers, and any positive value counts as true.
        		rr.enabled = mCursor.getInt(5) > 0 ? true : false;
        		rr.alldevice = mCursor.getInt(6) > 0 ? true : false;
        		rr.string = mCursor.getString(7);
        		rr.string_pos = mCursor.getInt(8);
        		rr.string_len = mCursor.getInt(9);
	        	
	        	mCursor.close();
        		return rr;
        	} else {
        		mCursor.close();
        		return null;
        	}
        }
		return null;

	}

	/**
	 * "Position" is matched against the stored priority, so getItem works only while a
	 * profile/plugin's priorities run contiguously from 0. Only id, name and enabled are filled,
	 * and the method returns null when no rule has that priority.
	 */
	public ruleRow getRuleByPosition(int rule_pos, int profile_id, String plugin_id) {
		ruleRow rr = new ruleRow ();
        Cursor mCursor =
        		database.query(true, DATABASE_RULES_TABLE, new String[] {
        				KEY_RULE_ID, KEY_RULE_NAME, KEY_RULE_ENABLED },
        				KEY_RULE_PRIORITY + "=" + rule_pos + 
						" AND " + KEY_PROFILE_ID + "=" + profile_id + 
        				" AND " + KEY_PLUGIN_ID + "='" + plugin_id + "'",
						null, null, null, null, null);
        if (mCursor != null) {
        	mCursor.moveToFirst();
        	if (mCursor.getCount() > 0) {
        		rr.rule_id = mCursor.getInt(0);       		
        		rr.name = mCursor.getString(1);
        		rr.enabled = mCursor.getInt(2) > 0 ? true : false;        			
	        	mCursor.close();
        		return rr;
        	} else {
        		mCursor.close();
        		return null;
        	}
        }
		return null;

	}
		
	/**
	 * Returns false both for a disabled rule and for a rule id that does not exist.
	 */
	public Boolean isRuleEnabled(long rule_id) {
		Boolean bRet = false;
		Integer rule_enabled;
        Cursor mCursor = database.query(true, DATABASE_RULES_TABLE, new String[] {
				KEY_RULE_ENABLED }, KEY_RULE_ID + "=" + rule_id,
				null, null, null, null, null);
        if (mCursor != null) {
        	mCursor.moveToFirst();
        	if (mCursor.getCount() > 0) {
        		rule_enabled = mCursor.getInt(0);
        		if (DEBUG)
        			Log.d(TAG, "is rule " + rule_id + " enabled " + rule_enabled);
        		bRet =  (rule_enabled > 0) ? true : false;
        	}
        	mCursor.close();
        }
		return bRet;
	}

	/**
	 * Returns true only when a row with that id was updated.
	 */
	public Boolean setRuleEnabled(long rule_id, Boolean enabled) {
		ContentValues values = new ContentValues();
		values.put(KEY_RULE_ENABLED, enabled);
	
		return database.update(DATABASE_RULES_TABLE, values, 
							KEY_RULE_ID + "=" + rule_id, null) > 0 ?
								true : false;
	}
	
	public Boolean isAllDeviceEnabled(long rule_id) {
		Boolean bRet = false;
		Integer alldevices;
        Cursor mCursor = database.query(true, DATABASE_RULES_TABLE, new String[] {
				KEY_RULE_ALL_DEVICES }, KEY_RULE_ID + "=" + rule_id,
				null, null, null, null, null);
        if (mCursor != null) {
        	mCursor.moveToFirst();
        	if (mCursor.getCount() > 0) {
        		alldevices = mCursor.getInt(0);
        		bRet =  (alldevices > 0)? true : false;
        	}
        	mCursor.close();
        }
		return bRet;
	}
	
	public Boolean setAllDeviceEnabled(long rule_id, Boolean enabled) {
		ContentValues values = new ContentValues();
		values.put(KEY_RULE_ALL_DEVICES, enabled);	
		return database.update(DATABASE_RULES_TABLE, values, 
				KEY_RULE_ID + "=" + rule_id, null) > 0 ?
				true : false;
	}
	
	/**
	 * Synchronised on the adapter instance. Returns null when the rule does not exist.
	 */
	public synchronized String getCriteriaStringData(long rule_id) {
		String val = null;
        Cursor mCursor = database.query(true, DATABASE_RULES_TABLE, new String[] {
				KEY_RULE_STRING }, KEY_RULE_ID + "=" + rule_id,
				null, null, null, null, null);
        if (mCursor != null) {
        	mCursor.moveToFirst();
        	if (mCursor.getCount() > 0) {
        		val = mCursor.getString(0);
        	}
        	mCursor.close();
        }
		return val;
	}
	
	public Boolean setCriteriaStringData(long rule_id, String data) {
		ContentValues values = new ContentValues();
		values.put(KEY_RULE_STRING, data);	
		return database.update(DATABASE_RULES_TABLE, values, 
				KEY_RULE_ID + "=" + rule_id, null) > 0 ?
				true : false;
	}

	/**
	 * A missing rule gives 0, which cannot be told apart from a stored length of 0.
	 */
	public synchronized int getCriteriaStringLength(long rule_id) {
		int val = 0;
        Cursor mCursor = database.query(true, DATABASE_RULES_TABLE, new String[] {
				KEY_RULE_STRING_LEN }, KEY_RULE_ID + "=" + rule_id,
				null, null, null, null, null);
        if (mCursor != null) {
        	mCursor.moveToFirst();
        	if (mCursor.getCount() > 0) {
        		val = mCursor.getInt(0);
        	}
        	mCursor.close();
        }
		return val;
	}
	
	public Boolean setCriteriaStringLength(long rule_id, int Length) {
		ContentValues values = new ContentValues();
		values.put(KEY_RULE_STRING_LEN, Length);	
		return database.update(DATABASE_RULES_TABLE, values, 
				KEY_RULE_ID + "=" + rule_id, null) > 0 ?
				true : false;
	}
	
	/**
	 * As with the length, a missing rule gives 0.
	 */
	public synchronized int getCriteriaStringPosition(long rule_id) {
		int val = 0;
        Cursor mCursor = database.query(true, DATABASE_RULES_TABLE, new String[] {
				KEY_RULE_STRING_POS }, KEY_RULE_ID + "=" + rule_id,
				null, null, null, null, null);
        if (mCursor != null) {
        	mCursor.moveToFirst();
        	if (mCursor.getCount() > 0) {
        		val = mCursor.getInt(0);
        	}
        	mCursor.close();
        }
		return val;
	}
	
	public Boolean setCriteriaStringPosition(long rule_id, int Pos) {
		ContentValues values = new ContentValues();
		values.put(KEY_RULE_STRING_POS, Pos);	
		return database.update(DATABASE_RULES_TABLE, values, 
				KEY_RULE_ID + "=" + rule_id, null) > 0 ?
				true : false;
	}
	
	
	/**
	 * Update priorities of all rules when a rule is deleted
	 * @param deletedItemPosition - Position of the deleted rule
	 */
	public void updatePrioritiesAfterDeletion (int deletedItemPosition){
		
		// Closes the gap a deletion leaves. For example, priorities 0, 1, 2, 3 with the rule at 1
		// deleted become 0, 1, 2, as 2→1 and 3→2. It applies only to the adapter's profile and
		// plugin, and must be given the deleted rule's old priority.
		String statement = "update " + DATABASE_RULES_TABLE + 
		" set priority = priority - 1 where priority > " + deletedItemPosition +
    	" AND " + KEY_PROFILE_ID + "=" + defaultProfileId + " AND " + KEY_PLUGIN_ID + "='" + defaultPluginId + "' ;";
		database.execSQL(statement); 
	}
	
	/**
	 * Moves one rule to a new priority in a single UPDATE and shifts the rules between the two
	 * positions by one. Afterwards it refreshes the cache but does not call notifyDataSetChanged.
	 */
	public void moveItem(int from, int to)
    {
    	if (from == to) {
    		return;
    	}
    	if (from < to)
    	{
    		// Moving down, for example from 1 to 3: the row at 1 becomes 3, and the rows at 2 and
    		// 3 become 1 and 2.
    		String statement = "update " + DATABASE_RULES_TABLE + " set " + KEY_RULE_PRIORITY + " = CASE " + KEY_RULE_PRIORITY + " when " + from + " then " + to + " else priority - 1 end " + " where " + KEY_RULE_PRIORITY + " between " + from + " and " + to +
    		" AND " + KEY_PROFILE_ID + "=" + defaultProfileId + " AND " + KEY_PLUGIN_ID + "='" + defaultPluginId + "' ;";
    		database.execSQL(statement);
    		refreshContents();
    	} else 
    	{
    		// Moving up, for example from 3 to 1: the row at 3 becomes 1, and the rows at 1 and 2
    		// become 2 and 3.
    		String statement = "update " + DATABASE_RULES_TABLE + " set " + KEY_RULE_PRIORITY + " = CASE " + KEY_RULE_PRIORITY + " when " + from + " then " + to + " else priority + 1 end " + " where " + KEY_RULE_PRIORITY + " between " + to + " and " + from + 
    		" AND " + KEY_PROFILE_ID + "=" + defaultProfileId + " AND " + KEY_PLUGIN_ID + "='" + defaultPluginId + "' ;";
			database.execSQL(statement);
			refreshContents();
    	}    		
    }
	
	@Override
	public int getCount() {
		// Counts rows in the database, not in mContent. getView indexes mContent, so the two agree
		// only once refreshContents has run after the last change.
		Cursor c=dwRulesDbAdapter.this.fetchAllRuleNamesByProfile(this.defaultProfileId, this.defaultPluginId);
		int count = c.getCount();
		c.close();
		return count;
		
	}

	@Override
	public ruleRow getItem(int position) {
		// Looks up the rule whose priority equals the list position, with a fresh query on each
		// call.
		return getRuleByPosition (position, this.defaultProfileId, this.defaultPluginId);
	}

	@Override
	public long getItemId(int position) {
		// Returns the list position, not the database _id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A recycled row already holds a ViewHolder in its tag, so inflating and calling
		// findViewById happen once per new row view.
		if (convertView == null)
		{
			convertView = mInflater.inflate(mLayouts[0], null);
			
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(mItemResIds[0]);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(mContent.get(position)[1]);
		
		return convertView;
	}
 
	/**
	 * Renames the rule through a dialog. The change is made only on OK, after the method rejects a
	 * blank entry (checked after trimming) and a name already used in this profile/plugin. The
	 * stored name is the untrimmed text.
	 */
	public void renameRule (long id)
	{
		final long rule_id = id;
		final String name = getRuleName(rule_id);
     	
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle(name);
		alert.setMessage(R.string.adf_rules_newrulemessage);

		// Set an EditText view to get user input 
		final EditText input = new EditText(context);
		input.setSingleLine();
		alert.setView(input);

		alert.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			String value = input.getText().toString();
				if (value.trim().length() > 0)
				{
					// The lookup includes the rule being renamed, so entering its current name
					// shows the "name in use" alert. SQLite's default "=" comparison is
					// case-sensitive, so a name differing only in case is accepted.
					Integer rid = getRuleIdByName(value);		        						
					if (rid < 0)
					{
						ruleRow rr = getRuleById(rule_id);
						if (rr != null)
						{
							rr.name = value;
			    			updateRule (rule_id, rr);
						}
			    		// The cache is rebuilt and the list notified so the row shows the new
			    		// name.
			    		refreshContents();
			    		notifyDataSetChanged();
					} else {
						showAlert(context.getString(R.string.adf_rule_name_inuse_title), context.getString(R.string.adf_rule_name_inuse_premessage) + value + context.getString(R.string.adf_rule_name_inuse_postmessage));				        						
					}
		
				} else {
					showAlert(context.getString(R.string.adf_rule_name_empty_title), context.getString(R.string.adf_rule_name_empty_message));
				}
			}
		});

		// Cancel needs no action; the dialog dismisses itself.
		alert.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
		  }
		});

		alert.show();    		
	}

	private  void showAlert (String title, String message)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setIcon(android.R.drawable.ic_menu_info_details);
		// A null listener means OK only dismisses the dialog.
		alert.setPositiveButton(context.getString(android.R.string.ok), null);
		alert.show();
	}
	
	/**
	 * Transfers all rules of the specified profile from one database to another.
	 * @param from : SQLiteDatabase, the db to copy from
	 * @param to : SQLiteDatabase, the db to copy to
	 * @param fromProfileID : long the profile id in the 'from' database
	 * @param toProfileID : long the profile id in the 'to' database
	 * @return true or false depending on the success of the operation.
	 */
	public synchronized static boolean transferAllRules(SQLiteDatabase  from, SQLiteDatabase to, long fromProfileID, long toProfileID){
		// Class-level lock, shared with deleteAllRuleDataInProfile. Returns true with nothing
		// copied when the source has no adf_rules table. Rows written before an exception stay in
		// "to"; the method only reports false.
		boolean rc = true;

		Cursor c = null;
		try{
			// Make sure we actually have a ADF table and something to copy
			Cursor isADF = from.rawQuery(DATABASE_IS_ADF_RULES_TABLE_EXISTS, null);
			if (isADF != null){
				int count = isADF.getCount();
				isADF.close();
				if (count == 0)
					return rc;
			}
			
			// Get all the rules in that profile.
			c = fetchAllRulesByProfileinDB(from, (int)fromProfileID);
			//Just in case, create the ADF rules table on it, we will need to make sure
			//and create this before DW attempts to open.
			to.execSQL(DATABASE_CREATE_ADF_RULES);
			
			// Copy each of them to the other database 
			if(c != null){
				 c.moveToFirst();
			     while(!c.isAfterLast())
			     { 
			     	ruleRow rr = new ruleRow();
			     	// Only the profile id is remapped. Plugin id, priority and the criteria fields
			     	// are copied unchanged, so the order within each plugin is kept.
			     	rr.profile_id = (int) toProfileID;
			     	rr.plugin_id=c.getString(1);
					rr.name = c.getString(2);
					rr.priority = c.getInt(3);
					rr.enabled = c.getInt(4) > 0 ? true : false;
					rr.alldevice = c.getInt(5) > 0 ? true : false;
					rr.string = c.getString(6);
					rr.string_pos = c.getInt(7);
					rr.string_len = c.getInt(8);
					long ruleId = transferRuleToDB(to, rr);
					
					// The source rule id (column 0) and the newly assigned id are passed on, so
					// criteria and actions are re-pointed at the copied rule.
					dwCriteriaDbAdapter.transferCriteriaData(from, to, c.getInt(0), ruleId);
					dwActionsDbAdapter.transferActionData(from, to, c.getInt(0), ruleId);
					c.moveToNext();
			    }
			}
		}catch(Exception e){
			rc = false;
			if (DEBUG)
				e.printStackTrace();
		}
		finally{
			if (c != null){
				c.close();
			}
		}
		return rc;
	}
	
	/**
	 * @param database - the database to remove all the rules from
	 * @param localProfileID - the profile to delete rules from
	 * @return true or false depending on the success of the operation.
	 */
	public synchronized static boolean deleteAllRuleDataInProfile(SQLiteDatabase  database, long localProfileID){
		// Removes every rule in the profile, across all plugins, through the static deleteRule,
		// which also sweeps rule_id rows from other tables. The caller gets false if any step
		// threw.
		boolean rc = true;
		Cursor ruleCursor = null;
		try{
			// Get all the rules in that profile.
			ruleCursor = database.query(true, DATABASE_RULES_TABLE, new String[] {
					KEY_RULE_ID }, KEY_PROFILE_ID + "=" + localProfileID,
					null, null, null, null, null);
			ruleCursor.moveToFirst();
		     while(!ruleCursor.isAfterLast())
		     { 
		    	 deleteRule (database, ruleCursor.getInt(0));
		         ruleCursor.moveToNext();
		     }
		}catch(Exception e){
			rc = false;
			if (DEBUG)
				e.printStackTrace();
		} finally{
			if (ruleCursor != null){
				try{
					ruleCursor.close();
				}catch(Exception ce){
					if (DEBUG)
						ce.printStackTrace();
				}
			}
		}		
		return rc;
	}
	
	/**
	 * @param database - the database from which we want to delete the rule
	 * @param rule_id - Rule to delete
	 * @return true or false depending on the success of the operation.
	 */
	public static boolean deleteRule (SQLiteDatabase database, long rule_id) {
		
		// Same deletion and table sweep as the instance deleteRule, without logging. The result
		// reflects only the adf_rules delete.
		boolean res;
		 if (database.delete(DATABASE_RULES_TABLE, KEY_RULE_ID + "=" + rule_id, null) > 0)
		 	res = true;
		 else
			 res = false;
		 
	     Cursor mCursor = database.query("sqlite_master", null, "type='table'", null, null, null, null);
	     if (mCursor != null) {
	    	 mCursor.moveToFirst();
	    	 if (mCursor.getCount() > 0) {
	    		 do {
	    			 String tbl_name = mCursor.getString(1);
	    			 try
					  {
						 database.delete(tbl_name, KEY_RULE_ID2 + "=" + rule_id, null);
					  } catch(Exception ex){
		   		    	if (DEBUG)
		   		    		ex.printStackTrace();
					  }
	    		} while (mCursor.moveToNext());
	    		mCursor.close();
	    	 } else
	    		 mCursor.close();
	     }			 
		 return res;
	}

	
	/**
	 * Plain holder for one rule. name starts as null and has to be set before an insert because
	 * the column is NOT NULL. enabled and alldevice default to true.
	 */
	public static class ruleRow {
		public int rule_id = 0;
		public int profile_id = 0;
		public String plugin_id = "";
		public String name = null;
		public int priority = 0;
		public Boolean enabled = true;
		public Boolean alldevice = true;
		public String string = "";
		public int string_pos = 0;
		public int string_len = 0;
	};
	
	/**
	 * Caches the row's TextView so recycled views skip findViewById.
	 */
	static class ViewHolder {
        TextView text;
    }
}
