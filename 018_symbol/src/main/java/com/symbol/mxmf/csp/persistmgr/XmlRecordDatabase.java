/*
 * Keeps persisted XML records in one SQLite table, xmlRecords, and maps its rows to and from
 * PersistEntry objects. Rows are keyed by name for find, update and delete, and getAllRecords
 * lists them by xmlOrder then name. Each query, insert, update and delete method first runs chmod
 * 770 on the database file and has the static MxPersistCSPService.executor chown it to
 * system:system. All methods catch every exception. If executor is still null, the call fails that
 * way: findRecord and getAllRecords return null, updateRecord returns -1, and the rest do nothing.
 */
package com.symbol.mxmf.csp.persistmgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//Columns of the xmlRecords table:
//   id               INTEGER
//   name             TEXT      The name of this XML record (lookup key)
//   version          TEXT      The version of this XML record
//   path             TEXT
//   xmlOrder         INTEGER   Records are listed by ascending xmlOrder, then name
//   persistIfError   INTEGER
//   reapply          INTEGER
//   profileMethod    INTEGER
//   profileFile      TEXT
//   profileData      TEXT
//Class to manage the database of xml records/settings
public class XmlRecordDatabase extends SQLiteOpenHelper {

    /**
     * Ends with a separator, so the name passed to the helper is a full path. With the default
     * directory it is /enterprise/usr/persist/persistmgr/persistentXmlRecords.
     */
    private static final String storageDir = MxPersistCSPService.persistDir + File.separator;

    //Store the database file in application specific storage
    public XmlRecordDatabase(Context context) {
        // Schema version 1. A higher number here makes SQLiteOpenHelper call onUpgrade, which
        // drops every stored record.
        super(context, storageDir + "persistentXmlRecords", null, 1);
        // SQLiteOpenHelper opens the file lazily on the first get...Database call, so creating the
        // directory after the constructor still happens before that file is opened.
        new File(storageDir).mkdirs();
    }

    //Find a PersistEntry with a given name in the database
    PersistEntry findRecord(String name) {
        PersistEntry entry = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            // Runs chmod as a separate process and waits for it, so the mode is set before the
            // query runs. The exit status is not checked.
            Runtime.getRuntime().exec("chmod 770 " + storageDir + File.separator + "persistentXmlRecords").waitFor();
            MxPersistCSPService.executor.runChownCommand("chown system:system ", storageDir + File.separator + "persistentXmlRecords");
            // Matches the name exactly. If several rows share a name, only the first row the
            // cursor returns is used.
            cursor = db.query("xmlRecords",
                    new String[]{ "id", "name", "version", "path", "xmlOrder", "persistIfError"
                    , "reapply", "profileMethod", "profileFile", "profileData"}, "name=?",
                    new String[]{name}, null, null, null, null);
            if (cursor != null)
                cursor.moveToFirst();

            // Values are read as strings and parsed. With no matching row, getString throws, and
            // the catch below returns null instead of an entry. A null integer column makes
            // parseInt throw with the same result.
            int id = Integer.parseInt(cursor.getString(0));
            String recordname = cursor.getString(1);
            String version = cursor.getString(2);
            String path = cursor.getString(3);
            int xmlOrder = Integer.parseInt(cursor.getString(4));
            int persistIfFail = Integer.parseInt(cursor.getString(5));
            int reapply = Integer.parseInt(cursor.getString(6));
            int profileMethod = Integer.parseInt(cursor.getString(7));
            String profileFile = cursor.getString(8);
            String profileData = cursor.getString(9);
            entry = new PersistEntry(id, recordname, version, path, xmlOrder, persistIfFail, reapply, profileMethod, profileFile, profileData);
            cursor.close();
            db.close();
        } catch (Exception e) {
            // Discards any partial result and releases the cursor and database opened before the
            // failure.
            entry = null;
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return entry;
    }

