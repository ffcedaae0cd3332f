package com.zalvidor.emdk.datawedge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Data access for the applist table, which maps an activity and package name pair to a profile id.
 * Instance methods use the database from open(); static methods take a database and fall back to
 * the shared helper.
 */
public class dwAppListDbAdapter {

    // database
    public final static String KEY_ROWID = "_id";
    public final static String KEY_PROFILE_ID = "profile_id";
    public final static String KEY_APP_ACTIVITY = "activity";
    public final static String KEY_APP_PACKAGENAME = "packagename";
    public final static String DATABASE_APP_TABLE = "applist";
    private static final String TAG = dwAppListDbAdapter.class.getSimpleName();
    /**
     * Lazily created singleton; getInstance is not synchronized, so two threads racing on first
     * use can each build an instance.
     */
    private static dwAppListDbAdapter mInstance = null;
    /**
     * Static so the static helpers can reopen a database, but it is only set by open(); a static
     * call that needs a reopen before any open() has run will throw a NullPointerException.
     */
    private static dwDatabaseHelper dbHelper = null;
    public static boolean DEBUG = false;
    private Context context;
    private SQLiteDatabase database = null;

    public static dwAppListDbAdapter getInstance(Context ctx) {
        if (mInstance == null) {
            // The application context is kept so the singleton does not hold on to an activity.
            mInstance = new dwAppListDbAdapter(ctx.getApplicationContext());
            Log.d(TAG, "New instance created.");
        }
        return mInstance;
    }

    public dwAppListDbAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be called before createApp, updateApp, deleteApp or fetchAllApps; those return -1,
     * false or null while the database field is still null.
     */
    public synchronized dwAppListDbAdapter open() throws SQLException {
        dbHelper = dwDatabaseHelper.getInstance(context);
        database = dbHelper.openDataBase();
        return this;
    }

    public synchronized void close() {
        // The database instance is shared, so it is not closed here.
    }

    /**
     * Create a new app record. If the app is created successfully return the new rowId for that
     * record, otherwise return a -1 to indicate failure.
     */
    public synchronized long createApp(int pid, String activity, String packagename) {

        //If database is not open, don't attempt to create app
        if (database == null) {
            return -1;
        }

        ContentValues initialValues = createAppContentValues(pid, activity, packagename);
        return database.insert(DATABASE_APP_TABLE, null, initialValues);

    }

    /**
     * Update the app using the details provided. The app to be updated is specified using the
     * rowId, and it is altered to use the value passed in
     */
    public synchronized boolean updateApp(int rowId, int pid, String activity, String packagename) {

        //If database is not open, don't attempt to update app
        if (database == null) {
            return false;
        }

        ContentValues updateValues = createAppContentValues(pid, activity, packagename);
        // rowId is an int, so building the clause by concatenation cannot inject SQL.
        return database.update(DATABASE_APP_TABLE, updateValues, KEY_ROWID + "=" + rowId, null) > 0;

    }

