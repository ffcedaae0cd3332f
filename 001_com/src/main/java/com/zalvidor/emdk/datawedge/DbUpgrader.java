/*
 * Brings the DataWedge SQLite tables up to date with the apps on the device and records a schema
 * version in the info table. dwDbUpgrade runs the sequence. It reads the stored version, then adds
 * applist rows linking the camera app's camera activities to the Camera App profile and the
 * home-screen activity to the Launcher profile. For stored versions below 2 it also links the
 * enterprise browser package to the RhoElements profile. Rows are added only where none exists for
 * that package and activity, and only the last step decides the result and whether the stored
 * version is raised to 3.
 */
package com.zalvidor.emdk.datawedge;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;

public class DbUpgrader {
	
	// ================================================================
	// Constants
	// ================================================================
	
	public static boolean DEBUG = true;
	private static final String TAG = DbUpgrader.class.getSimpleName();
	private static final String TABLE_NAME_APPLIST = "applist";
	private static final String TABLE_NAME_PROFILES = "profiles";
	
	private static final String KEY__ID = "_id";
	private static final String KEY_PROFILEID = "profile_id";
	private static final String KEY_ACTIVITY = "activity";
	private static final String KEY_PACKAGENAME = "packagename";
	private static final String KEY_NAME = "name";
	private static final int DW_DB_VERSION_1 = 1;
	/**
	 * Stored versions below this still get the RhoElements applist step in
	 * updateEnterpriseBrowser.
	 */
	private static final int DW_DB_VERSION_2 = 2;
	private static final int DW_DB_VERSION_3 = 3;
	/**
	 * Value written by updateDbVersionNumber; a caller's version at or above it makes that method
	 * write nothing.
	 */
	private static final int LATEST_DB_VERSION = DW_DB_VERSION_3;
	public static final String KEY_DB_VERSION = "db_version";
	
	public static final String LAUNCHER_PROFILE_NAME = "Launcher";
	public static final String EHS_PKG = "com.zalvidor.enterprisehomescreen";
	public static final String EHS_ACT = "com.zalvidor.enterprisehomescreen.HomeScreenActivity";
	public static final String CAMERA_APP_PROFILE_NAME = "Camera App";
	public static final String RHO_PROFILE_NAME = "RhoElements";
	public static final String RHO_PROFILE_PKG = "com.symbol.rhoelements";
	public static final String ENT_BROWSER_PROFILE_PKG = "com.symbol.enterprisebrowser";
	public static final String RHO_PROFILE_ACT = "*";
	/**
	 * Stored as the activity value of an applist row in place of a class name, in the camera and
	 * RhoElements steps.
	 */
	public static final String ALL_ACT_CHAR = "*";
	/**
	 * Camera-app activities whose class name begins with this prefix get their own applist row.
	 */
	public static final String CAMERA_ACTIVITY_FILTER_PREFIX = "com.android.camera";
	
	// ================================================================
	// Public methods
	// ================================================================
	
	/**
	 * Get current database version number from info table
	 * 
	 * @param database
	 * @return dwversion (Zero for invalid)
	 */
	private int getDWDbCurrentVersion(SQLiteDatabase database) {
		
		if (DEBUG) {
			Log.d(TAG, "getDWDbCurrentVersion(.)");
		}
		
		// A null database reads as version 0, the same value returned for a missing or unparsable
		// version row.
		if (database == null) {
			return 0;
		}
		
		dwInfo info = new dwInfo(database);
		Integer dbVersionI = 0;
		dwMiscValue resultValue = info.getParam(database, KEY_DB_VERSION);
		//No version entry stored yet
		if(resultValue == null ){
			return dbVersionI;			
		}
		String dbVersion = resultValue.getParamValue();
		// The stored text is trimmed and parsed; for example " 2 " gives 2, while "two" throws
		// NumberFormatException, which is caught so the method returns 0.
		if (dbVersion != null) {
			dbVersion = dbVersion.trim();
			//Check if it is a parsable string
			try {
				dbVersionI = Integer.parseInt(dbVersion);
			} catch (RuntimeException re){
				if(DEBUG){
					re.printStackTrace();
				}
			}
		}
		return dbVersionI;
	}
	
