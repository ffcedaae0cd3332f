/*
 * Keeps a SQLite table of scanner profiles and exposes it through one shared adapter. getInstance
 * returns that adapter, and open() must run before any instance query or update, because those
 * calls use the database field that open() fills from dwDatabaseHelper. Rows go in and out as
 * profileRow objects: the four flags are written as booleans and read back as integers greater
 * than zero. The static InDB methods do the same insert, update and lookups on a database the
 * caller passes in, and use no adapter state. Most failures are swallowed and show up only as
 * default return values or, when DEBUG is set, as log lines.
 */
package com.zalvidor.emdk.datawedge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;
import android.widget.Toast;

/**
 * The constructor is public, so callers can build adapters apart from the shared one that
 * getInstance returns; each of those needs its own open().
 */
public class dwProfilesDbAdapter 
{
	public static final String KEY_PROFILE_NAME = "name";
	public static final String KEY_PROFILE_ENABLED = "enabled";
	public static final String KEY_PROFILE_DELETABLE = "deletable";
	public static final String KEY_PROFILE_EDITABLE = "editable";
	public static final String KEY_PROFILE_DW_ENABLED = "dw_enabled";
	
	/**
	 * Primary key of the profiles table, using the platform's standard _id column name.
	 */
	public static final String KEY_PROFILE_ID = BaseColumns._ID;
	/**
	 * Column that deleteProfile matches in every other table to remove rows that belong to a
	 * profile.
	 */
	public static final String KEY_PROFILE_ID2 = "profile_id";
	private static final String TAG = dwProfilesDbAdapter.class.getSimpleName();
	private static final String DATABASE_PROFILES_TABLE = "profiles";
	/**
	 * Created on first use by getInstance and reused for the life of the process.
	 */
	private static dwProfilesDbAdapter mInstance = null;

	/**
	 * When false, caught exceptions are dropped without any trace.
	 */
	public static boolean DEBUG = false;
	
	/**
	 * Null until open() succeeds; of the instance methods, only profileEnabled reopens it on
	 * demand.
	 */
	private SQLiteDatabase database = null;
	private dwDatabaseHelper dbHelper = null;
	private Context context = null;
	
    public dwProfilesDbAdapter(Context ctx) 
    {
        this.context = ctx;
    }
	
	//Singleton
	public static dwProfilesDbAdapter getInstance(Context ctx)
	{
		if(mInstance == null)
		{
			// Keeps the application context rather than ctx, so the long-lived instance does not
			// hold on to an Activity.
			mInstance = new dwProfilesDbAdapter(ctx.getApplicationContext());
			Log.d(TAG, "New instance created.");
		}
		
		return mInstance;
	}
	
	/**
	 * If openDataBase throws, the error is logged only in debug and database keeps its previous
	 * value (null on the first call), yet the adapter is still returned as if it were open.
	 */
	public dwProfilesDbAdapter open() throws SQLException 
	{
        dbHelper = dwDatabaseHelper.getInstance(context);
		
		try 
		{
			database = dbHelper.openDataBase();
		}
		catch(Exception e) 
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
        return this;
    }
	
	/**
	 * Since nothing is released, the adapter stays usable after close() without another open().
	 */
	public void close() 
	{
		//don't close the db as it's shared
	}
	
	/**
	 * Defaults are a null name with all four flags true, so a fresh row inserted unchanged gives
	 * an enabled, deletable, editable profile. It carries no id.
	 */
	public static class profileRow
	{
		public String name = null;
		public Boolean enabled = true;
		public Boolean dw_enabled = true;
		public Boolean deletable = true;
		public Boolean editable = true;
	}
	
	/**
	 * Boolean values are stored by SQLite as 1 or 0, which the getters turn back with getInt(...)
	 * > 0.
	 */
	private ContentValues createProfileContentValues(profileRow pr) 
	{
		ContentValues values = new ContentValues();
        values.put(KEY_PROFILE_NAME, pr.name);
        values.put(KEY_PROFILE_DW_ENABLED, pr.dw_enabled);
        values.put(KEY_PROFILE_ENABLED, pr.enabled);
        values.put(KEY_PROFILE_DELETABLE, pr.deletable);
        values.put(KEY_PROFILE_EDITABLE, pr.editable);
        
        return values;
    }
	
