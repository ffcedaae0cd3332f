/*
 * Presents a settings screen whose two checkboxes read and write rows of a "settings" table
 * through getParamValue and setParamValue, and whose five clickable entries start database
 * import/export, single-profile import/export and a restore-defaults request. The screen is built
 * only inside onServiceConnected, so mService is already set before any listener can run.
 * Whole-database import and export copy the file with FileChannel.transferFrom directly in the
 * picker callbacks. Profile import and export instead run in AsyncTask subclasses, which report
 * back with a toast. After a successful import, the database is reopened, the scanner plugin table
 * is corrected and the service is told the profiles changed.
 */
package com.zalvidor.emdk.datawedge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.emdk.datawedge.picker.FilePickerDialog;
import com.zalvidor.emdk.datawedge.picker.FolderPickerDialog;
import com.zalvidor.emdk.datawedge.plugins.IPOutputPlugin;
import com.zalvidor.emdk.datawedge.plugins.IntentPlugin;
import com.zalvidor.emdk.datawedge.plugins.KeystrokePlugin;
import com.zalvidor.emdk.datawedge.plugins.MSRPlugin;
import com.zalvidor.emdk.datawedge.plugins.SSBPlugin;
import com.zalvidor.emdk.datawedge.plugins.ScannerPlugin;
import com.zalvidor.emdk.datawedge.plugins.dwActionsDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwCriteriaDeviceSettings;
import com.zalvidor.emdk.datawedge.plugins.dwMSRPrefs;
import com.zalvidor.emdk.datawedge.plugins.dwPrefsDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwSSBPrefs;
import com.zalvidor.emdk.datawedge.plugins.dwScannerDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwScannerPrefs;
import com.zalvidor.emdk.datawedge.plugins.dwScannerPrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;

/**
 * The preferences here are created with setPersistent(false), so their stored state lives only in
 * the app's own "settings" table, not in the framework's shared preferences.
 */
public class dwSettings extends PreferenceActivity 
{
	/**
	 * Process-wide flag read by this class's logging; setDebugLoggingEnabled overwrites it
	 * together with the flags of many other classes.
	 */
	public static boolean DEBUG = false;
	private static final String TAG = dwSettings.class.getSimpleName();
	
	private SQLiteDatabase database = null;
	private dwDatabaseHelper dbHelper = null;  
	
    private ProgressDialog progressDialog;
    private Integer exportProfileListIndex = 0;  // Index of the profile selected for export, for persisting between dialog showings
	
	/**
	 * Column names of the "settings" table: rows are found by KEY_PARAM_ID, the stored text is in
	 * KEY_PARAM_VALUE, and updates target a row by KEY_ROWID.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_PARAM_ID = "param_id";
	public static final String KEY_PARAM_VALUE = "param_value";
	
	/**
	 * Preference keys compared in the click listener to decide which dialog to open.
	 */
	public static final String KEY_IMPORT ="import";
	public static final String KEY_EXPORT ="export";
	public static final String KEY_IMPORT_PROFILE ="import_profile";
	public static final String KEY_EXPORT_PROFILE ="export_profile";
	public static final String KEY_RESTORE = "restore_defaults";
	
    public static final String PLUGIN_ID = "settings";

    /**
     * Each of these strings is both a checkbox key and the param_id of its row in the "settings"
     * table.
     */
    public static final String SETTINGS_DW_ENABLE = "dw_enabled";
	public static final String SETTINGS_DW_LOGGING_ENABLE = "dw_logging_enabled";
	
	public static final String sdCardPath = "/sdcard/";
	/**
	 * Substituted for the location in exportDB and importDB when the location equals the localized
	 * enterprise location string.
	 */
	public static final String enterprisePath =dwDatabaseHelper.ENTERPRISE + "/datawedge/";
	
	public static final String dbExtention = ".db";
	
	/**
	 * Used by the profile export task to build the file name shown in its toast, e.g. profile
	 * "Main" gives "dwprofile_Main.db".
	 */
	public static final String profileFilePrefix = "dwprofile_"; 
	public static final String profileFileExtension = ".db";
	public static final String journalFileExtension = ".db-journal";