	/**
	 * Updates db_version key in info table with the latest version number
	 * 
	 * @param database
	 * @param versionInDatabase
	 * @return updated success or not
	 */
	public boolean updateDbVersionNumber(SQLiteDatabase database, int versionInDatabase) {
		
		if(DEBUG){
			Log.d(TAG, "updateDbVersionNumber(..)");
		}
		
		// Nothing is written when the caller's version is already 3 or more, so the method returns
		// false in that case even though the table is current.
		if (versionInDatabase >= LATEST_DB_VERSION) {
			if(DEBUG){
				Log.d(TAG, "Version in db is no less than the version in code");
			}			
			return false;
		}
		
		//inserting done as fallbacks. 
		dwInfo info = new dwInfo(database);
		ContentValues infoRecord = new ContentValues();
		// The row always receives LATEST_DB_VERSION rather than versionInDatabase; for example a
		// stored 1 becomes 3, passing over 2.
		infoRecord.put("param_id", KEY_DB_VERSION);
		infoRecord.put("param_value", LATEST_DB_VERSION);
		
		// Tries to update the existing db_version row first and falls back to inserting it when no
		// row matched, as on the first upgrade of a database with no version row.
		int rowsAffected = database.update("info", infoRecord,
				"param_id" + "=?", new String[] {KEY_DB_VERSION});
		boolean result = false;
		if (rowsAffected > 0) {
			result = true;
			if(DEBUG){
				Log.d(TAG, "update success");
			}				
		}else{ //inserting new 
			if(DEBUG){
				Log.d(TAG, "inserting as new");
			}	
			// SQLiteDatabase.insert returns -1 on failure, so any returned row id counts as
			// success.
			result = database.insert("info", null, infoRecord) > -1;
			if(result){
				result = true;
				if(DEBUG){
					Log.d(TAG, "inserting success");
				}	
			}else{
				if(DEBUG){
					Log.e(TAG, "inserting failed");
				}				
			}
		}
		return result;
	}

	/**
	 * Updates DW database for version dependency.
	 * 
	 * @param context
	 * @param database
	 * @return result of the enterprise browser update
	 */
	public boolean dwDbUpgrade(Context context, SQLiteDatabase database) {
		if(DEBUG){
			Log.d(TAG, "dwDbUpgrade(..)");
		}
		// Starts true and ends as the RhoElements step's result; the camera and launcher steps do
		// not affect it, and their failures show only in the debug log.
		boolean success = true;
		
		// Read before any step runs, so every step and the final version write see the version
		// stored at the start of this call.
		int dbVersionNumber = getDWDbCurrentVersion(database);
		
		// 1. Camera
		updateApplistForCameraApp(context, database);
		
		// 2. Launcher
		updateEHSInfo (database);
		
		// 3. RhoElements [version 2]
		boolean rhoUpdateSuccess = updateEnterpriseBrowser(database, dbVersionNumber);
		
		if(success){
			success = rhoUpdateSuccess;
		}
		// Runs last, and only when the steps above succeeded. Once the stored version reaches 2 or
		// more, later runs skip the RhoElements step.
		if(success){
			updateDbVersionNumber(database, dbVersionNumber);
		}
		
		return success;
	}
	
	/**
	 * This api is used to inform when the database is fully upgraded.
	 * if some data required extra manipulation then handle this method. 
	 * 
	 * @param context
	 * @param database
	 * @param dbVersion
	 * @return
	 */
	public boolean dwDbUpgrade2(Context context, SQLiteDatabase database, int dbVersion){
		// Returns false for every input; none of the arguments is read.
		boolean success = false;
		if(DEBUG){
			Log.d(TAG, "dwDbUpgrade2(...)");
		}
		return success;
	}
	