    /**
     * Deletes app
     *
     * @param rowId app Id to delete
     * @return true if deleted, false otherwise
     */
    public synchronized boolean deleteApp(int rowId) {

        //If database is not open, don't attempt to delete app
        if (database == null) {
            return false;
        }

        return database.delete(DATABASE_APP_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Return a Cursor over the list of all apps associated with the given profile
     *
     * @return Cursor over all apps
     */
    public synchronized Cursor fetchAllApps(long pid) {

        //If database is not open, don't attempt to fetch all apps
        if (database == null) {
            return null;
        }

        return database.query(DATABASE_APP_TABLE, new String[]{KEY_ROWID,
                        KEY_PROFILE_ID, KEY_APP_ACTIVITY, KEY_APP_PACKAGENAME},
                KEY_PROFILE_ID + "=" + pid,
                null,
                null,
                null,
                null);
    }

    /**
     * Return a Cursor positioned at the app that matches the given rowId
     *
     * @param rowId id of app to retrieve
     * @return Cursor positioned to matching app, if found
     */
    public synchronized Cursor fetchApp(int rowId) throws SQLException {
        // Make sure database is open
        if ((database == null) || (!database.isOpen())) {
            // Unlike the write methods, the fetch and lookup methods reopen on demand. This needs
            // dbHelper, so open() must have run at least once.
            database = dbHelper.openDataBase();

            if (DEBUG) {
                Log.d(TAG, "fetchApp; db re-opened");
            }
        }
        Cursor mCursor = database.query(true,
                DATABASE_APP_TABLE,
                new String[]{KEY_ROWID,
                        KEY_PROFILE_ID, KEY_APP_ACTIVITY, KEY_APP_PACKAGENAME},
                KEY_ROWID + "=" + rowId,
                null,
                null,
                null,
                null,
                null);
        if (mCursor != null) {
            // The cursor is left on the first row; with no match it is past the end and reads will
            // fail, so callers should check getCount().
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Create the app
     *
     * @return the values to be used as content values
     */
    private static ContentValues createAppContentValues(int pid, String activity, String packagename) {

        ContentValues values = new ContentValues();
        values.put(KEY_PROFILE_ID, pid);
        values.put(KEY_APP_ACTIVITY, activity);
        values.put(KEY_APP_PACKAGENAME, packagename);
        return values;

    }

    /**
     * Returns -1 when there is no matching row. Rows whose profile no longer exists in PROFILES
     * are skipped by the EXISTS clause. With several matches, the first row returned wins.
     */
    public synchronized Integer getAssociatedProfileId(String activity, String packagename) {
        Cursor mCursor = null;
        Integer pid = -1;

        // Make sure database is open
        if ((database == null) || (!database.isOpen())) {
            database = dbHelper.openDataBase();

            if (DEBUG) {
                Log.d(TAG, "getAssociatedProfileId; db re-opened");
            }
        }

        //Search specific activity and specific package whose profile still exists
        mCursor = database.query(true,
                DATABASE_APP_TABLE,
                new String[]{KEY_PROFILE_ID},
                KEY_APP_ACTIVITY + "=?" + " AND " + KEY_APP_PACKAGENAME + "=?" + " AND EXISTS (SELECT _id FROM PROFILES WHERE _id=" + KEY_PROFILE_ID + ")",
                new String[]{String.valueOf(activity), String.valueOf(packagename)},
                null,
                null,
                null,
                null);
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                pid = mCursor.getInt(0);
            }

            mCursor.close();
        }

        return pid;
    }

    /**
     * Same query and result as getAssociatedProfileId, including -1 when nothing matches.
     */
    public synchronized Integer getAssociatedProfileId2(String activity, String packagename) {
        Cursor mCursor = null;
        Integer pid = -1;

        // Make sure database is open
        if ((database == null) || (!database.isOpen())) {
            database = dbHelper.openDataBase();

            if (DEBUG) {
                Log.d(TAG, "getAssociatedProfileId2; db re-opened");
            }
        }

        //Search specific activity and specific package whose profile still exists
        mCursor = database.query(true,
                DATABASE_APP_TABLE,
                new String[]{KEY_PROFILE_ID},
                KEY_APP_ACTIVITY + "=?" + " AND " + KEY_APP_PACKAGENAME + "=?" + " AND EXISTS (SELECT _id FROM PROFILES WHERE _id=" + KEY_PROFILE_ID + ")",
                new String[]{String.valueOf(activity), String.valueOf(packagename)},
                null,
                null,
                null,
                null);
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                pid = mCursor.getInt(0);
            }
            mCursor.close();
        }

        return pid;
    }