    /**
     * Returning true lets the checkbox take the new value; a key other than the two handled here
     * returns false, so that checkbox would not change.
     */
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener()
	{
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue )
		{
			boolean status = false;
            if (preference.getKey().equals(SETTINGS_DW_ENABLE))
            {            			
                // CheckBoxPreference delivers its new value as a Boolean, so the cast holds for
                // this key; the service status is set before the scan wedge state is switched.
                if ((Boolean) newValue)
                {
                    mService.setStatus(dwCommanderStatus.dwStatus.dw_enabled_permanently);
                }
                else
                {
                	mService.setStatus(dwCommanderStatus.dwStatus.dw_disabled_permanently);
                }                
                mService.setScanWedgeState((Boolean) newValue);
                // Boolean.toString stores exactly "true" or "false", which is the form
                // createPreferenceHierarchy compares against.
                setParamValue(preference.getKey(), newValue.toString());
                status = true;
            }
            else if (preference.getKey().equals(SETTINGS_DW_LOGGING_ENABLE))
            {            	
                // The value is stored before the flag is applied, and both branches accept the
                // change; only the flag passed to setDebugLoggingEnabled differs.
                setParamValue(preference.getKey(), newValue.toString());
                if (Boolean.parseBoolean(newValue.toString()))
                {
                	status = true;
                	dwSettings.setDebugLoggingEnabled(true);
                }
                else
                {
                	status = true;
                	dwSettings.setDebugLoggingEnabled(false);
                }
            }
			return status;
		}
	};

    /**
     * The five keys are distinct, so at most one of the independent checks matches a click. The
     * matched entry opens its dialog, and the method returns false in every case.
     */
    private Preference.OnPreferenceClickListener OnPreferenceClickListener = new Preference.OnPreferenceClickListener()
	{
		@Override
		public boolean onPreferenceClick(Preference preference)
		{
            if (preference.getKey().equals(KEY_RESTORE))
            {
            	confirmRestore();
            }
            if (preference.getKey().equals(KEY_IMPORT))
            {
            	importDialog();
            }
            if (preference.getKey().equals(KEY_EXPORT))
            {
            	exportDialog();
            }
            if (preference.getKey().equals(KEY_IMPORT_PROFILE))
            {
            	importProfileDialog();
            }
            if (preference.getKey().equals(KEY_EXPORT_PROFILE))
            {
            	exportProfileDialog();
            }
            
			return false;
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setTitle(getString(R.string.dw_settings));

        // The helper is a shared instance; the opened handle is kept in the database field that
        // getParamValue and setParamValue query.
        dbHelper = dwDatabaseHelper.getInstance(this);
    	database = dbHelper.openDataBase();    
    	
        // Built once and reused by every profile export task, which shows it before the copy and
        // hides it afterwards.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.settings_export_profile_exporting));
        progressDialog.setMessage(getString(R.string.settings_export_profile_pleasewait));
        progressDialog.setIndeterminate(true); 
        progressDialog.setCancelable(false);
    	
    	// Binding completes asynchronously, so no preference screen exists when onCreate returns;
    	// it is attached in onServiceConnected.
    	doBindService();    	 
    }
    
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The progress dialog is dismissed and the service unbound as the activity is destroyed.
		progressDialog.dismiss();
		doUnbindService();
	}	
	    
    @Override
    protected void onStart()
    {
        super.onStart();
    }

	/**
	 * Called only from onServiceConnected. It reads the current values from the "settings" table
	 * and uses them as each checkbox's default. Since the checkboxes are not persistent, that
	 * default becomes their initial checked state.
	 */
	@SuppressWarnings("deprecation")
	private PreferenceScreen createPreferenceHierarchy() 
    {        
        // Root
        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
        
    	// DW Enabled
		CheckBoxPreference checkBoxPref = new CheckBoxPreference(this);	
		checkBoxPref.setKey(SETTINGS_DW_ENABLE);
		checkBoxPref.setTitle( R.string.settings_dw_enabled );
		checkBoxPref.setSummary( R.string.settings_dw_enabled_summary );
		checkBoxPref.setPersistent(false);
		checkBoxPref.setOnPreferenceChangeListener(onPreferenceChangeListener);        
        String param_value = getParamValue(SETTINGS_DW_ENABLE);
        // Only the exact text "true" checks the box; a missing row (null) or any other text leaves
        // it unchecked.
        if ((param_value != null) && (param_value.equals("true")))
            checkBoxPref.setDefaultValue(true);
        else
            checkBoxPref.setDefaultValue(false);            
        
        root.addPreference(checkBoxPref);
		
		// DW Logging Enabled
		checkBoxPref = new CheckBoxPreference(this);	
		checkBoxPref.setKey(SETTINGS_DW_LOGGING_ENABLE);
		checkBoxPref.setTitle( R.string.settings_dw_logging_enabled );
		checkBoxPref.setSummary( R.string.settings_dw_logging_enabled_summary );
		checkBoxPref.setPersistent(false);	
		checkBoxPref.setOnPreferenceChangeListener(onPreferenceChangeListener);        
        param_value = getParamValue(SETTINGS_DW_LOGGING_ENABLE);
        boolean bVal = false;
        // parseBoolean ignores case, so "TRUE" also enables logging here, unlike the exact
        // comparison used for the enable flag above.
        if ((param_value != null) && (Boolean.parseBoolean(param_value)))
        	bVal = true;        	
            
        checkBoxPref.setDefaultValue(bVal);
		// Opening the settings screen applies the stored logging choice to all flags at once, even
		// before the user touches the checkbox.
		setDebugLoggingEnabled(bVal);
        
        root.addPreference(checkBoxPref);
 
        // Import
        PreferenceScreen prefScreen = this.getPreferenceManager().createPreferenceScreen(this);
        prefScreen.setKey(KEY_IMPORT);
        prefScreen.setTitle(R.string.settings_import);
        prefScreen.setSummary(R.string.settings_import_summary);
        prefScreen.setOnPreferenceClickListener(OnPreferenceClickListener);
        root.addPreference(prefScreen);
        
        // Export
        prefScreen = this.getPreferenceManager().createPreferenceScreen(this);
        prefScreen.setKey(KEY_EXPORT);
        prefScreen.setTitle(R.string.settings_export);
        prefScreen.setSummary(R.string.settings_export_summary);
        prefScreen.setOnPreferenceClickListener(OnPreferenceClickListener);
        root.addPreference(prefScreen);
        
        // Import Profile
        prefScreen = this.getPreferenceManager().createPreferenceScreen(this);
        prefScreen.setKey(KEY_IMPORT_PROFILE);
        prefScreen.setTitle(R.string.settings_import_profile);
        prefScreen.setSummary(R.string.settings_import_profile_summary);
        prefScreen.setOnPreferenceClickListener(OnPreferenceClickListener);
        root.addPreference(prefScreen);
        
        // Export Profile
        prefScreen = this.getPreferenceManager().createPreferenceScreen(this);
        prefScreen.setKey(KEY_EXPORT_PROFILE);
        prefScreen.setTitle(R.string.settings_export_profile);
        prefScreen.setSummary(R.string.settings_export_profile_summary);
        prefScreen.setOnPreferenceClickListener(OnPreferenceClickListener);
        root.addPreference(prefScreen);        
        
        // Restore Defaults
        prefScreen = this.getPreferenceManager().createPreferenceScreen(this);
        prefScreen.setKey(KEY_RESTORE);
        prefScreen.setTitle(R.string.settings_restore);
        prefScreen.setSummary(R.string.settings_restore_summary);
        prefScreen.setOnPreferenceClickListener(OnPreferenceClickListener);
        root.addPreference(prefScreen);        

        return root;
    }
    
    /**
     * Shows a yes/no confirmation. This method changes no data itself; a yes only sets the result
     * code and closes the activity, and a no does nothing.
     */
    private void confirmRestore()
    {
    	AlertDialog.Builder confirm = new AlertDialog.Builder(this);
    	confirm.setTitle(R.string.settings_restore);
    	confirm.setMessage(R.string.settings_restore_ru_sure);
    	confirm.setPositiveButton(R.string.alert_dialog_yes, 
    		new DialogInterface.OnClickListener()
    		{
    			@Override
    			public void onClick(DialogInterface dialog, int whichButton)
    			{
    				// Tell the caller that restoring the defaults was requested
    				setResult(R.id.settings_restore_defaults_clicked);
    				// Close the settings screen
    				finish();
    			}
    		}
    	);
    	confirm.setNegativeButton(R.string.alert_dialog_no, 
    		new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int whichButton)
    			{
    			}
    		}
    	);
    	confirm.show();
    }
	
	/**
	 * Shows the import profile from file dialog
	 */
	private void importProfileDialog()
	{
		String title = getString(R.string.settings_import_profile_from);
		// The callback receives the chosen file path despite its name. Only an existing regular
		// file is imported, and it is passed as parent folder plus name, so the task takes its
		// two-argument branch.
		FilePickerDialog filePicker = new FilePickerDialog(this, title, 
				new FilePickerDialog.FileDialogListener()
				{
					public void onChosenDir(String chosenFile)
					{						
						File file = new File(chosenFile);
						if (file.exists() && file.isFile())
						{
							new importProfileFileAS().execute(file.getParent(), file.getName());															
						}
					}
				}
		);
		
		// Limits the listed files to those accepted by the profile name filter.
		filePicker.setFileFilter(dwDatabaseHelper.profileNameFilter);		
		
		// Exclude the autoimport folder from the file picker
	    String autoImportFilePath = dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER;		
		// Cutting at the last "/" drops the final path segment, e.g. "/a/b/c" becomes "/a/b" and
		// "/a/b/" becomes "/a/b". That folder is then hidden from the picker.
		filePicker.addToExcludeList(autoImportFilePath.substring(0, autoImportFilePath.lastIndexOf("/")));	    		
		 
		// Browsing starts at the external storage root.
		filePicker.chooseFile(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
	
	/**
	 * Shows the export profile to file dialog
	 */
	private void exportProfileDialog()
	{
    	// Needs the external storage root to exist. Without it, the dialog only shows a "no
    	// location" message with an OK button; with it, the dialog offers a single-choice list of
    	// editable profiles plus a target folder.
    	final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
    	File fsd = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    	if (fsd.exists())
    	{
	    	final String title = getString(R.string.settings_export_profile_to);
	        // This local profiles adapter shadows the dwDatabaseHelper field of the same name
	        // inside this block.
	        dwProfilesDbAdapter dbHelper = dwProfilesDbAdapter.getInstance(this);
	        dbHelper.open();
	        final Cursor cursor = dbHelper.fetchAllEditableProfiles();	        
	        // Column 1 of each row is taken as the profile name. On an empty cursor the loop runs
	        // zero times and items has length 0.
	        final String[] items = new String[cursor.getCount()];
	        cursor.moveToFirst();
	        for (int i = 0; i < cursor.getCount(); i++)
	        {
		        items[i] = cursor.getString(1);
		        cursor.moveToNext();
	        }        
	        cursor.close();
	        // exportProfileListIndex is reused from the last showing; if the profile list has
	        // shrunk since then, it is reset to the first entry.
	        if (exportProfileListIndex >= items.length)
	        	exportProfileListIndex = 0;
	        // The clicked position is kept in the field, so the next showing of the dialog
	        // preselects the same profile.
	        dlg.setSingleChoiceItems(items, exportProfileListIndex, 
	    		    new DialogInterface.OnClickListener() 
	                {
	                    public void onClick(DialogInterface dialogInterface, int item)
	                    {    	                    	
	                        exportProfileListIndex = item;
	                    }
	                }
	            );

	    	// Compose the custom dialog title
	        LinearLayout titleLayout = new LinearLayout(this);
	        titleLayout.setOrientation(LinearLayout.VERTICAL);

	        TextView titleView = new TextView(this);	        
	        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	        													 ViewGroup.LayoutParams.WRAP_CONTENT));
	        titleView.setTextAppearance(this, android.R.style.TextAppearance_Large);
	        titleView.setText(title);
	        titleLayout.addView(titleView);

	        // The only carrier of the target folder: it starts at the storage root, the Browse
	        // picker overwrites it, and the Export button reads it back.
	        final TextView pathView = new TextView(this);	        
	        pathView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
	        													ViewGroup.LayoutParams.WRAP_CONTENT));
	        pathView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
	        pathView.setTextAppearance(this, android.R.style.TextAppearance_Large);
	        pathView.setTextColor(getResources().getColor(android.R.color.black));
	        pathView.setGravity(Gravity.CENTER_VERTICAL);	        
	        pathView.setText(Environment.getExternalStorageDirectory().getAbsolutePath());
	        titleLayout.addView(pathView);

	        Button newDirButton = new Button(this);
	        newDirButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
	        													    ViewGroup.LayoutParams.WRAP_CONTENT));
	        newDirButton.setText("Browse");	        
	        newDirButton.setOnClickListener(new View.OnClickListener()
	        {
	        	public void onClick(View v)
	        	{
	        		// Uses the builder's context for the nested picker. The same autoimport folder
	        		// exclusion applies to it as to the other pickers.
	        		FolderPickerDialog folderPicker = new FolderPickerDialog(dlg.getContext(), title, true,
	        				new FolderPickerDialog.FolderDialogListener()
	        				{
	        					public void onChosenDir(String chosenDir)
	        					{
	        						pathView.setText(chosenDir);
	        					}
	        				}
	        		);
	        		// Exclude the autoimport folder from the folder picker
	        		String autoImportFilePath = dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER;
	        		
	        		folderPicker.addToExcludeList(autoImportFilePath.substring(0, autoImportFilePath.lastIndexOf("/")));
	        		
	        		folderPicker.chooseDir(Environment.getExternalStorageDirectory().getAbsolutePath());
	        	}
	        });
	        titleLayout.addView(newDirButton);	        	        
	        
    	    dlg.setCustomTitle(titleLayout);
    	    
			// With no editable profiles, items is empty and index 0 fails the bounds check, so
			// pressing Export does nothing.
			dlg.setPositiveButton(R.string.alert_dialogbtn_export, 
	    		    new DialogInterface.OnClickListener()
	    		    {
	    		    	public void onClick(DialogInterface dialog, int whichButton)
	    		    	{
	    		    		String exportDir = pathView.getText().toString();	    		    		
	    		    		dialog.dismiss();

	    		    		// Export the profile in the background while the progress dialog is shown
	    		    		if (exportProfileListIndex < items.length)
	    		    			new exportProfileToFileAS().execute(exportDir, items[exportProfileListIndex]);	    		        	
	    		        }
	    		    }
	    		);
	 
			dlg.setNegativeButton(R.string.alert_dialog_cancel, 
	    			new DialogInterface.OnClickListener()
	    			{
	    			public void onClick(DialogInterface dialog, int whichButton)
	    			{
	    			}
	    		}
			    		);
    	    }
    	    else
    	    {
    	    	// Shown when the external storage root does not exist.
    	    	dlg.setMessage(R.string.settings_export_location_none);
    	    	dlg.setNegativeButton(R.string.alert_dialog_ok, 
    	    		new DialogInterface.OnClickListener()
    	    		{
    	    			public void onClick(DialogInterface dialog, int whichButton)
    	    			{
    	    			}
    	    		}
    	    	);    	    	
    	    }
		dlg.show();
	}
	
	/**
	 * Takes either (folder, file name) or just (file name) as arguments. The fields keep them so
	 * onPostExecute can append the source to its toast.
	 */
	private class importProfileFileAS extends AsyncTask<String, Void, Boolean>
	{
		private String dir = "";
		private String fileName = "";
		
		@Override
		protected Boolean doInBackground(String... args) 
		{
			Boolean result = false;
			if (args.length > 1)
			{
				dir = args[0];
				fileName = args[1];
				result = dwDatabaseHelper.importProfileFromFilePath(dir, fileName);				
			}
			else
			{
				fileName = args[0];
				// With a single argument, the import goes through the helper's SD card variant.
				result = dwDatabaseHelper.importProfileFromSDCard(fileName);				
			}
			return result;
		}
			    
		@Override
	    protected void onPostExecute(Boolean result)
		{		
			String msg;
			if (result)
			{
		    	// Update profiles data with directly imported profile
		    	database = dbHelper.openDataBase();
		    	dbHelper.correctScannerPluginTable(database);
				mService.onProfileChanged();
				msg = getString(R.string.settings_import_message_done);				
			}
			else
			{
				msg = getString(R.string.settings_import_message_fail);
			}
			
			// E.g. folder "/storage/x" and file "dwprofile_A.db" append
			// "\n/storage/x/dwprofile_A.db" to the message; with no folder, only the file name is
			// appended.
			if (dir.length() > 0)
				msg += "\n" + dir + "/" + fileName;
			else
				msg += "\n" + fileName;
				
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}
    }
	
	/**
	 * Takes either (folder, profile name) or just (profile name) and calls the matching
	 * exportProfileDB overload. The shared progressDialog covers the background copy.
	 */
	private class exportProfileToFileAS extends AsyncTask<String, Void, Boolean>
	{
		String profileName = "";
		String exportDir = "";
		
		@Override
		protected Boolean doInBackground(String... args) 
		{
			Boolean result = false;
			if (args.length > 1)
			{
				exportDir = args[0];
				profileName = args[1];
				result = dwDatabaseHelper.exportProfileDB(exportDir, profileName);				
			}
			else
			{
				profileName = args[0];
				result = dwDatabaseHelper.exportProfileDB(profileName);
			}
			return result;
		}
		
		@Override
		protected void onPreExecute()
		{
			progressDialog.show();
		}
		
		@Override
	    protected void onPostExecute(Boolean result) 
	    {
			progressDialog.hide();
			String msg;
			if (result)
				msg = getString(R.string.settings_export_message_done);
			else
				msg = getString(R.string.settings_export_message_fail);							
			
			// The displayed path is composed here, e.g. profile "Main" with folder "/storage/x"
			// gives "/storage/x/dwprofile_Main.db".
			String fileName = profileFilePrefix + profileName + profileFileExtension;
			if (exportDir.length() > 0)
			{				
				File file = new File(exportDir, fileName);
				msg += "\n" + file.getPath();
			} else
				msg += "\n" + fileName;
			
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	    }
	}	
	
	/**
	 * Shows the import database from file dialog
	 */
	private void importDialog()
	{
		// Lets the user pick a database file, then imports it synchronously inside the picker
		// callback.
		String title = getString(R.string.settings_import) + " " + 
					   "datawedge.db" + " " +
					   getString(R.string.settings_from_text);		
		FilePickerDialog filePicker = new FilePickerDialog(this, title, 
				new FilePickerDialog.FileDialogListener()
				{
					public void onChosenDir(String chosenFile)
					{
						File file = new File(chosenFile);
						boolean result = false;
						// importDB is given only this parent folder and opens the fixed name
						// "datawedge.db" inside it, so only the chosen file's folder reaches the
						// copy.
						String dbPath = file.getParent();
					    if (file.canRead())
					    {
					    	if (importDB(dbPath))
					    	{
					    		// Update profiles data
					    		database = dbHelper.openDataBase();
					    		dbHelper.correctScannerPluginTable(database);
					    		mService.onProfileChanged();
					    		
					    		Toast.makeText(getApplicationContext(), 
					    				       getString(R.string.settings_import_message_done) + " " + chosenFile, 
					    				       Toast.LENGTH_SHORT).show();
					    		result = true;
					    	}
					    }
					    // A fail toast is shown both when the file is unreadable and when importDB
					    // returns false.
					    if (!result)
					    {
					    	Toast.makeText(getApplicationContext(), 
									       getString(R.string.settings_import_message_fail) + " " + chosenFile, 
									       Toast.LENGTH_LONG).show();
					    }
					}
				}
		);
		filePicker.setFileFilter(dwDatabaseHelper.dwdbNameFilter);
		// Add Autoimport folder name to be excluded in file picker
	    String autoImportFilePath = dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER;
		filePicker.addToExcludeList(autoImportFilePath.substring(0, autoImportFilePath.lastIndexOf("/")));		
		
		filePicker.chooseFile(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/**
	 * Shows the export database to file dialog
	 */
	private void exportDialog()
	{
		// Lets the user pick a folder, then copies the working database there synchronously inside
		// the picker callback.
		String title = getString(R.string.settings_export) + " " + 
					   "datawedge.db" + " " +
					   getString(R.string.settings_to_text);
		
		FolderPickerDialog folderPicker = new FolderPickerDialog(this, title, true,
				new FolderPickerDialog.FolderDialogListener()
				{
					public void onChosenDir(String chosenDir)
					{
						// Ensures a trailing separator, e.g. "/storage/x" becomes "/storage/x/";
						// the same string is used for the writability check and the toast.
						if (!chosenDir.endsWith("/"))
							chosenDir += "/";
						File file = new File(chosenDir);

						boolean result = false;
					    // The export is tried only if the chosen folder is writable.
					    if (file.canWrite())
					    {
					    	if (exportDB(chosenDir))
					    	{
					    		Toast.makeText(getApplicationContext(), 
					    				       getString(R.string.settings_export_message_done) + " " + chosenDir, 
					    				       Toast.LENGTH_SHORT).show();
					    		result = true;
					    	}
					    }
					    if (!result)
					    {
					    	Toast.makeText(getApplicationContext(), 
									       getString(R.string.settings_export_message_fail) + " " + chosenDir, 
					    				   Toast.LENGTH_SHORT).show();
					    }
					}
				}
		);
		// Exclude the autoimport folder from the folder picker
		String autoImportFilePath = dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER;
		folderPicker.addToExcludeList(autoImportFilePath.substring(0, autoImportFilePath.lastIndexOf("/")));

		folderPicker.chooseDir(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
	
    /**
     * Exports the DataWedge DB to the given location. 
     * The enterprise location name is mapped to the enterprise path. 
     * 
     * @return		Boolean indicating whether the export was successful
     */
    private Boolean exportDB(String location)
    {
    	// The source is always "datawedge.db" in the working folder, and the copy keeps that same
    	// file name in the target folder.
    	String currentDBPath = dwDatabaseHelper.DATAWEDGE_WORKING_FOLDER;
    	String dwDBName = "datawedge.db";    	
    	
    	// Compares against the localized text, so only that exact string maps to enterprisePath.
    	if (location.equals(getString(R.string.settings_export_location_enterprise)))
    		location = enterprisePath;
    	    	    	
        boolean result = false;
        
        FileChannel  src = null;
        FileChannel  dst = null;
        
        FileInputStream  srcStream = null;
        FileOutputStream dstStream = null;
        
        File exportDB = new File(location, dwDBName);
        
        try
        {
	        File currentDB = new File(currentDBPath, dwDBName);
	        if (!exportDB.exists())
	        {
	        	exportDB.createNewFile();
	        }
	        // Open the source file
	        srcStream = new FileInputStream(currentDB);
	        // Get source channel
	        src = srcStream.getChannel();
	        // Create the new file 
	        dstStream = new FileOutputStream(exportDB);
	        // set the destination channel
	        dst = dstStream.getChannel();
	        // Transfer bytes from source to destination  
	        if (dst.transferFrom(src, 0, src.size()) > 0)
	        {
	        	// Make the exported file accessible to everyone
	        	exportDB.setExecutable(true, false);
	        	exportDB.setReadable(true, false);
	        	exportDB.setWritable(true, false);
	        	
	        	// export was successful
	        	result = true;
	        }	     
        }
        catch (Exception e)
        {
        	if (DEBUG)	e.printStackTrace();
        }
        finally
        {
        	dwMiscMethod.closeFileChannel(src);
        	dwMiscMethod.closeFileInputStream(srcStream);
        	dwMiscMethod.closeFileChannel(dst);
        	// All four handles are closed whether or not the copy threw.
        	dwMiscMethod.closeFileOutputStream(dstStream); 
        }
        
        // Remove the Bluetooth scanner parameters from the exported copy
        if (result)
        {
        	// Sums the counts returned by the three removeParam calls, e.g. 1 + 1 + 0 = 2 if the
        	// index row was absent.
        	int nUpdated = 0;
        	SQLiteDatabase database = null;
        	try
        	{
				database = SQLiteDatabase.openDatabase(exportDB.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
				
	        	dwMiscData dwmisc = new dwMiscData(database);
	        	           
	        	// 1. support flag parameter
	        	nUpdated += dwmisc.removeParam(database, "key_bt_scn_supported");        	  	
			
	        	// 2. friendly name
	        	nUpdated += dwmisc.removeParam(database, "key_bt_scn_friend_name");
			
	        	// 3. index value
	        	nUpdated += dwmisc.removeParam(database, "key_bt_scn_index");

	        	if (DEBUG)
	        	{
	        		Log.d(TAG, nUpdated + "BT support parameter(s) removed");
	        	}
        	} catch (Exception e)
        	{
        		if (DEBUG)	e.printStackTrace();
        	} finally
         	{
             	dwMiscMethod.closeSQLiteDatabase(database);
         	}		
        }
        return result;
    }

    /**
     * Imports DataWedge DB from given external storage location
     * 
     * @return		Boolean indicating whether the import was successful
     */
    private Boolean importDB(String location)
    {
    	// Order matters: the Bluetooth scanner values are read from the working database before it
    	// is overwritten. The source file is then checked, copied over the working file with the
    	// scan wedge stopped, and upgraded. Finally the saved values are written back, and the
    	// finally block restarts the wedge.
    	String currentDBPath = dwDatabaseHelper.DATAWEDGE_WORKING_FOLDER;
        String dwDBName = "datawedge.db";
        
    	if (location.equals(getString(R.string.settings_export_location_enterprise)))
    		location = enterprisePath;
    	
        FileChannel  src = null;
        FileChannel  dst = null;
        
        FileInputStream  fisSrc = null;
        FileOutputStream fosDst = null;
        
        boolean result = false;
        boolean stopped = false;
        
        try
        {
        	File currentDB = new File(currentDBPath, dwDBName);
        	// Holds the device's own Bluetooth scanner values so they survive being overwritten by
        	// the imported file.
        	HashMap<String, dwMiscValue> paramMap = null;
        	try
        	{
        		// get bt params from current db
        		paramMap = dwMiscMethod.getBluetoothScannerParams(currentDB);

        		// check import db validity
        		File importDB = new File(location, dwDBName);
		        // Both early returns yield false. The finally block still runs, and because
		        // stopped is still false, the service state is left alone.
		        if (!importDB.exists())
		        {
		        	return result;
		        }
		
		        if (!dwMiscMethod.isValidDataWedgeDB(importDB.getParent(), importDB.getName()))
		        {
            		String msg = "File is not a valid DataWedge db.";
            		if (DEBUG)	Log.d(TAG, msg);
            		return result;
		        }
		        
		        // file is valid
		        // Open the source file
		        fisSrc = new FileInputStream(importDB);
		        // Get source channel
		        src = fisSrc.getChannel();
		        // Wrap destination file
		        fosDst = new FileOutputStream(currentDB);
	            // set the destination channel
	            dst = fosDst.getChannel();
	            // get the file size
	            long srcFileSize = src.size();                        
	            // stop tracker
	            mService.setScanWedgeState(false);
	            stopped = true;
	            // take start time and log it for performance	            
	            long startTime = System.currentTimeMillis();
	            // Transfer bytes from source to destination  
	            long numBytesTransfered = dst.transferFrom(src, 0, srcFileSize);
	            // Take stop time and log it for peformance
	            long elapsedMillis = System.currentTimeMillis() - startTime;	           	           
	            if (DEBUG) Log.d(TAG, "took " + elapsedMillis + " ms to copy file");
	            // A short copy is logged and the import reports failure; the partly
	            // written working file is left as it is.
	            if (numBytesTransfered != srcFileSize)
	            {	            		            
	        		String msg = "File importing was unsuccessful";
	        		if (DEBUG)	Log.d(TAG, msg);
	            }
	            else
		        {
	        		if (DEBUG)	Log.d(TAG, "File importing was successful");

			        // imported file may be from earlier version of DW db, passing it off reorganize the database as per the new changes.
			        SQLiteDatabase databaseNew = SQLiteDatabase.openDatabase(currentDB.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			        DbUpgrader dbUpgrader = new DbUpgrader();
			        dbUpgrader.dwDbUpgrade(getApplicationContext(), databaseNew);
			        dwMiscMethod.closeSQLiteDatabase(databaseNew);
					
			        // reset BT parameters from current db - if exist
					int nUpdated = -1;
					if (paramMap != null && paramMap.size() > 0)
					{
						nUpdated = dwMiscMethod.setBluetoothScannerParams(currentDB, paramMap);
					}

		        	if (DEBUG && (nUpdated > 0))
		        	{
		        		Log.d(TAG, nUpdated + " BT parameters updated");
		        	}
		        }		        
	            
	            // Only a full-length copy yields true. An exception thrown by the upgrade or the
	            // parameter restore skips this line, so the method returns false even though the
	            // working file was already replaced.
	            result = (numBytesTransfered == srcFileSize);
        	} catch (Exception e)
        	{
        		if (DEBUG)	e.printStackTrace();
        	}
        }
        finally
        {
        	dwMiscMethod.closeFileChannel(src);
        	dwMiscMethod.closeFileInputStream(fisSrc);
        	dwMiscMethod.closeFileChannel(dst);
        	dwMiscMethod.closeFileOutputStream(fosDst);

	        // The restored state is read from mService.isDWEnabled rather than saved before the
	        // import. The permanent status and the wedge state are then both set to match it.
	        if (stopped)
	        {
	        	// restore enabled/disabled status
	        	Boolean enabled = mService.isDWEnabled();	            
	            if (enabled)
	                mService.setStatus(dwCommanderStatus.dwStatus.dw_enabled_permanently);
	            else
	            	mService.setStatus(dwCommanderStatus.dwStatus.dw_disabled_permanently);
		        
	            mService.setScanWedgeState(enabled);
	        }
        }
        
        return result;
    }
    
	// Parameter database methods
	//--------------------------------------------------------------------------------------------------
	private String getParamValue(String param_id) 
	{
		String value = null;
		try
		{
	        Cursor mCursor =
	                database.query(true, "settings",
	                		new String[] {KEY_PARAM_VALUE}, 
	                		KEY_PARAM_ID + "=?", 
	                		new String[] {param_id}, null, null, null, null);
	        
	        if (mCursor != null)
	        {
	        	if (mCursor.getCount() > 0)
	        	{
	        		mCursor.moveToFirst();
	        		value = mCursor.getString(0);
	        	}
	            mCursor.close();
	        }
        } catch(SQLiteException e)
        {
        	if (DEBUG) e.printStackTrace();
        }
        return value;
    }

    /**
     * Works as an upsert: if a row with param_id exists, it is updated by its _id; otherwise a new
     * row is inserted. Returns whether the update touched a row or the insert returned a row id of
     * at least 0, since insert returns -1 on error.
     */
    private Boolean setParamValue(String param_id, String param_value)
    {
            ContentValues iValues = new ContentValues();
        	iValues.put(KEY_PARAM_ID, param_id);
        	iValues.put(KEY_PARAM_VALUE, param_value);
            try
            {
	            Cursor mCursor =
	                    database.query(true, "settings",
	                    		new String[] {KEY_ROWID}, 
	                    		KEY_PARAM_ID + "=?", 
	                    		new String[] {param_id}, null, null, null, null);
	            
	            if (mCursor != null)
	            {
	            	if (mCursor.getCount() > 0)
	            	{
	            		mCursor.moveToFirst();
	            		// The row id is read as an int and written straight into the where clause,
	            		// so no selection arguments are needed.
	            		boolean result = database.update("settings", iValues, KEY_ROWID + "=" + mCursor.getInt(0), null) > 0;
	            		mCursor.close();
	            		return result;
            		
	            	}
	                mCursor.close();
	            }
            } catch(SQLiteException e)
            {
            	if (DEBUG) e.printStackTrace();
            }
	        // Also reached when the lookup query throws SQLiteException, in which case an insert
	        // is tried.
	        if (database.insert("settings", null, iValues) >= 0)
	        {
	        	return true;
	        }	
	        else
	        	return false;
    }	
	//------------------------------------------------------------------------------------	

	ScanningService mService = null;
	/**
	 * Guards unbinding, so unbindService runs only after doBindService and only once per binding.
	 */
	private boolean mIsBound = false;

	/**
	 * onServiceConnected casts the binder to ScanningService.ScanningBinder to get the service. It
	 * then builds the preference screen, because the listeners call mService;
	 * onServiceDisconnected clears mService.
	 */
	ServiceConnection mConnection = new ServiceConnection() 
	{
		public void onServiceDisconnected(ComponentName name) 
		{
			mService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) 
		{
			mService = ((ScanningService.ScanningBinder)service).getService();
			// Get Preferences
			setPreferenceScreen(createPreferenceHierarchy());
		}
	};

	void doBindService()
	{
		// BIND_AUTO_CREATE creates the service if it is not running. mIsBound is set as soon as
		// the request is made, without waiting for the connection callback.
		bindService(new Intent(dwSettings.this, ScanningService.class), mConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	void doUnbindService()
	{
		if (mIsBound)
		{
			unbindService(mConnection);
			mIsBound = false;
		}
	}
	
	/**
	 * Copies one flag into the static DEBUG fields of this class and many others. Being static,
	 * the change affects the whole process immediately, but it is not saved here; the change
	 * listener stores it in the "settings" table.
	 */
	static void setDebugLoggingEnabled(boolean debug)
	{
		DEBUG = debug;
		
        ActivityTracker.DEBUG = debug;
        BootCompleteReceiver.DEBUG = debug;
        dwDatabaseHelper.DEBUG = debug;
        DWDemoActivity.DEBUG = debug;
        ScanningService.DEBUG = debug;
        ScanningProfile.DEBUG = debug;
        dwActionsDbAdapter.DEBUG = debug;
        dwAppList.DEBUG = debug;
        dwCriteriaDeviceSettings.DEBUG = debug;
        dwPrefsDbAdapter.DEBUG = debug;
        dwProfiles.DEBUG = debug;
        dwScannerDbAdapter.DEBUG = debug;
        dwScannerPrefs.DEBUG = debug;
        dwScannerPrefsHelper.DEBUG = debug;
        IntentPlugin.DEBUG = debug;
        IPOutputPlugin.DEBUG = debug;
        KeystrokePlugin.DEBUG = debug;
        MSRPlugin.DEBUG = debug;
        dwMSRPrefs.DEBUG = debug;
        ScannerPlugin.DEBUG = debug;
        dwProfileSettings.DEBUG = debug;
        dwMiscData.DEBUG = debug;
        dwMiscMethod.DEBUG = debug;        
        DbUpgrader.DEBUG = debug;
        dwInfo.DEBUG = debug;
        dwSSBPrefs.DEBUG = debug;
        SSBPlugin.DEBUG = debug; 
	}
}