	// ================================================================
	// Private methods
	// ================================================================
	//Registers the camera app's camera activities and "*" under the Camera App profile.
	private void updateApplistForCameraApp(Context context, SQLiteDatabase database){
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		PackageInfo pkgInfo = null;
		String selectedPackage = "";
		// Finds the package that handles the image-capture intent; if none does, resolveActivity
		// returns null and the resulting exception is caught, leaving pkgInfo null so the method
		// only logs.
		try{
			selectedPackage = intent.resolveActivity(pm).getPackageName();
			if(DEBUG){
				Log.d(TAG, "Package:" + selectedPackage);
			}
			// GET_ACTIVITIES makes the returned PackageInfo include the package's activity list.
			pkgInfo = pm.getPackageInfo(selectedPackage, PackageManager.GET_ACTIVITIES);
		}catch(Exception e){
			if(DEBUG){
				e.printStackTrace();
			}
		}
		if(pkgInfo != null) {
			// Without a Camera App profile row nothing is written.
			String profileIDCamApp = getProfileIDByName(database, CAMERA_APP_PROFILE_NAME);
			if(profileIDCamApp != null){
				ActivityInfo[] actInfoArray = pkgInfo.activities;
				ActivityInfo actInfoALL = new ActivityInfo();
				actInfoALL.name = ALL_ACT_CHAR;
				//"ALL_ACT_CHAR" is appended after the package's own activities
				ActivityInfo[] tmpActInfoArray = actInfoArray;
				// Copies the activities into an array one slot longer and puts the "*" entry last;
				// for example two activities give a three-element array.
				actInfoArray = new ActivityInfo[tmpActInfoArray.length + 1];
				for(int i = 0; i< tmpActInfoArray.length; i++){
					actInfoArray[i] = tmpActInfoArray[i];
				}
				actInfoArray[actInfoArray.length - 1] = actInfoALL;
				try{
					// All inserts for the camera app share one transaction: if the loop throws,
					// setTransactionSuccessful is skipped and endTransaction rolls back every row
					// added so far.
					database.beginTransaction();
					for (ActivityInfo ai : actInfoArray) {
						String activityName = ai.name;
						// Example: for activities com.android.camera.CameraActivity and a class
						// named Settings, plus "*", rows are considered for the first and for "*",
						// while Settings is only logged.
						if(activityName.equals(ALL_ACT_CHAR) || activityName.startsWith(CAMERA_ACTIVITY_FILTER_PREFIX)){
							HashMap<String, ContentValues> listOfApplistRecords = 
								getAppListByPackageNameAndActivity(database, selectedPackage, activityName);
							// An existing row for this package and activity, under any profile, is
							// left as is; only missing pairs get a new row for the Camera App
							// profile.
							if((listOfApplistRecords != null) 
									&& (listOfApplistRecords.size() > 0)){
								if(DEBUG){
									Log.d(TAG, "package \"" + selectedPackage + 
											"\" & activity \"" + activityName + "\" has a profile");
								}
							}else{
								if(DEBUG){
									Log.d(TAG, "package \"" + selectedPackage + 
											"\" & activity \"" + activityName + "\" is new");
								}
								setActivityForPackage(database, selectedPackage, activityName, profileIDCamApp);
							}
						}else{
							if(DEBUG){
								Log.d(TAG, "activity \"" + activityName + 
										"\" is not camera type");
							}
						}
					}
					database.setTransactionSuccessful();
					if(DEBUG){
						Log.d(TAG, "CameraApp update transaction successful");
					}						
				}catch (Exception e) {
					if(DEBUG){
						e.printStackTrace();
					}
				}finally{
					database.endTransaction();
				}
			}else{
				if(DEBUG){
					Log.w(TAG, "Cannot find the Camera App profile id");
				}									
			}
		}else{
			if(DEBUG){
				Log.d(TAG, "Query for the package information of camera app retunred null");
			}					
		}
	}
	
	//Helper class method
	private boolean updateEHSInfo (SQLiteDatabase database)
	{
		if(DEBUG){
			Log.d(TAG, "updateEHSInfo(.)");
		}
		String profileIDLauncher = getProfileIDByName(database, LAUNCHER_PROFILE_NAME);
		String pkg = EHS_PKG;
		String act = EHS_ACT;
		// Stays false when a row for the home-screen package and activity already exists under any
		// profile; becomes true only when setActivityForPackage writes one.
		boolean updated = false;
		HashMap<String, ContentValues> listOfApplistRecords = 
			getAppListByPackageNameAndActivity(database, pkg, act);
		if((listOfApplistRecords != null) 
				&& (listOfApplistRecords.size() > 0)){
			if(DEBUG){
				Log.d(TAG, "package \"" + pkg + "\" & activity \"" + act + "\" has a profile");
			}
		}else{
			if(DEBUG){
				Log.d(TAG, "package \"" + pkg + "\" & activity" + "\"" + act + "\" is new");
			}
			updated = setActivityForPackage(database, pkg, act, profileIDLauncher);
		}
		return updated;
	}
	