    //Return a list of all of the PersistEntries in the database (all xml records), or null on error
    public List getAllRecords() {
        SQLiteDatabase db;
        List records =null;
        try {
            // The list is created before the query, so an empty table gives an empty list, while
            // any exception below turns the result into null.
            records = new ArrayList<>();
            String selectQuery = "SELECT  * FROM " + "xmlRecords" + " ORDER BY " + "xmlOrder" + " ASC, "
                    + "name" + " ASC";
            db = this.getWritableDatabase();
            Runtime.getRuntime().exec("chmod 770 " + storageDir + File.separator + "persistentXmlRecords").waitFor();
            MxPersistCSPService.executor.runChownCommand("chown system:system ", storageDir + File.separator + "persistentXmlRecords");
            Cursor cursor = db.rawQuery(selectQuery, null);
            // moveToFirst is false for an empty result, so the loop is skipped.
            if (cursor.moveToFirst()) {
                do {
                    PersistEntry entry = new PersistEntry();

                    // Columns are read by position, so this relies on SELECT * returning them in
                    // CREATE TABLE order: id, name, version, path, xmlOrder, persistIfError,
                    // reapply, profileMethod, profileFile, profileData.
                    entry.setRecordId(Integer.parseInt(cursor.getString(0)));
                    entry.setPersistName(cursor.getString(1));
                    entry.setVersion(cursor.getString(2));
                    // The path column is stored in the entry's path field. insertRecord and
                    // updateRecord map it back the same way.
                    entry.setPath(cursor.getString(3));

                    entry.setOrder(Integer.parseInt(cursor.getString(4)));
                    entry.setIfError(Integer.parseInt(cursor.getString(5)));
                    entry.setReapply(Integer.parseInt(cursor.getString(6)));

                    entry.setProfileMethod(Integer.parseInt(cursor.getString(7)));
                    entry.setProfileFile(cursor.getString(8));
                    entry.setProfileData(cursor.getString(9));
                    records.add(entry);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (Exception e){
            records = null;
        }
        return records;
    }

    //Insert a PersistEntry into the data base
    void insertRecord(PersistEntry entry) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Runtime.getRuntime().exec("chmod 770 "+storageDir+File.separator+"persistentXmlRecords").waitFor();
            MxPersistCSPService.executor.runChownCommand("chown system:system ", storageDir + File.separator + "persistentXmlRecords");
            ContentValues values = new ContentValues();
            // The id comes from the entry. The table has no primary key or unique constraint, so
            // inserting a name that already exists adds a second row.
            values.put("id", entry.getRecordId());
            values.put("name", entry.getPersistName());
            values.put("version", entry.getVersion());
            values.put("path", entry.getPath());

            values.put("xmlOrder", entry.getOrder());
            values.put("persistIfError", entry.getIfError());
            values.put("reapply", entry.getReapply());

            values.put("profileMethod", entry.getProfileMethod());
            values.put("profileFile", entry.getProfileFile());
            values.put("profileData", entry.getProfileData());
            // The row id returned by insert is not used, so callers get no sign of whether the row
            // was written.
            db.insert("xmlRecords", null, values);
            db.close();
        }
        catch(Exception e){
            e.getMessage();
        }
    }

    //Update a PersistEntry in the data base
    public int updateRecord(PersistEntry entry) {
        int i = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Runtime.getRuntime().exec("chmod 770 "+storageDir+File.separator+"persistentXmlRecords").waitFor();
            MxPersistCSPService.executor.runChownCommand("chown system:system ", storageDir + File.separator + "persistentXmlRecords");
            ContentValues values = new ContentValues();
            // id is not written, so each matched row keeps its existing id.
            values.put("name", entry.getPersistName());
            values.put("version", entry.getVersion());
            values.put("path", entry.getPath());

            values.put("xmlOrder", entry.getOrder());
            values.put("persistIfError", entry.getIfError());
            values.put("reapply", entry.getReapply());

            values.put("profileMethod", entry.getProfileMethod());
            values.put("profileFile", entry.getProfileFile());
            values.put("profileData", entry.getProfileData());
            // Returns the number of rows whose name matched, 0 if none, and every such row gets
            // the same values. -1 remains only when an exception is caught.
            i = db.update("xmlRecords", values, "name" + " = ?", new String[]{String.valueOf(entry.getPersistName())});
        }
        catch(Exception e){

        }
        return i;
    }
    //Delete a PersistEntry from the database
    public void deleteRecord(PersistEntry entry) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Runtime.getRuntime().exec("chmod 770 "+storageDir+File.separator+"persistentXmlRecords").waitFor();
            MxPersistCSPService.executor.runChownCommand("chown system:system ", storageDir + File.separator + "persistentXmlRecords");
            // Removes every row with the entry's name. The entry's other fields play no part.
            db.delete("xmlRecords", "name" + " = ?",
                    new String[]{String.valueOf(entry.getPersistName())});
            db.close();
        }
        catch(Exception e){

        }
    }

    //Create the table in the data base
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file has no schema yet, on the first
        // open.
        try {
            //Make sure there is a place to store the database file
            File storageDirFile = new File(storageDir);
            // Repeats the constructor's mkdirs, so the table can be created even if the directory
            // was removed in between.
            if(!storageDirFile.exists()) {
                Log.i("MxPersistCSPService", "DatabaseHandler: Making "+storageDir);
                storageDirFile.mkdirs();
            }
            String CREATE_XML_RECORDS_TABLE = "CREATE TABLE " + "xmlRecords" + "("
                    + "id" + " INTEGER," + "name" + " TEXT," + "version" + " TEXT," + "path" + " TEXT,"
                    + "xmlOrder" + " INTEGER"+","+"persistIfError" + " INTEGER" + ","
                    + "reapply" + " INTEGER" + ","
                    + "profileMethod" + " INTEGER" + ","
                    + "profileFile" + " TEXT" + ","
                    + "profileData" + " TEXT"
                    + ")";
            db.execSQL(CREATE_XML_RECORDS_TABLE);
            // Sets mode and then owner on the parent of persistDir, persistDir itself, the journal
            // file and the database file. With the default path, the parent is
            // /enterprise/usr/persist.
            Runtime.getRuntime().exec("chmod 770 " + new File(MxPersistCSPService.persistDir).getParent()).waitFor();
            Runtime.getRuntime().exec("chmod 770 " + MxPersistCSPService.persistDir).waitFor();
            Runtime.getRuntime().exec("chmod 770 " + storageDir + File.separator + "persistentXmlRecords-journal").waitFor();
            Runtime.getRuntime().exec("chmod 770 " + storageDir + File.separator + "persistentXmlRecords").waitFor();
            MxPersistCSPService.executor.runChownCommand("chown system:system ", new File(MxPersistCSPService.persistDir).getParent());
            MxPersistCSPService.executor.runChownCommand("chown system:system ", MxPersistCSPService.persistDir);
            MxPersistCSPService.executor.runChownCommand("chown system:system ", storageDir + File.separator + "persistentXmlRecords-journal");
            MxPersistCSPService.executor.runChownCommand("chown system:system ", storageDir + File.separator + "persistentXmlRecords");

        }
        catch(Exception e){
            e.getMessage();
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        try {
            // Drops and recreates the table, so a version change loses every stored record. Both
            // version numbers are ignored.
            db.execSQL("DROP TABLE IF EXISTS " + "xmlRecords");
            onCreate(db);
        }
        catch(Exception e){
            e.getMessage();
        }
    }
}
