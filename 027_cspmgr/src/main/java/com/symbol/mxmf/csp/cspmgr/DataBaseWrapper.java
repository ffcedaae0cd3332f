/*
 * A SQLiteOpenHelper for cspdata.db that holds one table, CSPTABLE, keyed by characteristic. A
 * static flag records that onCreate has built the table, and callers read it and reset it.
 * Upgrading from an older version drops and rebuilds the table, so all stored rows are lost.
 */
package com.symbol.mxmf.csp.cspmgr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseWrapper extends SQLiteOpenHelper {
	//DB information
	private static final String DATABASE_NAME = "cspdata.db"; 
	//increase version when database is updated
	private static final int DATABASE_VERSION = 7;
	/**
	 * Static, so every helper instance sees the same value.
	 */
	private static boolean CreateDatabase = false;//if true means the database has been created for CSPTABLE
	private static final String TAG = "MxCSPManagerService"; 
	
	//CSP table
	public static final String CSPTABLE = "CSPTABLE";
	
	//Columns in CSPTABLE
	public static final String CSP_ID = "id";
	/**
	 * Primary key: the table holds at most one row per characteristic.
	 */
	public static final String CSP_Characteristic = "characteristic";
	public static final String CSP_Package = "package"; 
	public static final String CSP_Class = "class";
	public static final String CSP_PriorityOrder = "priorityOrder"; 
	public static final String CSP_VersionName = "versionName"; 
	public static final String CSP_Type = "type"; 
	public static final String CSP_EncryptedParm = "EncryptedParm"; 
	public static final String CSP_DsdPath = "dsdpath"; 
	public static final String CSP_DsdFile = "dsdfile"; 
	
	//Table name, key and values
	private static final String DATABASE_CREATE = 
			     "create table " + CSPTABLE + 
			     "(" + CSP_Characteristic + " text primary key, " +
			     CSP_Package + " text not null,  " + 
			     CSP_Class + " text not null, " + 
			     CSP_PriorityOrder + " text , " +
			     CSP_VersionName + " text, " +
			     CSP_Type + " text, " +
			     CSP_EncryptedParm + " text, " +
			     CSP_DsdPath + " text, " +
			     CSP_DsdFile + " text" + 
			     ")"; 
	
	public DataBaseWrapper(Context context) { //constructor
		// Passing null as the factory uses the default cursor. On the first getWritableDatabase,
		// DATABASE_VERSION is compared with the version stored on disk to decide between onCreate
		// and onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "### SQL database. Create DataBase");
		db.execSQL(DATABASE_CREATE);
		// Also set after an upgrade, because onUpgrade calls onCreate. For example, a database
		// stored at version 6 is rebuilt empty and reported as newly created.
		CreateDatabase = true;
	}
	
	public boolean GetCreateDatabase() {
		return CreateDatabase;
	}
	
	public void SetCreateDatabase(boolean val) {
		CreateDatabase = val;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any stored version below 7 takes this path and discards every registered record.
		db.execSQL("DROP TABLE IF EXISTS " + CSPTABLE);
		onCreate(db);
	}
}