	private boolean updateEnterpriseBrowser(SQLiteDatabase database, int dbVersion) {
		if(DEBUG){
			Log.d(TAG, "updateEnterpriseBrowser(..)");
		}
		boolean success = false;
		// Runs only for stored versions below 2 (0 for a missing or unreadable row); from 2 upward
		// it reports success without touching the table, which lets dwDbUpgrade raise the version.
		if(dbVersion < DW_DB_VERSION_2){
			String profileIDRhoElements = getProfileIDByName(database, RHO_PROFILE_NAME);
			// A missing RhoElements profile returns false, so dwDbUpgrade leaves the stored
			// version alone and this step is tried again on the next call.
			if(profileIDRhoElements != null){
				HashMap<String, ContentValues> listOfApplistRecords = 
					getAppListByPackageNameAndActivity(database, RHO_PROFILE_PKG, RHO_PROFILE_ACT);
				// The existence check looks at the RhoElements package, while a missing row is
				// filled in for the enterprise browser package under the RhoElements profile id.
				if((listOfApplistRecords != null) 
						&& (listOfApplistRecords.size() > 0)){
					if(DEBUG){
						Log.d(TAG, "package \"" + RHO_PROFILE_PKG + "\" & activity \"" + RHO_PROFILE_ACT + "\" has a profile");
					}
					success = true;
				}else{
					if(DEBUG){
						Log.d(TAG, "package \"" + RHO_PROFILE_PKG + "\" & activity \" " + RHO_PROFILE_ACT +" \" is new");
					}
					//Changing RHO_PROFILE_PKG to ENT_BROWSER_PROFILE_PKG here.
					success = setActivityForPackage(database, ENT_BROWSER_PROFILE_PKG, RHO_PROFILE_ACT, profileIDRhoElements);		
				}
			}else{
				if(DEBUG){
					Log.d(TAG, "Cannot find the RhoElements profile id");
				}									
			}
		}else{
			if(DEBUG){
				Log.d(TAG, "database is up-to-date 2");
			}
			success = true;
		}
		return success;
	}
	
	/**
	 * This is used for getting list of profile ids and associated activities and package names for the input package name and activity
	 * 
	 * @param database
	 * @param packageName
	 * @param activityName
	 * @return list of profile ids along with their activities and package name
	 */
	public HashMap<String, ContentValues> getAppListByPackageNameAndActivity(SQLiteDatabase database, 
			String packageName, String activityName) {
		if(DEBUG){
			Log.d(TAG, "Package,Activity->"+packageName+","+activityName);
		}					
		
		HashMap<String, ContentValues> valueList = new HashMap<String, ContentValues>();
		
		// A null or empty package name returns an empty map without querying, which callers read
		// the same as no matching rows.
		if (packageName == null || packageName.isEmpty()){
			return valueList;
		}
		
		Cursor cursor = null;
		try {
			String selection = KEY_PACKAGENAME + "=?" + " AND " + KEY_ACTIVITY + "=?";
			// Matches rows on both package name and activity exactly, so a "*" activity row
			// matches only a query for "*" itself.
			cursor = database.query(
					TABLE_NAME_APPLIST, new String[] {
							KEY__ID, KEY_PROFILEID,
							KEY_ACTIVITY, KEY_PACKAGENAME },
					selection, new String[] { packageName, activityName }, null,
					null, null);

			int columnID = cursor.getColumnIndexOrThrow(KEY__ID);
			int profileIdColumn = cursor.getColumnIndexOrThrow(KEY_PROFILEID);
			String _id;
			String pid;
			
			if ((cursor != null) && cursor.moveToFirst()) {
				ContentValues proflieRecord;
				int count = 0;
				do {
					++count;
					proflieRecord = new ContentValues();

					// Ids are read as integers and stored as strings; the map key is the row's
					// _id, so each applist row appears once, and activity and package are taken
					// from the arguments rather than the cursor.
					_id = "" + cursor.getInt(columnID);
					pid = "" + cursor.getInt(profileIdColumn);

					proflieRecord.put(KEY__ID, _id);
					proflieRecord.put(KEY_PROFILEID, pid);
					proflieRecord.put(KEY_ACTIVITY, activityName);
					proflieRecord.put(KEY_PACKAGENAME, packageName);
					valueList.put(_id, proflieRecord);

				} while (cursor.moveToNext());

				if(DEBUG){
					Log.d(TAG, "" + count + " records retrieved" );
				}					
			} else if(DEBUG){	
				Log.d(TAG, "No records found" );
			}

		} catch (Exception e) {

			// Any query error is logged only when DEBUG is set; the map built so far, possibly
			// empty, is still returned.
			if(DEBUG){
				Log.e(TAG, "Exception:", e);
			}			

		} finally {
			// Closed in finally so the cursor is released on both the normal and the exception
			// path.
			if (cursor != null) {
				cursor.close();
			}
		}

		return valueList;
	}
	
