/*
 * Keeps the app's SQLite configuration database in a working folder and moves profile data into
 * and out of it. openDataBase lazily builds one shared read-write connection. Before that, it
 * seeds the file whenever the file is missing or lacks a usable profiles table. The seeding order
 * is: an auto-import copy, then an existing local file, then an enterprise-reset copy plus its
 * profile files, then a system default, and last the bundled asset. Static import and export
 * methods open their own connections by path, either copying one profile at a time between the
 * working database and standalone dwprofile_<name>.db files or replacing every table from another
 * database file. Those static paths depend on a constructor having set the working folder first.
 */
package com.zalvidor.emdk.datawedge;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemProperties;
import android.util.Log;

import com.zalvidor.emdk.datawedge.plugins.dwPrefsDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwRulesDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwScannerDbAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reached through getInstance, so one instance and one shared connection serve the process. Static
 * synchronized methods lock on the class and instance ones lock on the instance, so by Java's
 * rules the two groups do not exclude each other.
 */
public class dwDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_TEMP_NAME = "datawedge_tmp.db";
    private static final String TAG = dwDatabaseHelper.class.getSimpleName();
    private static final int DATABASE_VERSION = 1;
    /**
     * Set by every constructor call and passed to the database upgrader in importFromEnterprise,
     * so it is null until an instance exists.
     */
    private static Context applicationContext;
    /**
     * The connection handed out by openDataBase. It is reopened whenever it is null or closed.
     */
    private SQLiteDatabase dwDataBase = null;
    private static dwDatabaseHelper mInstance = null;
    private Context context;
    /**
     * Set once, by the first constructor, to the databases folder beside the app's files
     * directory, ending in a slash so DATABASE_NAME can be appended directly. Until then, string
     * paths built from it begin with the text "null".
     */
    public static String DATAWEDGE_WORKING_FOLDER = null;
    private static final String DATABASE_APPLIST_TABLE = "applist";
    /** The device's /enterprise folder; the system property datawedge.enterprise puts it elsewhere. */
    public static final String ENTERPRISE = System.getProperty("datawedge.enterprise", "/enterprise");
    /**
     * A readable datawedge.db here replaces the working copy on the next seeding and is then
     * deleted.
     */
    public static final String DATAWEDGE_AUTO_IMPORT_FOLDER = ENTERPRISE + "/device/settings/datawedge/autoimport/";
    /**
     * Consulted only when neither an auto-import file nor a working copy exists. Its datawedge.db
     * and any dwprofile_*.db files are imported.
     */
    public static final String DATAWEDGE_ENTERPRISERESET_FOLDER = ENTERPRISE + "/device/settings/datawedge/enterprisereset/";
    public static final String DATAWEDGE_ENTERPRISE_FOLDER = ENTERPRISE + "/device/settings/datawedge/";
    /**
     * Folder searched by getSystemDefaultConfiguration for a default database.
     */
    public static final String DATAWEDGE_SYSTEM_FOLDER = "/system/device/settings/datawedge/";

    public static final String DATABASE_NAME = "datawedge.db";

    private static final String DATABASE_PROFILES_TABLE = "profiles";
    /**
     * _id keys the profiles table; profile_id is the column applist rows use to point back at a
     * profile.
     */
    private static final String KEY_PROFILE_ID = "_id";
    private static final String KEY_PROFILE_ID2 = "profile_id";
    private static final String KEY_PROFILE_NAME = "name";
    private static final String KEY_PROFILE_DW_ENABLED = "dw_enabled";
    private static final String KEY_PROFILE_ENABLED = "enabled";
    private static final String KEY_PROFILE_DELETABLE = "deletable";
    private static final String KEY_PROFILE_EDITABLE = "editable";

    /**
     * These schemas are used only to build fresh export files; the working database gets its
     * tables from a copied file instead.
     */
    private static final String DATABASE_CREATE_PROFILES =
            "create table profiles (_id integer primary key autoincrement, name text not null, dw_enabled boolean not null, enabled boolean not null, deletable boolean not null, editable boolean not null);";

    private static final String DATABASE_CREATE_APPLIST =
            "create table applist (_id integer primary key autoincrement, profile_id integer not null, activity text not null, packagename text not null);";


    private static final String DATABASE_CREATE_SETTINGS =
            "create table settings (_id integer primary key autoincrement, param_id text not null, param_value text);";


    private static final String DATABASE_CREATE_PLUGINS =
            "create table plugins (_id integer primary key autoincrement, plugin_id text not null);";

    /**
     * Gates most logging; a few import messages are logged whatever its value.
     */
    public static boolean DEBUG = false;

    /**
     * Accepts readable files named dwprofile_<name>.db with a non-empty name. The prefix and
     * suffix take 13 characters, so "dwprofile_.db" (13) is rejected while "dwprofile_A.db" (14)
     * passes.
     */
    public static FilenameFilter profileNameFilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            boolean acceptFileName = false;
            if (name.endsWith(".db") && name.startsWith("dwprofile_") && name.length()>13){
                File profileFile = new File(dir, name);
                if (profileFile.canRead()){
                    acceptFileName = true;
                }
            }
            return acceptFileName;
        }
    };
    /**
     * Matches only the exact working database file name.
     */
    public static FilenameFilter dwdbNameFilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            return name.equals(DATABASE_NAME);
        }
    };

    /**
     * Registers datawedge.db at version 1 with the framework, but openDataBase opens the file by
     * path instead of through the helper. The folder is derived once: a files directory of
     * /data/data/<pkg>/files gives /data/data/<pkg>/databases/.
     */
    public dwDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        applicationContext = context;
        if (DATAWEDGE_WORKING_FOLDER == null) {
            DATAWEDGE_WORKING_FOLDER = (context.getFilesDir().getParentFile().getPath() + "/databases/");
            Log.d(TAG, DATAWEDGE_WORKING_FOLDER);
        }
    }

    /**
     * Stores the application context so the instance holds no activity. Later calls return the
     * first instance whatever context they pass.
     */
    public static dwDatabaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new dwDatabaseHelper(ctx.getApplicationContext());
            Log.d(TAG, "New instance created.");
        }
        return mInstance;
    }

    /**
     * Left empty because the schema arrives with the copied database file, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    /**
     * Wipes every table and then calls the empty onCreate, so an upgrade through this path leaves
     * a database with no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (DEBUG)
            Log.w(dwDatabaseHelper.class.getName(),
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
        deleteTables(database);
        onCreate(database);
    }
    /**
     * Deletes table rows straight from sqlite_master under writable_schema instead of issuing DROP
     * TABLE per table. Only rows of type table are removed, so index and trigger rows stay in the
     * schema.
     */
    public synchronized void deleteTables(SQLiteDatabase database) {
        database.execSQL("PRAGMA writable_schema=1;");
        database.execSQL("delete from sqlite_master where type='table';");
        database.execSQL("PRAGMA writable_schema=0;");
    }

    /**
     * Seeds the working file only when checkDataBase rejects it. An IOException out of
     * copyDataBase becomes an Error, which is not caught by openDataBase's IOException handler.
     */
    public synchronized void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (dbExist) {
            if (DEBUG) Log.d(TAG, "createDB: db already exists in the working folder");
        } else {
            if (DEBUG) Log.d(TAG, "createDataBase(): db not found, trying to copy one");
            try {
                copyDataBase();
            } catch (IOException e) {
                if (DEBUG) Log.d(TAG, "createDataBase(): copyDataBase() failed - " + e.getMessage());
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Counts the working file as usable only when it exists, opens read-write and answers a query
     * for the six profiles columns. A missing table or column makes query throw, which is caught
     * and yields false. Any probe connection that was opened is closed before returning.
     */
    private synchronized boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        boolean bRet = false;
        String myPath = DATAWEDGE_WORKING_FOLDER + DATABASE_NAME;
        try {
            File localDB = new File(DATAWEDGE_WORKING_FOLDER, DATABASE_NAME);
            if (localDB.exists()) {
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
                if (checkDB != null) {
                    Cursor tmp_cursor = checkDB.query(
                            DATABASE_PROFILES_TABLE,
                            new String[]{KEY_PROFILE_ID, KEY_PROFILE_NAME, KEY_PROFILE_DW_ENABLED, KEY_PROFILE_ENABLED, KEY_PROFILE_DELETABLE, KEY_PROFILE_EDITABLE},
                            null,
                            null, null, null, null);
                    // A returned cursor is enough; the profiles table may be empty and still pass.
                    if(tmp_cursor!=null) {
                        bRet = true;
                        tmp_cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            if (DEBUG) Log.d(TAG, "checkDataBase(): " + e.getMessage());
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return bRet;
    }

    /**
     * Runs the enterprise chain and then re-checks the result with checkDataBase, so a copied file
     * without a valid profiles table still falls through to the bundled asset. Failures in either
     * step are only logged, so nothing is reported back to createDataBase.
     */
    private synchronized void copyDataBase() throws IOException {
        boolean bRet = false;
        try {
            bRet = importFromEnterprise();
            if (bRet) {
                if (DEBUG) Log.d(TAG, "copyDataBase(): Checking DB from /enterprise folder");
                bRet = checkDataBase();
            }
        } catch (Exception e) {
            if (DEBUG)
                Log.d(TAG, "copyDataBase(): importFromEnterprise failed - " + e.getMessage());
        }
        if (!bRet) {
            try {
                if (DEBUG) Log.d(TAG, "copyDataBase(): trying to import from Assets");
                importFromAssets();
            } catch (Exception e) {
                if (DEBUG)
                    Log.d(TAG, "copyDataBase(): importFromAssets failed - " + e.getMessage());
            }
        }
    }

    /**
     * Returns the shared connection, opening it only when it is null or closed. createDataBase
     * runs first so the file should exist. If seeding produced no file, the read-write open throws
     * and the exception reaches the caller.
     */
    public synchronized SQLiteDatabase openDataBase() throws SQLException {
        if (dwDataBase == null || !dwDataBase.isOpen()) {
            if (DEBUG) Log.d(TAG, "dwDataBase == null or closed, opening...");
            try {
                createDataBase();
            } catch (IOException e) {
                if (DEBUG) Log.d(TAG, "openDataBase(): createDataBase failed - " + e.getMessage());
            }
            dwDataBase = SQLiteDatabase.openDatabase(DATAWEDGE_WORKING_FOLDER + DATABASE_NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
        return dwDataBase;
    }

    /**
     * Walks the distinct profile _id values and opens a scanner adapter for each one. Ids are read
     * as strings and parsed, and any exception stops the walk and is printed. A null database does
     * nothing.
     */
    public synchronized void correctScannerPluginTable(SQLiteDatabase dwDatabase) {
        if (dwDatabase != null) {
            Cursor cursorProfiles = null;
            try {
                cursorProfiles = dwDatabase.query(true, "profiles", new String[]{"_id",}, null, null, null, null, null, null, null);
                if (cursorProfiles != null) {
                    if (cursorProfiles.getCount() > 0) {
                        cursorProfiles.moveToFirst();
                        while (!cursorProfiles.isAfterLast()) {
                            dwScannerDbAdapter dbAdapter = dwScannerDbAdapter.getInstance(context, Integer.parseInt(cursorProfiles.getString(0)));
                            if (dbAdapter != null) dbAdapter.open();
                            cursorProfiles.moveToNext();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursorProfiles != null) cursorProfiles.close();
            }
        }
    }

    /**
     * Closes and forgets the shared connection before deleting the file. The reopen then starts
     * from a missing file and goes through the full seeding chain again.
     */
    public synchronized void deleteDataBase() {
        if (dwDataBase != null) {
            dwDataBase.close();
            dwDataBase = null;
        }
        String myPath = DATAWEDGE_WORKING_FOLDER + DATABASE_NAME;
        File f = new File(myPath);
        f.delete();

        try {
            openDataBase();
        } catch (Exception e) {
            if (DEBUG) e.printStackTrace();
        }
    }

    /**
     * Kept empty so callers of close() cannot shut the connection others share; destroy() is what
     * closes it.
     */
    @Override
    public synchronized void close() {
    }

    /**
     * Closes without clearing the field; openDataBase sees the closed state through isOpen and
     * reopens.
     */
    public void destroy() {
        if (dwDataBase != null) dwDataBase.close();
    }

    /**
     * Returns true when a working file was produced or already exists. A readable auto-import file
     * overwrites the working copy, keeps three Bluetooth scanner settings from the old copy when
     * that copy marked the scanner supported, is upgraded, and is then deleted. An unreadable
     * auto-import file returns false. Otherwise an existing working copy is kept, then the
     * enterprise-reset copy plus its profiles is used, then the system default.
     */
    public static synchronized boolean importFromEnterprise() throws Exception {
        File autoimportDB = new File(DATAWEDGE_AUTO_IMPORT_FOLDER, DATABASE_NAME);
        File localDB = new File(DATAWEDGE_WORKING_FOLDER, DATABASE_NAME);
        File enterpriseDB = new File(DATAWEDGE_ENTERPRISERESET_FOLDER, DATABASE_NAME);
        boolean bRet = false;
        List<dwMiscValue> listToUpdate;
        HashMap<String, dwMiscValue> btParamMap;

        if (autoimportDB.exists()) {
            if (autoimportDB.canRead()) {
                // Holds the old copy's Bluetooth scanner settings across the overwrite; stays null
                // when there is no old copy or reading it fails.
                btParamMap = null;
                SQLiteDatabase database = null;

                if (localDB.exists()) {

                    try {
                        database = SQLiteDatabase.openDatabase(localDB.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                        dwMiscData miscData = new dwMiscData(database);
                        btParamMap = miscData.getParams(database, "key_bt_scn_supported", "key_bt_scn_friend_name", "key_bt_scn_index");
                        if (DEBUG) if(btParamMap != null) Log.d(TAG, "BT support parameters saved");
                    } catch (Throwable e) {
                        if (DEBUG) e.printStackTrace();
                    } finally {
                        if (database != null) {
                            try {
                                database.close();
                            } catch (Throwable e) {
                                if (DEBUG) e.printStackTrace();
                            }
                        }
                        // Cleared so the open-if-null check further down opens the newly copied
                        // file instead of holding this closed handle.
                        database = null;
                    }
                }
                Log.d(TAG, "Importing from auto import folder");

                // Overwrites the working file. The saved settings were already read, and their
                // connection closed, before this point.
                copyFileToWorkingFolder(autoimportDB);

                // IS BT SCANNER SUPPORTED ?
                try {
                    // RESTORING PREVIOUS DATABASE CONTENT
                    if (btParamMap != null && btParamMap.size() > 0) {
                        // Settings are written back only when the saved supported flag parses as
                        // true. For example, a saved "true" restores all three values, while a
                        // missing key is read as "false" and nothing is restored.
                        database = SQLiteDatabase.openDatabase(localDB.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                        boolean bIsSupported = false;
                        try {
                            dwMiscValue scnSupportMisc = btParamMap.get("key_bt_scn_supported");
                            String sSupport = scnSupportMisc == null ? "false" : scnSupportMisc.getParamValue();
                            bIsSupported = Boolean.parseBoolean(sSupport);
                        } catch (Exception e) {
                            if (DEBUG) e.printStackTrace();
                        }
                        if (bIsSupported) {
                            dwMiscData miscData = new dwMiscData(database);
                            listToUpdate = new ArrayList<dwMiscValue>(btParamMap.values());
                            miscData.setTransactionMode(true);
                            int updateCount = miscData.setParamValues(database, listToUpdate);
                            if (DEBUG)
                                if (updateCount > 0)
                                    Log.d(TAG, updateCount + " BT parameters updated");
                        } else {
                            if (DEBUG) Log.d(TAG, "BT scanner not supported");
                        }
                    }

                    // Opened here when no settings were restored, so the upgrader runs on the new
                    // file in both branches.
                    if (database == null) {
                        database = SQLiteDatabase.openDatabase(localDB.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                    }
                    DbUpgrader upgrader = new DbUpgrader();
                    upgrader.dwDbUpgrade(applicationContext, database);
                } catch (Throwable e) {
                    if (DEBUG) e.printStackTrace();
                } finally {
                    if (database != null) {
                        try {
                            database.close();
                        } catch (Throwable e) {
                            if (DEBUG) e.printStackTrace();
                        }
                    }
                }

                // Removing the source after a successful import keeps the next seeding from
                // importing the same file again.
                autoimportDB.delete();
                bRet = true;
            } else {
                // Leaves the result false, so copyDataBase falls back to the bundled asset.
                if (DEBUG) Log.d(TAG, "Waiting for a permission update on " + DATABASE_NAME + ".. ");
            }
        } else if (localDB.exists()) {
            bRet = true;
        } else if (enterpriseDB.exists()) {
            Log.d(TAG, "Importing from enterprise folder");
            // Profile files are merged after the base copy, so their profiles replace same-named
            // profiles from it.
            copyFileToWorkingFolder(enterpriseDB);
            bRet = true;
            importProfilesFromEnterprise();
        } else {
            Log.d(TAG, "Importing from system folder");
            bRet = getSystemDefaultConfiguration();
        }
        return bRet;
    }

    /**
     * Chooses the file name from a system property. An empty value means datawedge.db. A value
     * shaped datawedge_<x>.db is used when it exists in the system folder, and otherwise falls
     * back to datawedge.db. Any other value yields no copy and false. Example: datawedge_a.db
     * absent → datawedge.db, which is copied only if it exists.
     */
    private synchronized static boolean getSystemDefaultConfiguration(){
        boolean ret = false;
        String systemDBFileName = SystemProperties.get("ro.symbol.datawedge.config");
        if (!systemDBFileName.isEmpty()){
            if ( systemDBFileName.startsWith("datawedge_") && systemDBFileName.endsWith(".db")){
                if(DEBUG) Log.d(TAG,"System default configuration db set. " + systemDBFileName);
                File sysDB = new File(DATAWEDGE_SYSTEM_FOLDER, systemDBFileName);
                if(!sysDB.exists()) {
                    systemDBFileName = DATABASE_NAME;
                }
            }else{
                if(DEBUG) Log.d(TAG,"Invalid DataWedge DB file name. " + systemDBFileName);
                systemDBFileName = "";
            }
        }else{
            systemDBFileName = DATABASE_NAME;
        }

        if (!systemDBFileName.isEmpty()) {
            File sysDB = new File(DATAWEDGE_SYSTEM_FOLDER, systemDBFileName);
            if (sysDB.exists()) {
                copyFileToWorkingFolder(sysDB);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Copies any source into the working folder under the fixed name datawedge.db, creating the
     * folder first; the loop stops when read returns -1 at end of stream. Errors are logged and
     * not thrown, so checkDataBase is what later judges the copied file.
     */
    private synchronized static void copyFileToWorkingFolder(File file) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(file);
            File dbDirectory = new File(DATAWEDGE_WORKING_FOLDER);
            dbDirectory.mkdirs();

            File outputFile = new File(dbDirectory, DATABASE_NAME);
            output = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);

            }

            // Flushed inside the try so a write failure is caught before the streams are closed.
            output.flush();

        } catch (Exception e1) {
            if (DEBUG) e1.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e2) {
                    if (DEBUG) e2.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e3) {
                    if (DEBUG) e3.printStackTrace();
                }
            }

        }
        if (DEBUG) Log.d(TAG, "Copied " + file.toString());
    }


    /**
     * Performs the same copy as copyFileToWorkingFolder, with the bundled asset of the same name
     * as the source. It needs the instance context to reach the asset manager.
     */
    private synchronized boolean importFromAssets() {
        Log.d(TAG, "Importing from assets");
        InputStream input = null;
        FileOutputStream output = null;

        try {
            input = context.getAssets().open(DATABASE_NAME);
            File dbDirectory = new File(DATAWEDGE_WORKING_FOLDER);
            dbDirectory.mkdirs();

            File outputFile = new File(dbDirectory, DATABASE_NAME);
            output = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();

        } catch (Exception e1) {
            if (DEBUG) e1.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e2) {
                    if (DEBUG) e2.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e3) {
                    if (DEBUG) e3.printStackTrace();
                }
            }

        }
        return true;
    }

    /**
     * Merges each dwprofile_*.db from the enterprise-reset folder into the working database. Each
     * profile is validated and imported on its own.
     */
    private static synchronized boolean importProfilesFromEnterprise() {
        boolean result = false;
        String workingDBPath = DATAWEDGE_WORKING_FOLDER + DATABASE_NAME;
        SQLiteDatabase localDB = null;

        try {
            File enterpriseResetDir = new File(DATAWEDGE_ENTERPRISERESET_FOLDER);
            File profileFiles[] = enterpriseResetDir.listFiles(profileNameFilter);

            localDB = SQLiteDatabase.openDatabase(workingDBPath, null, SQLiteDatabase.OPEN_READWRITE);

            if(profileFiles != null && localDB != null) {
                for (int i = 0; i < profileFiles.length; i++) {
                    String fileName = profileFiles[i].getName();
                    // Strips the 10-character "dwprofile_" prefix and 3-character ".db" suffix,
                    // e.g. "dwprofile_Scan1.db" gives "Scan1".
                    String profileName = fileName.substring(10, fileName.length() - 3);
                    SQLiteDatabase profileDB = null;
                    try {
                        // Each profile gets its own transaction on the working database, so a
                        // failed profile rolls back alone and earlier profiles stay committed.
                        localDB.beginTransaction();
                        profileDB = validateProfileFile(DATAWEDGE_ENTERPRISERESET_FOLDER, profileName);
                        if (profileDB != null && importProfile(profileDB, localDB, profileName)) {
                            localDB.setTransactionSuccessful();
                            if (DEBUG) {
                                // Debug text is read through the singleton's context, so these
                                // messages assume getInstance has already run.
                                Log.d(TAG, mInstance.context.getString(R.string.settings_import_message_done) + " " + fileName);
                            }
                        }else{
                            if (DEBUG) {
                                Log.d(TAG, mInstance.context.getString(R.string.settings_import_message_fail) + " " + fileName);
                            }
                        }
                    }catch(Exception e){
                        if (DEBUG) Log.d(TAG, mInstance.context.getString(R.string.settings_import_message_fail) + " " + fileName);
                        if (DEBUG) e.printStackTrace();
                    }finally {
                        try {
                            localDB.endTransaction();
                            if (profileDB != null) profileDB.close();
                        } catch (Exception e) {
                            if (DEBUG) e.printStackTrace();
                        }
                    }
                }
                // True once the folder was listed and the working database opened, whatever each
                // profile's outcome.
                result = true;
            }
        } catch (Exception e) {
            if (DEBUG) e.printStackTrace();
        } finally {
            if (localDB != null) localDB.close();
        }
        return result;
    }

    /**
     * Expects a name shaped dwprofile_<name>.db, because the first 10 and last 3 characters are
     * stripped to get the profile name; the file is looked up in /sdcard/. The whole import is one
     * transaction, committed only when importProfile reports success.
     */
    public static synchronized boolean importProfileFromSDCard(String FileName) {
        boolean result = false;
        String workingDBPath = DATAWEDGE_WORKING_FOLDER + DATABASE_NAME;
        SQLiteDatabase localDB = null;
        SQLiteDatabase profileDB = null;
        try {
            localDB = SQLiteDatabase.openDatabase(workingDBPath, null, SQLiteDatabase.OPEN_READWRITE);
            localDB.beginTransaction();
            String profileName = FileName.substring(10, FileName.length() - 3);
            profileDB = validateProfileFile("/sdcard/", profileName);
            if (profileDB != null) {
                result = importProfile(profileDB, localDB, profileName);
                profileDB.close();
                if (result) localDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            if (DEBUG) e.printStackTrace();
        }finally {
            try {
                if (localDB != null) {
                    localDB.endTransaction();
                    localDB.close();
                    if (profileDB != null) profileDB.close();
                }
            }catch(Exception e){
                if (DEBUG) e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Works like importProfileFromSDCard but reads from dir. validateProfileFile joins dir and the
     * name with File, so dir needs no trailing slash.
     */
    public static synchronized boolean importProfileFromFilePath(String dir, String FileName) {
        boolean result = false;
        String workingDBPath = DATAWEDGE_WORKING_FOLDER + DATABASE_NAME;
        SQLiteDatabase localDB = null;
        SQLiteDatabase profileDB = null;
        try {
            localDB = SQLiteDatabase.openDatabase(workingDBPath, null, SQLiteDatabase.OPEN_READWRITE);
            localDB.beginTransaction();
            String profileName = FileName.substring(10, FileName.length() - 3);
            profileDB = validateProfileFile(dir, profileName);
            if (profileDB != null) {
                result = importProfile(profileDB, localDB, profileName);
                profileDB.close();
                if (result) localDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            if (DEBUG) e.printStackTrace();
        }finally {
            try {
                if (localDB != null) {
                    localDB.endTransaction();
                    localDB.close();
                    if (profileDB != null) profileDB.close();
                }
            }catch(Exception e){
                if (DEBUG) e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes one profile to /sdcard/dwprofile_<name>.db. Any existing file is deleted first so
     * CREATE_IF_NECESSARY builds an empty database, because createTablesInProfileDB uses plain
     * create table statements.
     */
    public static synchronized boolean exportProfileDB(String profileName) {
        String workingDBPath = DATAWEDGE_WORKING_FOLDER + DATABASE_NAME;
        String ProfileDBPath = "/sdcard/dwprofile_" + profileName + ".db";
        SQLiteDatabase localDB = null;
        Boolean ret = false;
        try {
            File profileDBFile = new File(ProfileDBPath);
            profileDBFile.delete();
        }catch (Exception e) {
            if (DEBUG) e.printStackTrace();
        }
        try {
            localDB = SQLiteDatabase.openDatabase(workingDBPath, null, SQLiteDatabase.OPEN_READONLY);
            SQLiteDatabase profileDB = SQLiteDatabase.openDatabase(ProfileDBPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            try {
                ret = exportProfile(profileDB, localDB, profileName);
            } finally {
                profileDB.close();
            }
            try {
                // The journal is removed after the export database has been closed.
                String journalFilePath = "/sdcard/dwprofile_" + profileName + ".db-journal";
                File journalFile = new File(journalFilePath);
                journalFile.delete();
            }catch (Exception e) {
                if (DEBUG) e.printStackTrace();
            }
        } catch (Exception e) {
            ret = false;
            if (DEBUG) e.printStackTrace();
        }finally {
            try {
                if (localDB != null){
                    localDB.close();
                }
            }catch(Exception e){
                if (DEBUG) e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Directory version of exportProfileDB; the file is named with File(dir, name), so dir needs
     * no trailing slash.
     */
    public static synchronized boolean exportProfileDB(String dir, String profileName) {
        String workingDBPath = DATAWEDGE_WORKING_FOLDER + DATABASE_NAME;
        String ProfileDBFileName = "dwprofile_" + profileName + ".db";
        SQLiteDatabase localDB = null;
        Boolean ret = false;
        File profileDBFile = new File(dir, ProfileDBFileName);

        try {
            profileDBFile.delete();
        }catch (Exception e) {
            if (DEBUG) e.printStackTrace();
        }
        try {
            String ProfileDBPath = profileDBFile.getPath();
            localDB = SQLiteDatabase.openDatabase(workingDBPath, null, SQLiteDatabase.OPEN_READONLY);
            SQLiteDatabase profileDB = SQLiteDatabase.openDatabase(ProfileDBPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            try {
                ret = exportProfile(profileDB, localDB, profileName);
            } finally {
                profileDB.close();
            }
            // Passing false as ownerOnly grants each permission to every user, not just the owner.
            profileDBFile.setExecutable(true, false);
            profileDBFile.setReadable(true, false);
            profileDBFile.setWritable(true, false);
            try {
                String journalFileName = "dwprofile_" + profileName + ".db-journal";
                File journalFile = new File(dir, journalFileName);
                journalFile.delete();
            }catch (Exception e) {
                if (DEBUG) e.printStackTrace();
            }
        } catch (Exception e) {
            ret = false;
            if (DEBUG) e.printStackTrace();
        }finally {
            try {
                if (localDB != null){
                    localDB.close();
                }
            }catch(Exception e){
                if (DEBUG) e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Merges one profile from profileDB into localDB by name. When localDB already has that name,
     * its row is updated and its app list, plugin data and rules are deleted before the transfer;
     * otherwise a new row is created. The result comes from the row update or the transfer.
     * Callers hold a transaction so a false result can be rolled back.
     */
    public static synchronized boolean importProfile(SQLiteDatabase profileDB, SQLiteDatabase localDB, String profileName){
        boolean returnValue;
        if (profileDB != null) {
            long remoteProfileID = dwProfilesDbAdapter.getProfileIdByNameInDB(profileName, profileDB);
            long localProfileID = dwProfilesDbAdapter.getProfileIdByNameInDB(profileName, localDB);
            dwProfilesDbAdapter.profileRow profileRow = dwProfilesDbAdapter.getProfileByNameInDB(profileName, profileDB);
            // A local id of -1 is treated as "no profile with this name".
            if (localProfileID != -1) {
                if (!dwProfilesDbAdapter.updateProfileInDB(localProfileID, profileRow, localDB)) {
                    returnValue = false;
                } else {
                    // Old per-profile rows are deleted first so the transfer below replaces them
                    // rather than adding to them.
                    localDB.delete(DATABASE_APPLIST_TABLE, KEY_PROFILE_ID2
                            + "= " + localProfileID, null);
                    dwPrefsDbAdapter.deleteAllPluginDataInProfile(localDB, localProfileID);
                    dwRulesDbAdapter.deleteAllRuleDataInProfile(localDB, localProfileID);
                    returnValue = transferAllProfileData(profileDB, localDB, remoteProfileID, localProfileID);
                }
            } else {
                long newProfileID = dwProfilesDbAdapter.createProfileInDB(profileRow, localDB);
                returnValue = transferAllProfileData(profileDB, localDB, remoteProfileID, newProfileID);
            }
        } else {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Copies app list, plugin data and rules between two profile ids; only the rules transfer
     * decides the returned value.
     */
    private static synchronized boolean transferAllProfileData(SQLiteDatabase from,
                                                               SQLiteDatabase to,
                                                               long fromProfileID,
                                                               long toProfileID) {
        dwAppListDbAdapter.transferAppListData(from, to, fromProfileID, toProfileID);
        dwPrefsDbAdapter.transferAllPluginData(from, to, fromProfileID, toProfileID);
        return dwRulesDbAdapter.transferAllRules(from, to, fromProfileID,
                toProfileID);
    }

    /**
     * Builds an export file. It creates the tables and inserts the profile row outside any
     * transaction, then copies the profile's data and the info rows inside one transaction,
     * committed only when the data transfer succeeds. Closed databases, or a new row id of 0 or
     * below, return false.
     */
    private static synchronized boolean exportProfile(SQLiteDatabase profileDB, SQLiteDatabase localDB, String profileName) {
        if (profileDB != null && profileDB.isOpen() && localDB != null && localDB.isOpen()) {
            long localProfileID = dwProfilesDbAdapter.getProfileIdByNameInDB(profileName, localDB);
            dwProfilesDbAdapter.profileRow profileRow = dwProfilesDbAdapter.getProfileByNameInDB(profileName, localDB);
            createTablesInProfileDB(profileDB);
            long newProfileID = dwProfilesDbAdapter.createProfileInDB(profileRow, profileDB);
            if (newProfileID > 0) {
                long millis = System.currentTimeMillis();
                boolean retVal = false;
                try {
                    profileDB.beginTransaction();
                    if (DEBUG) {
                        Log.d(TAG, "Profile export transaction started");
                    }

                    retVal = transferAllProfileData(localDB, profileDB, localProfileID, newProfileID);
                    new dwInfo(profileDB).transferAllInfo(localDB, profileDB);

                    if (retVal) {
                        profileDB.setTransactionSuccessful();
                        if (DEBUG) {
                            Log.d(TAG, "Profile export transaction successfull");
                        }
                    } else {
                        if (DEBUG) {
                            Log.d(TAG, "Profile export transaction failed");
                        }
                    }
                } catch (Throwable e) {
                    if (DEBUG) e.printStackTrace();
                    // The finally below still ends the transaction, so changes not marked
                    // successful are rolled back.
                    return false;
                }
				finally {
					profileDB.endTransaction();
					millis = System.currentTimeMillis() - millis;
					if (DEBUG) {
						Log.d(TAG, "Profile export transaction ended in " + millis + " ms");
					}
				}
				// the export counts as done only when the profile data was transferred
				return retVal;
			}
		}
		return false;
	}

	/**
	 * Runs the schema statements in order; the first failure skips the rest and returns false.
	 * Only info uses IF NOT EXISTS, so the other four need a file without those tables.
	 */
	private static synchronized boolean createTablesInProfileDB(SQLiteDatabase database) {
		boolean result = true;
		try {
			database.execSQL(DATABASE_CREATE_PROFILES);
			database.execSQL(DATABASE_CREATE_APPLIST);
			database.execSQL(DATABASE_CREATE_SETTINGS);
			database.execSQL(DATABASE_CREATE_PLUGINS);
            database.execSQL("CREATE TABLE IF NOT EXISTS info (param_id TEXT PRIMARY KEY, param_value TEXT NOT NULL);");
		} catch (Exception e) {
			if (DEBUG) e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Opens dwprofile_<name>.db under path read-only and returns it only if it holds a profile
	 * named exactly <name>, which rejects a renamed file. Null means unreadable or mismatched; the
	 * caller must close any database returned.
	 */
	public static synchronized SQLiteDatabase validateProfileFile(String path, String profileName) {
		SQLiteDatabase database = null;
		String profileDBFileName = "dwprofile_" + profileName + ".db";
		File profileDBFile = new File(path, profileDBFileName);
		try {
			database = SQLiteDatabase.openDatabase(profileDBFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			if (DEBUG) {
				Log.d(TAG, mInstance.context.getString(R.string.settings_import_invalid_profile_file) + "dwprofile_" + profileName + ".db");
			}
		}
		if (database != null) {
			int remoteProfileID = dwProfilesDbAdapter.getProfileIdByNameInDB(profileName, database);
			if (remoteProfileID<0) {
				if (DEBUG) {
					Log.d(TAG, mInstance.context.getString(R.string.settings_import_invalid_renamed_profile_file) + "dwprofile_" + profileName + "dwprofile_");
				}
				database.close();
				database = null;
			}
		}
		return database;
	}

    /**
     * Joins path and fileName by plain concatenation, so path must end with a separator, e.g.
     * "/sdcard/" plus "x.db". Returns a read-only database, or null when the file is missing or
     * cannot be opened.
     */
    public static synchronized SQLiteDatabase validateDBFile(String path, String fileName) {
        SQLiteDatabase database = null;
        SQLiteDatabase tmp_database = null;
        String newDBPath = path + fileName;
        boolean abort = false;
        File f = new File(newDBPath);
        if (f.exists()) {
            try {
                database = SQLiteDatabase.openDatabase(newDBPath, null, SQLiteDatabase.OPEN_READONLY);
                tmp_database = database;
            } catch (Exception e) {
                if (abort) tmp_database.close();
                if (DEBUG) Log.d(TAG, "Invalid DataWedge Db file found in " + path);
            }
        } else {
            if (DEBUG) Log.d(TAG, newDBPath + " does not exist, try again later");
        }
        return database;
    }

    /**
     * Wraps a name in double quotes and doubles any quote inside it, e.g. my"t becomes "my""t", so
     * table names read from sqlite_master can be used in DROP and CREATE statements.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Replaces the working database's tables with those of importDB through ATTACH. False is
     * returned before anything changes when either table list cannot be read or the import lacks
     * the settings or profiles table. After that, each DROP, CREATE or INSERT failure is only
     * logged and no transaction wraps them, so true means the copy ran, not that every table
     * arrived.
     */
    public static synchronized boolean importDBfile(SQLiteDatabase importDB, SQLiteDatabase localDB) {
        ArrayList<String> importTableList = new ArrayList<String>();
        ArrayList<String> localTableList = new ArrayList<String>();
        boolean abort = false;
        Cursor ci = null;
        Cursor cl = null;
        try {
            ci = importDB.rawQuery("SELECT name FROM sqlite_master WHERE type='table';", null);
            if (ci.moveToFirst()) {
                while (!ci.isAfterLast()) {
                    String s = ci.getString(0);
                    importTableList.add(s);
                    ci.moveToNext();
                }
            }
        } catch (Exception e) {
            if (DEBUG) Log.d(TAG, "Error querying import database");
            abort = true;
        } finally {
            if (ci!=null) ci.close();
        }

        if (abort) {
            // cannot find import db tables names
            return false;
        } else if (importTableList.isEmpty()){
            if (DEBUG) Log.d(TAG, "No tables found in import db");
            return false;
        } else if (!importTableList.contains("settings")){
            if (DEBUG) Log.d(TAG, "Settings tables not found in import db");
            return false;
        } else if (!importTableList.contains("profiles")){
            if (DEBUG) Log.d(TAG, "Profiles tables not found in import db");
            return false;
        } else {


            try {
                cl = localDB.rawQuery("SELECT name FROM sqlite_master WHERE type='table';", null);
                if (cl.moveToFirst()) {
                    while (!cl.isAfterLast()) {
                        String s = cl.getString(0);
                        localTableList.add(s);
                        cl.moveToNext();
                    }
                }
            } catch (Exception e) {
                if (DEBUG) Log.d(TAG, "Error querying local database");
                abort = true;
            } finally {
                if (cl!=null) cl.close();
            }
            if (!abort) {


                // The import path is bound as a parameter; the alias ImportDB is fixed and reused
                // below.
                String sql = "ATTACH DATABASE ? AS '" + "ImportDB" + "';";
                try {
                    localDB.execSQL(sql, new Object[]{importDB.getPath()});
                } catch (Exception e) {
                    if (DEBUG) Log.d(TAG, e.toString());
                    // After a failed attach, a detach is attempted in case the alias is still
                    // bound; a failure of that detach is ignored.
                    sql = "DETACH DATABASE 'ImportDB'";
                    try {
                        localDB.execSQL(sql);
                    } catch (Exception e2) {
                        if (DEBUG) Log.d(TAG, e2.toString());
                    }
                    return false;
                }
                String TableName;
                // android_metadata is kept. sqlite_sequence is an internal SQLite table that
                // cannot be dropped, so its rows are deleted instead.
                for (int i = 0; i < localTableList.size(); i++) {
                    TableName = localTableList.get(i);
                    if (!TableName.equals("android_metadata")) {
                        if (TableName.equals("sqlite_sequence")) {
                            try {
                                localDB.delete(TableName, null, null);
                            } catch (Exception e) {
                                if (DEBUG) Log.d(TAG, e.toString());
                            }
                            continue;
                        }
                        sql = "DROP TABLE " + quoteIdentifier(TableName);
                        try {
                            localDB.execSQL(sql);
                        } catch (Exception e) {
                            if (DEBUG) Log.d(TAG, e.toString());
                        }
                    }
                }
                for (int i = 0; i < importTableList.size(); i++) {
                    TableName = importTableList.get(i);
                    // In SQLite, CREATE TABLE AS copies column names and rows but not constraints
                    // such as primary keys or autoincrement.
                    sql = "CREATE TABLE " + quoteIdentifier(TableName) + " AS SELECT * FROM " + "ImportDB" + "." + quoteIdentifier(TableName);
                    if (!TableName.equals("android_metadata")) {
                        if (TableName.equals("sqlite_sequence")) {
                            // sqlite_sequence already exists after the delete above, so its rows
                            // are inserted rather than the table being recreated.
                            sql = "INSERT INTO " + quoteIdentifier(TableName) + " SELECT * FROM " + "ImportDB" + "." + quoteIdentifier(TableName);
                        }
                        if (DEBUG) Log.d(TAG, "SQL = " + sql);
                        try {
                            localDB.execSQL(sql);
                        } catch (Exception e) {
                            if (DEBUG) Log.d(TAG, e.toString());
                        }
                    }
                }
                // Detached so the alias is free for the next call and the working database no
                // longer refers to the import file.
                sql = "DETACH DATABASE 'ImportDB'";
                try {
                    localDB.execSQL(sql);
                } catch (Exception e) {
                    if (DEBUG) Log.d(TAG, e.toString());
                }

                return true;
            }else {
                return false;
            }
        }
    }
}