	public long createProfile(profileRow pr)
	{
		ContentValues initialValues = this.createProfileContentValues(pr);

        long profile_id = database.insert(DATABASE_PROFILES_TABLE, null, initialValues);
        
        // insert returns -1 on failure; the toast is the only report, and the -1 still goes back
        // to the caller.
        if(profile_id<0)
        {
        	Toast.makeText(context, "createProfile failed", Toast.LENGTH_SHORT).show();
        }
        
        return profile_id;
	}
	
	/**
	 * Returns -1 without touching the database when it is null or closed, or when pr is null. It
	 * repeats the column mapping of createProfileContentValues, so a change to one must be made in
	 * the other too.
	 */
	public static long createProfileInDB(profileRow pr, SQLiteDatabase database)
	{
		ContentValues initialValues;
		long profile_id = -1;
		
		if((database != null) && (database.isOpen()) && (pr != null))
		{
			initialValues = new ContentValues();
			initialValues.put(KEY_PROFILE_NAME, pr.name);
			initialValues.put(KEY_PROFILE_DW_ENABLED, pr.dw_enabled);
			initialValues.put(KEY_PROFILE_ENABLED, pr.enabled);
			initialValues.put(KEY_PROFILE_DELETABLE, pr.deletable);
			initialValues.put(KEY_PROFILE_EDITABLE, pr.editable);
			profile_id = database.insert(DATABASE_PROFILES_TABLE, null, initialValues);
		}
		
		return profile_id;
	}
	
	/**
	 * Overwrites every column of the row, name included. Returns true only when a row with that
	 * _id changed, and false when a precondition fails or no row matches.
	 */
	public static boolean updateProfileInDB(long profile_id, profileRow pr, SQLiteDatabase database)
	{
		ContentValues values;
		boolean bRet = false;
		
		if((database != null) && (database.isOpen()) && (pr != null))
		{
			values = new ContentValues();
			values.put(KEY_PROFILE_NAME, pr.name);
			values.put(KEY_PROFILE_DW_ENABLED, pr.dw_enabled);
			values.put(KEY_PROFILE_ENABLED, pr.enabled);
			values.put(KEY_PROFILE_DELETABLE, pr.deletable);
			values.put(KEY_PROFILE_EDITABLE, pr.editable);

			bRet = database.update(DATABASE_PROFILES_TABLE, values, KEY_PROFILE_ID +"="+profile_id, null) > 0;
		}
		
		return bRet;
	}
	