	/**
	 * setActivityForPackage
	 * if there is a record for the specified package, 
	 * it is updated.
	 * if not, add new record
	 */
	public Boolean setActivityForPackage(SQLiteDatabase database, String packagename, 
			String activityname, String profileid) {
		if(DEBUG){
			Log.d(TAG, "Package,Activity,ProfileID->"+packagename+","+activityname +","+profileid);
		}						
		ContentValues values = new ContentValues();
		values.put(KEY_PACKAGENAME, packagename);
		values.put(KEY_ACTIVITY, activityname);
		values.put(KEY_PROFILEID, profileid);
		// The update matches only a row whose package, activity and profile already equal the new
		// values, so it rewrites identical data and acts as an existence check; a row for the same
		// package and activity under another profile is not changed, and a second row is inserted
		// instead.
		int rowsAffected = database.update(TABLE_NAME_APPLIST, values, 
				KEY_PACKAGENAME + "=? AND " + KEY_ACTIVITY + "=? AND " + KEY_PROFILEID + "=?",
				new String[] {packagename, activityname, profileid});
			
		boolean updateSuccess = rowsAffected > 0;
		
		if (updateSuccess) {
			if(DEBUG && updateSuccess){
				Log.d(TAG, "update success");
			}					
			return true;
		}
		
		if(DEBUG){
			Log.d(TAG, "inserting new");
		}											
		// insert returns the new row id, or -1 on failure, which maps to false.
		return database.insert(TABLE_NAME_APPLIST, null, values) > -1;
	}
	
	/**
	 * Get profile id from name of profile.
	 * 
	 * @param database
	 * @param profileName The name of profile.
	 * @return The id of profile.
	 */
	public String getProfileIDByName(SQLiteDatabase database,
			String profileName) {
		if(DEBUG){
			Log.d(TAG, "getProfileIDByName(..)");
		}						
					
		String pid = null;
		Cursor cursor = null;
		try {
			String selection = KEY_NAME + "=? ";
			// Looks up profiles by exact name; when several rows share the name, only the first
			// returned row's _id is used.
			cursor = database.query(
					TABLE_NAME_PROFILES, new String[] {
							KEY__ID, KEY_NAME }, selection,
					new String[] { profileName }, null, null, null);

			int columnID = cursor.getColumnIndexOrThrow(KEY__ID);
			String _id = "";

			if ((cursor != null) && cursor.moveToFirst()) {
				// The integer id is returned as a decimal string, for example 4 becomes "4", ready
				// to store in applist.profile_id.
				_id = "" + cursor.getInt(columnID);
				pid = _id;
				if(DEBUG){
					Log.d(TAG, "_id " + _id + " retrieved for " + profileName );
				}									
			} else {
				if(DEBUG){
					Log.w(TAG, "Unable to query "+profileName+"'s _id" );
				}									
				pid = null;
			}
		} catch (Exception e) {
			// Any exception leaves pid null, so callers see the same result as for an unknown
			// profile name.
			if(DEBUG){
				Log.e(TAG, "Exception:", e);
			}					
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
			
		return pid;
	}
}