    /**
     * Returns null when there is no association or when any lookup fails; exceptions are swallowed
     * and only printed when DEBUG is set. Unlike the id lookups, this does not require the profile
     * to still exist.
     */
    public synchronized String getAssociatedProfileName(String activity, String packagename) {
        Cursor mCursor = null;
        String profileName = null;

        // Make sure database is open
        if ((database == null) || (!database.isOpen())) {
            database = dbHelper.openDataBase();

            if (DEBUG) {
                Log.d(TAG, "getAssociatedProfileName; db re-opened");
            }
        }

        try {
            mCursor = database.query(true,
                    DATABASE_APP_TABLE,
                    new String[]{KEY_PROFILE_ID},
                    KEY_APP_ACTIVITY + "=?" + " AND " + KEY_APP_PACKAGENAME + "=?",
                    new String[]{String.valueOf(activity), String.valueOf(packagename)},
                    null,
                    null,
                    null,
                    null);
            Integer pid = -1;
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                pid = mCursor.getInt(0);
                dwProfilesDbAdapter pda = dwProfilesDbAdapter.getInstance(context);
                pda.open();

                profileName = pda.getProfileName(pid);
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return profileName;
    }

    public synchronized boolean isAssociated(long pid) {
        Integer appcount = 0;

        //Check if this profile is a candidate for app association
        if (pid == getAssociatedProfileId2("*", "*"))
            return false;

        Cursor mCursor = fetchAllApps(pid);

        if (mCursor != null) {
            appcount = mCursor.getCount();
            mCursor.close();
        }

        // True when the profile has at least one app row; also false if the database is not open,
        // because fetchAllApps then returns null.
        if (appcount > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * creates the app
     */
    public static synchronized void createAppInDB(SQLiteDatabase database, int pid, String activity, String packagename) {

        ContentValues initialValues = createAppContentValues(pid, activity, packagename);

        // Make sure database is open
        if ((database == null) || (!database.isOpen())) {
            database = dbHelper.openDataBase();

            if (DEBUG) {
                Log.d(TAG, "createAppInDB; db re-opened");
            }
        }

        database.insert(DATABASE_APP_TABLE, null, initialValues);
    }

    /**
     * Return a Cursor over the list of all apps associated with the given profile
     *
     * @return Cursor over all apps
     */
    public static synchronized Cursor fetchAllAppsByProfile(SQLiteDatabase database, long pid) {

        // Make sure database is open
        if ((database == null) || (!database.isOpen())) {
            database = dbHelper.openDataBase();

            if (DEBUG) {
                Log.d(TAG, "fetchAllAppsByProfile; db re-opened");
            }
        }

        return database.query(DATABASE_APP_TABLE, new String[]{KEY_ROWID,
                        KEY_PROFILE_ID, KEY_APP_ACTIVITY, KEY_APP_PACKAGENAME},
                KEY_PROFILE_ID + "=" + pid,
                null,
                null,
                null,
                null);
    }

    /**
     * transfers app list from one profile to another profile
     */
    public static synchronized boolean transferAppListData(SQLiteDatabase from, SQLiteDatabase to, long fromProfileID, long toProfileID) {
        boolean bRet = false;
        Cursor mCursor = null;

        try {
            // Profile ids are narrowed to int here and below, so ids beyond the int range would
            // wrap.
            mCursor = fetchAllAppsByProfile(from, (int) fromProfileID);
            if (mCursor != null) {
                mCursor.moveToFirst();

                while (!mCursor.isAfterLast()) {
                    // Column 1 is the profile id, so the guard skips rows with a null profile id;
                    // columns 2 and 3 are activity and package.
                    if (mCursor.getString(1) != null) {
                        createAppInDB(to, (int) toProfileID, mCursor.getString(2), mCursor.getString(3));
                    }
                    mCursor.moveToNext();
                }
                bRet = true;
            }
        } catch (Exception e) {
            if (DEBUG) Log.d(TAG, e.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return bRet;
    }

    public static class applistRow {
        public long _id;
        public String activity;
        public String packagename;
        public String combined;
    }
}