	/**
	 * Any exception, such as a NullPointerException when open() was never called or a constraint
	 * error, is caught, and false is returned.
	 */
	public boolean updateProfile(long profile_id, profileRow pr) 
	{
        Boolean bRet = false;
        ContentValues updateValues = this.createProfileContentValues(pr);
        
        try
        {
            bRet = database.update(DATABASE_PROFILES_TABLE, updateValues, KEY_PROFILE_ID +"="+profile_id, null) > 0;
        }
        catch(Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}

		return(bRet);
    }

	
	/**
	 * The return value reflects only the delete from the profiles table, not the cleanup of
	 * related tables.
	 */
	public boolean deleteProfile(long profile_id)
	{
		Boolean res = false;
		Cursor mCursor = null;
		String tbl_name;	
		
		try
		{
			//remove the row from the main profiles table
			res = database.delete(DATABASE_PROFILES_TABLE, 
								KEY_PROFILE_ID + "=" + profile_id, 
								null) > 0;
			
			// sqlite_master lists every table in the database. With all columns selected, column 1
			// is the table name.
			mCursor = database.query(
					"sqlite_master", 
					null, 
					"type='table'", 
					null, 
					null, 
					null, 
					null);
			if (mCursor != null && mCursor.getCount() > 0) 
			{
				mCursor.moveToFirst();
				do
				{
					tbl_name = mCursor.getString(1);
					// A table with no profile_id column makes this delete throw. Catching the
					// error per table lets the loop go on to the remaining tables.
					try
					{
						database.delete(tbl_name, KEY_PROFILE_ID2 + "=" + profile_id, null);
					}
					catch(Exception e)
					{
						if (DEBUG)
							Log.d(TAG, e.toString() + " in table " + tbl_name);
					}
					
				} while (mCursor.moveToNext());
			}
		}
		catch(Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
		finally
		{
			if(mCursor!=null) mCursor.close();
		}
		return(res);
	}
	
	/**
	 * Each fetch method returns an open cursor that the caller must close; _id comes first in
	 * every projection.
	 */
	public Cursor fetchAllProfileNames() 
	{
        return database.query(DATABASE_PROFILES_TABLE, 
                new String[] {KEY_PROFILE_ID, KEY_PROFILE_NAME}, 
                null, null, null, null, null);
    }
	
	public Cursor fetchAllProfiles() 
	{
        return database.query(DATABASE_PROFILES_TABLE, 
                new String[] {KEY_PROFILE_ID, KEY_PROFILE_NAME, KEY_PROFILE_DW_ENABLED, KEY_PROFILE_ENABLED, KEY_PROFILE_DELETABLE, KEY_PROFILE_EDITABLE}, 
                null, null, null, null, null);
    }
	
	/**
	 * Editable is stored as 1 for true, so this filter keeps only editable profiles.
	 */
	public Cursor fetchAllEditableProfiles() 
	{
        return database.query(DATABASE_PROFILES_TABLE, 
                new String[] {KEY_PROFILE_ID, KEY_PROFILE_NAME, KEY_PROFILE_DW_ENABLED, KEY_PROFILE_ENABLED, KEY_PROFILE_DELETABLE, KEY_PROFILE_EDITABLE}, 
                KEY_PROFILE_EDITABLE + "=" + 1, null, null, null, null);
    }

	/**
	 * Returns null when no row matches or the query fails. Index 1 is the name because _id comes
	 * first in the projection.
	 */
	public String getProfileName(long profile_id) throws SQLException 
	{
		String pname = null;
		Cursor mCursor = null;
	
		try
			
		{						
			mCursor = database.query(
					true, 
					DATABASE_PROFILES_TABLE, 
					new String[]{KEY_PROFILE_ID, KEY_PROFILE_NAME}, 
					KEY_PROFILE_ID + "=" + profile_id, 
					null, 
					null, 
					null, 
					null, 
					null);
				
			if (mCursor != null && mCursor.getCount() > 0) 
			{
				mCursor.moveToFirst();
				pname = mCursor.getString(1);
			}
		}
		catch(Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
		finally
		{
			if(mCursor!=null) mCursor.close();
		}
		return pname;
	}
	
	public profileRow getProfileByName(String name) 
	{
		profileRow pr = null;
		Cursor mCursor = null;

		try
			
		{						
			// sqlEscapeString quotes the value and doubles inner quotes, so O'Neil becomes
			// 'O''Neil'. String.valueOf turns a null name into the text "null", which is then
			// searched for as a name.
			mCursor = database.query(
					true, 
					DATABASE_PROFILES_TABLE, 
					new String[]{KEY_PROFILE_ID, KEY_PROFILE_NAME, KEY_PROFILE_DW_ENABLED, KEY_PROFILE_ENABLED, KEY_PROFILE_DELETABLE, KEY_PROFILE_EDITABLE}, 
					KEY_PROFILE_NAME + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(name)), 
					null, 
					null, 
					null, 
					null, 
					null);
				
			// If names repeat, only the first matching row is read. The row's _id is not copied
			// into the result.
			if (mCursor != null && mCursor.getCount() > 0) 
			{
				mCursor.moveToFirst();
				pr = new profileRow();
				// Cursor indices 1 to 5 follow the projection order: name, dw_enabled, enabled,
				// deletable, editable.
				pr.name = mCursor.getString(1);
				pr.dw_enabled = mCursor.getInt(2) > 0;
				pr.enabled = mCursor.getInt(3) > 0;
				pr.deletable = mCursor.getInt(4) > 0;
				pr.editable = mCursor.getInt(5) > 0;
			}
		}
		catch(Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
		finally
		{
			if(mCursor!=null) mCursor.close();
		}
		return pr;
	}
	
	/**
	 * Same lookup on a database the caller passes in. A null remoteDatabase throws inside the try
	 * and yields null.
	 */
	public static profileRow getProfileByNameInDB(String name, SQLiteDatabase remoteDatabase)
	{
		profileRow pr = null;
		Cursor mCursor = null;

		try
			
		{						
			mCursor = remoteDatabase.query(
					true, 
					DATABASE_PROFILES_TABLE, 
					new String[]{KEY_PROFILE_ID, KEY_PROFILE_NAME, KEY_PROFILE_DW_ENABLED, KEY_PROFILE_ENABLED, KEY_PROFILE_DELETABLE, KEY_PROFILE_EDITABLE}, 
					KEY_PROFILE_NAME + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(name)), 
					null, 
					null, 
					null, 
					null, 
					null);
				
			if (mCursor != null && mCursor.getCount() > 0) 
			{
				mCursor.moveToFirst();
				pr = new profileRow();
				pr.name = mCursor.getString(1);
				pr.dw_enabled = mCursor.getInt(2) > 0;
				pr.enabled = mCursor.getInt(3) > 0;
				pr.deletable = mCursor.getInt(4) > 0;
				pr.editable = mCursor.getInt(5) > 0;
			}
		}
		catch(Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
		finally
		{
			if(mCursor!=null) mCursor.close();
		}
		return pr;
	}
		
	/**
	 * Returns null when the id is absent; the id itself is not stored in the returned row.
	 */
	public profileRow getProfileById(long profile_id) 
	{
		profileRow pr = null;
		Cursor mCursor = null;

		try
			
		{						
			mCursor = database.query(
					true, 
					DATABASE_PROFILES_TABLE, 
					new String[]{KEY_PROFILE_ID, KEY_PROFILE_NAME, KEY_PROFILE_DW_ENABLED, KEY_PROFILE_ENABLED, KEY_PROFILE_DELETABLE, KEY_PROFILE_EDITABLE}, 
					KEY_PROFILE_ID + "=" + profile_id, 
					null, 
					null, 
					null, 
					null, 
					null);
				
			if (mCursor != null && mCursor.getCount() > 0) 
			{
				mCursor.moveToFirst();
				pr = new profileRow();
				pr.name = mCursor.getString(1);
				pr.dw_enabled = mCursor.getInt(2) > 0;
				pr.enabled = mCursor.getInt(3) > 0;
				pr.deletable = mCursor.getInt(4) > 0;
				pr.editable = mCursor.getInt(5) > 0;
			}
		}
		catch(Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
		finally
		{
			if(mCursor!=null) mCursor.close();
		}
		return pr;
	}
	
	public Integer getProfileIdByName(String name) 
    {
		// Stays -1 when no profile has that name or the query fails.
		Integer profile_id = -1;
    	String my_name = DatabaseUtils.sqlEscapeString(name);
    	Cursor mCursor = null;
    	
    	try
    	{	
	        mCursor = database.query(
        		true, 
        		DATABASE_PROFILES_TABLE, 
        		new String[]{KEY_PROFILE_ID},
        		KEY_PROFILE_NAME + "=" + my_name, 
        		null, 
        		null, 
        		null, 
        		null, 
        		null);
	        
	         if (mCursor != null) 
	         {
	        	 if(mCursor.getCount() > 0)
	        	 {
	        		 mCursor.moveToFirst();
	        		 // The long _id is read with getInt, so the returned id fits only within int
	        		 // range.
	        		 profile_id = mCursor.getInt(0);
	        	 }
	        	 
	        	 mCursor.close();
	         }
    	}
	        catch(Exception e)
			{
				if (DEBUG)
					Log.d(TAG, e.toString());
			}
			finally
			{
				if(mCursor!=null) mCursor.close();
			}
         
	     return(profile_id);
    }
	
	public static Integer getProfileIdByNameInDB(String name, SQLiteDatabase remoteDatabase) 
    {
		// Static form of getProfileIdByName for a database the caller passes in; it also returns
		// -1 when nothing is found.
		Integer profile_id = -1;
    	String my_name = DatabaseUtils.sqlEscapeString(name);
    	Cursor mCursor = null;
    	
    	try
    	{		
	    	mCursor =   remoteDatabase.query(true, DATABASE_PROFILES_TABLE, new String[] {KEY_PROFILE_ID}, KEY_PROFILE_NAME + "=" + my_name, null, null, null, null, null);
	        
	         if (mCursor != null && mCursor.getCount() > 0) 
	         {
	        	 mCursor.moveToFirst();
	        	 profile_id = mCursor.getInt(0);
	         }
    	}
	        catch(Exception e)
			{
				if (DEBUG)
					Log.d(TAG, e.toString());
			}
			finally
			{
				if(mCursor!=null) mCursor.close();
			}
         
	     return(profile_id);
    }
	
	public Boolean profileEnabled(long profile_id)
	{
		Boolean bRet = false;
		Cursor mCursor = null;
		
		try
		{
			// Here a closed or missing handle is reopened, which needs dbHelper and so needs
			// open() to have run once; otherwise the exception is caught and false is returned.
			if((database == null) || (database.isOpen() == false))
			{
				// re-open the database if it was closed
				database = dbHelper.openDataBase();
				Log.d(TAG, "profileEnabled; db re-opened");
			}
			
			mCursor = database.query(
					true, 
					DATABASE_PROFILES_TABLE, 
					new String[]{KEY_PROFILE_ENABLED}, 
					KEY_PROFILE_ID + "=" + profile_id, 
					null, 
					null, 
					null, 
					null, 
					null);
				
			if (mCursor != null) 
			{		
				// A missing row counts as enabled: for an id not in the table, profile_enabled
				// stays 1 and the method returns true. A failed query returns false.
				Integer profile_enabled = 1; 
		
				if(mCursor.getCount() > 0)
				{
					mCursor.moveToFirst();
					profile_enabled = mCursor.getInt(0);
				}
				
				if(DEBUG)
					Log.d(TAG, "is profile "+profile_id+" enabled "+profile_enabled);
				
				bRet = (profile_enabled > 0);
			}
		}
		catch(Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
		finally
		{
			if(mCursor!=null) mCursor.close();
		}
	    
		return(bRet);
	}
	
	/**
	 * Changes only the enabled column and returns true when a row with that id was updated.
	 */
	public Boolean setProfileEnabled(long profile_id, Boolean state)
	{
		Boolean bRet = false;
		ContentValues values = new ContentValues();
		
		values.put(KEY_PROFILE_ENABLED, state);
			
		try
		{
			bRet = database.update(DATABASE_PROFILES_TABLE, values, KEY_PROFILE_ID + "=" + profile_id, null) > 0;
		}
		catch(Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
	    
		return(bRet);
	}
	
	public Boolean profileDeletable(long profile_id)
	{
		Boolean bRet = false;
		Cursor mCursor = null;
		
		try
		{					
			mCursor = database.query(
					true, 
					DATABASE_PROFILES_TABLE, 
					new String[]{KEY_PROFILE_DELETABLE}, 
					KEY_PROFILE_ID + "=" + profile_id, 
					null, 
					null, 
					null, 
					null, 
					null);
				
			if (mCursor != null) 
			{		
				// Unlike profileEnabled, a missing row defaults to 0 here, so an unknown id is
				// reported as not deletable.
				Integer profile_deletable = 0;
		
				if(mCursor.getCount() > 0)
				{
					mCursor.moveToFirst();
					profile_deletable = mCursor.getInt(0);
				}
				
				bRet = (profile_deletable > 0);
			}
		}
		catch(Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
		finally
		{
			if(mCursor!=null) mCursor.close();
		}
	    
		return(bRet);
	}
	
	public Boolean profileEditable(long profile_id)
	{
		Boolean bRet = false;
		Cursor mCursor = null;
		
		try
		{					
			mCursor = database.query(
					true, 
					DATABASE_PROFILES_TABLE, 
					new String[]{KEY_PROFILE_EDITABLE}, 
					KEY_PROFILE_ID + "=" + profile_id, 
					null, 
					null, 
					null, 
					null, 
					null);
				
			if (mCursor != null) 
			{		
				// An unknown id is likewise reported as not editable.
				Integer profile_editable = 0;
		
				if(mCursor.getCount() > 0)
				{
					mCursor.moveToFirst();
					profile_editable = mCursor.getInt(0);
				}
				
				bRet = (profile_editable > 0);
			}
		}
		catch(Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
		finally
		{
			if(mCursor!=null) mCursor.close();
		}
	    
		return(bRet);
	}
	
	/**
	 * Returns the shared handle, or null before open(); it can be passed to the static InDB
	 * methods.
	 */
	public SQLiteDatabase getDatabase()
	{
		return(this.database);
	}	
}
