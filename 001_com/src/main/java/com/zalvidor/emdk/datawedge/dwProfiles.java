/*
 * Shows a list of the editable scanner profiles stored through dwProfilesDbAdapter and lets the
 * user create, rename, edit or delete them through dialogs, the list's context menu and the
 * options menu. Edits open dwProfileSettings, and the options menu opens dwSettings. If dwSettings
 * returns the restore-defaults result code, the database is wiped and rebuilt, keeping three
 * Bluetooth parameters, and the enabled status is pushed again to ScanningService. The shared
 * cursor is replaced on every list refresh, and mService is filled in by the service connection.
 * The About dialog is built by a static nested builder from the package version and from Scanner
 * queries.
 */
package com.zalvidor.emdk.datawedge;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableString;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvidor.emdk.scanning.Scanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class presents a UI to the user to manage the scanner profiles - modify existing ones, 
 * create new ones, or delete.
 * 
 */
public class dwProfiles extends ListActivity{
    /**
     * Key looked up in each scanner's value map returned by Scanner.getScannerVersion(Context) to
     * find that scanner's firmware version.
     */
    private static final String KEY_FIRMWARE_VERSION = "FirmwareVersion";
    private static final String TAG = dwProfiles.class.getSimpleName();
    
    // Indicates whether to turn on verbose logging
    public static boolean DEBUG = false;

    /**
     * Only a result that comes back with this request code can trigger the database reset in
     * onActivityResult.
     */
    static final int SETTINGS_REQUEST = 0;   // The request code for the settings screen

    /**
     * Database adapter shared by every action here; deleteTables closes, reopens and finally
     * closes it again.
     */
    private dwProfilesDbAdapter dbHelper = null;
    /**
     * Cursor behind the list adapter; fillData closes the old one before replacing it, and
     * onDestroy closes the last one.
     */
    private Cursor              cursor = null;
    /**
     * Carries the id chosen from the context menu until the confirm dialog's Yes listener runs;
     * after a deletion it is set back to its initial 0xFFFF.
     */
    private long                profile_id_to_delete = 0xFFFF;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dw_profiles);
        setTitle(R.string.profiles_title);

        // Fetch and open the adapter only if this instance has none yet.
        if(dbHelper == null){
            dbHelper = dwProfilesDbAdapter.getInstance(this);
            dbHelper.open();
        }

        // Registering the list makes a long press call onCreateContextMenu for the pressed row.
        registerForContextMenu(getListView());
    }

    @Override
    public void onResume(){
        // The list is refreshed on every resume, so changes made in dwProfileSettings or
        // dwSettings show up after returning here.
        super.onResume();
        // Display the names of all the profiles
        fillData();
    }

    /* Retrieve the names of all of the profiles out of the database and use them as the list.
     */
    private void fillData(){
        // The previous cursor is closed before querying again, so repeated refreshes do not leave
        // cursors open.
        if(cursor != null){
            cursor.close();
        }
        cursor = dbHelper.fetchAllEditableProfiles();

        // Maps the "name" column of each row to the single text view of simple_list_item_1.
        String[] from = new String[] { "name" };
        int[] to = new int[] { android.R.id.text1 };

        dwProfileListCursorAdapter profiles = 
                new dwProfileListCursorAdapter(this, android.R.layout.simple_list_item_1, cursor, from, to);
        setListAdapter(profiles);
    }

    // Create the Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.dw_menu_profiles, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean handled = true;

        // Known items return true; any other id is passed to the superclass and its answer is
        // returned.
        switch(item.getItemId()){
        case R.id.new_profile:
            createProfile();
            break;

        case R.id.settings:
            showSettings();
            break;

        case R.id.about:
            try {
        		// NameNotFoundException can only come from the package lookup inside create; when
        		// it is thrown, no dialog is shown.
        		AlertDialog aboutDialog = AboutDialogBuilder.create(this);
        		aboutDialog.show();
        	}catch(PackageManager.NameNotFoundException e) {
        		if(DEBUG) e.printStackTrace();
        	}
            break;

        default:
            handled = super.onOptionsItemSelected(item);  
            break;
        }

        return handled;
    }

    // Create the list Box context menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo); 

        // The cast holds because only the list view is registered; Info.id is the cursor row id of
        // the pressed profile.
        AdapterView.AdapterContextMenuInfo Info = (AdapterView.AdapterContextMenuInfo)menuInfo; 

        String title = ((TextView)Info.targetView).getText().toString(); 

        // A negative id or a missing row leaves the menu empty.
        if(Info.id >= 0) {
            dwProfilesDbAdapter.profileRow pr = dbHelper.getProfileById(Info.id); 

            if(pr != null) {
                // The header is set for any editable or deletable profile. For example, a
                // deletable, non-editable profile with id 1 gets a header but no items.
                if(pr.editable || pr.deletable){
                    menu.setHeaderTitle(title);          
                }

                if(pr.editable){
                    menu.add(0,R.id.edit_profile, 0, getString(R.string.edit_profile)); 
                }

                if(pr.deletable){
                    if(Info.id > 1){    // Profiles with id 0 and 1 can't be renamed or deleted
                        menu.add(0, R.id.rename_profile, 0, getString(R.string.rename_profile));
                    	menu.add(0,R.id.delete_profile, 0,getString(R.string.delete_profile)); 
                    }
                }
            } 
        } 
    }

    /**
     * Call the appropriate method based on the context menu item selected
     */
    @Override 
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;

        // info.id is the row id of the pressed profile, passed unchanged to the chosen action.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch(item.getItemId()){ 
        case R.id.edit_profile:
            editProfile(info.id);
            break;
            
        case R.id.rename_profile:
        	renameProfile(info.id);
        	break;

        case R.id.delete_profile:
            deleteProfile(info.id);
            break;

        default:
            handled = super.onContextItemSelected(item);
            break;
        } 
        return handled; 
    }

    // Edit the profile if editable
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id){
        // Find out whether the profile is editable
        if(dbHelper.profileEditable(id)){
            editProfile(id);
        }
    }


    /* Edit the profile
     * id = profile id number to edit
     */
    private void editProfile(long id){
        Intent settingsActivity = new Intent(getBaseContext(), dwProfileSettings.class);
        
        // The id travels as an int extra named profile_id, and the name travels as profilename for
        // the settings screen's caption.
        settingsActivity.putExtra("profile_id", (int)id);
        // Get the profile name for the caption
        String pn = dbHelper.getProfileName(id);
        settingsActivity.putExtra("profilename", pn);
        // Reuse a running instance of the activity instead of stacking a new one
        settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(settingsActivity);
    }

    /* Delete the profile.
     * id = profile id number to delete
     */
    private void deleteProfile(long id){
        // Kept in a field because the Yes listener's own int parameter, also named id, is the
        // button and not the profile.
        profile_id_to_delete = id;

        // Get the profile name for the prompt
        String pn = dbHelper.getProfileName(id);
        // Prompt the user to verify whether to really delete the profile
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(pn);
        alert.setMessage(R.string.profile_delete_confirm_message);
        alert.setIcon(android.R.drawable.ic_menu_delete);
        alert.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id) {
                if(DEBUG) Log.d(TAG, "deleteProfile: profile_id_to_delete = "+profile_id_to_delete);
                // Delete first, reset the field, then refresh so the removed row disappears from
                // the list.
                dbHelper.deleteProfile(profile_id_to_delete);
                profile_id_to_delete = 0xFFFF;
                fillData();
            }
        });

        alert.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling leaves profile_id_to_delete untouched; the next deleteProfile call
                // overwrites it.
                dialog.cancel();
            }
        });

        alert.show();        
    }

    /* Create a new profile.
     * Prompt the user for the profile name, and create the profile on the Ok action.
     */
    private void createProfile(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.new_profile);
        alert.setMessage(R.string.enter_profile_name);

        // Set an EditText view for user input - used to prompt for the profile name
        final EditText input = new EditText(this);
        // Single-line input keeps newlines out of profile names.
        input.setSingleLine();
        alert.setView(input);

        alert.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only the trimmed text is checked for emptiness, but the untrimmed text is
                // stored, so " A " is saved with its spaces while "   " is rejected.
                String value = input.getText().toString();
                // Make sure the profile name is at least one character long. 
                if(value.trim().length() > 0){
                    // Make sure we don't already have a profile by that name
                    if( dbHelper.getProfileIdByName(value) < 0 ){
                        // Create the db record for the new profile. 
                    	dwProfilesDbAdapter.profileRow pr = new dwProfilesDbAdapter.profileRow();
                        // Only the name is set; every other column is left at the profileRow
                        // defaults.
                        pr.name = value;
                        dbHelper.createProfile(pr);
                        fillData();
                    } else {
                        // The message is built as premessage + entered name + postmessage.
                        showAlert(getString(R.string.profile_name_inuse_title), getString(R.string.profile_name_inuse_premessage)+value+getString(R.string.profile_name_inuse_postmessage));
                    }
                } else {
                    showAlert(getString(R.string.profile_name_empty_title), getString(R.string.profile_name_empty_message));
                }
            }
        });

        alert.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancelled.
            }
        });

        alert.show();
    }	

    /* Rename a profile.
     * Prompt the user for the profile name, and update the profile on the Ok action.
     */
    private void renameProfile(long id){
    	// Copied into final locals so the Ok listener can capture them.
    	final long profile_id = id;
    	final String name = dbHelper.getProfileName(id);
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(name);
        alert.setMessage(R.string.enter_new_profile_name);

        // Set an EditText view for user input - used to prompt for the profile name
        final EditText input = new EditText(this);
        input.setSingleLine();
        alert.setView(input);

        alert.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // Make sure the profile name is at least one character long. 
                if(value.trim().length() > 0){
                    // Make sure we don't already have a profile by that name
                    Integer pid = dbHelper.getProfileIdByName(value);
                    // A negative id means no profile has that name yet; any other value sends the
                    // user to the name-in-use alert.
                    if( pid < 0 ){
                    	dwProfilesDbAdapter.profileRow pr = new dwProfilesDbAdapter.profileRow();
                        pr.name = value;
                        // The update uses a fresh row that carries only the new name.
                        dbHelper.updateProfile(profile_id, pr);
                        fillData();
                    } else {
                        showAlert(getString(R.string.profile_name_inuse_title), getString(R.string.profile_name_inuse_premessage)+value+getString(R.string.profile_name_inuse_postmessage));
                    }
                } else {
                    showAlert(getString(R.string.profile_name_empty_title), getString(R.string.profile_name_empty_message));
                }
            }
        });

        alert.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancelled.
            }
        });

        alert.show();
    }

    /**
     * Show the settings activity
     */
    private void showSettings(){
        Intent settingsActivity = new Intent(getBaseContext(), dwSettings.class);
        // Reuse a running instance of the activity instead of stacking a new one
        settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started for a result so that onActivityResult receives the code set by dwSettings.
        startActivityForResult(settingsActivity, SETTINGS_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data) { 
        if( SETTINGS_REQUEST == requestCode ){
            // A resource id value is used here as a custom result code.
            if( resultcode == R.id.settings_restore_defaults_clicked ){
                deleteTables();
            }
        }
    }

    /**
     * Reset the database to its defaults, keeping the Bluetooth scanner params.
     */
    private void deleteTables(){
        // The handle is closed and reopened before the Bluetooth values are read from it.
        dbHelper.close();
        dbHelper.open();
        
        // Save the Bluetooth scanner params that must survive the reset
        dwDatabaseHelper dbHlpr = dwDatabaseHelper.getInstance(this);
        // Reads the misc parameter table over the current database handle.
        dwMiscData miscData = new dwMiscData(dbHelper.getDatabase());
        //Read all the Bluetooth scanner related params into a map
        final String keys[] = {
                "key_bt_scn_supported",
                "key_bt_scn_friend_name",
                "key_bt_scn_index"
        };
        // The three values are held in memory only, so they survive the deletion on the next line.
        HashMap<String, dwMiscValue> btParamsMap = miscData.getParams(dbHelper.getDatabase(), keys);
       
        // After the deletion, open is called again so that every later step works on a new handle.
        dbHlpr.deleteDataBase();
        dbHelper.open();
        
        // Refresh the main profiles screen
        fillData();

        //Restore the scanner related params into the db
        dwMiscData restoredMiscData = new dwMiscData(dbHelper.getDatabase());
        // The map's values are copied to a list because setParamValues takes a list.
        List<dwMiscValue> btParamList = new ArrayList<dwMiscValue>(btParamsMap.values());
        // Transaction mode is switched on before the saved values are written back.
        restoredMiscData.setTransactionMode(true);
        restoredMiscData.setParamValues(dbHelper.getDatabase(), btParamList);
        
        // Run the database upgrade
        new DbUpgrader().dwDbUpgrade(getApplicationContext(), dbHelper.getDatabase());
        
        //close the db
        dbHelper.close();
        
        // If no service is bound, binding leads to onServiceConnected, which applies the same
        // status; otherwise the status is set directly. Only the connection callback also calls
        // getStateSSBEnabled(true).
        if(mService == null) {
			doBindService();
		} else {
			Boolean dwStatus = mService.isDWEnabled();
			if( dwStatus ){
				mService.setStatus(dwCommanderStatus.dwStatus.dw_enabled_permanently);
			} else {
				mService.setStatus(dwCommanderStatus.dwStatus.dw_disabled_permanently);
			}		
             mService.setScanWedgeState(dwStatus);
		}
    }
    
    @Override
    protected void onDestroy(){
    	// Unbinding happens first; doUnbindService does nothing if bindService was never called.
    	doUnbindService();
        if(cursor != null){
            cursor.close();
        }
        super.onDestroy();
    }

    /**
     * Shows an info dialog with a single OK button; the null listener means OK only closes it.
     */
    private void showAlert(String title, String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(title);
        alert.setMessage(message);
        alert.setIcon(android.R.drawable.ic_menu_info_details);
        alert.setPositiveButton(getString(android.R.string.ok), null);

        alert.show();
    }
    
    /**
     * Used to display the about information.
     */
    public static class AboutDialogBuilder {

		private final static String tag = AboutDialogBuilder.class.getSimpleName();
		
		public static AlertDialog create(Context pContext) throws PackageManager.NameNotFoundException {

			PackageInfo pInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_META_DATA);
			String versionInfo = pInfo.versionName;

			String scanningFrmwrkversion = "";
			String decodelibversion = "";
			// If Scanner.getScannerVersion() throws, both strings stay empty and those lines are
			// left out.
			try {
				Scanner.ScannerVersion scanVersion = Scanner.getScannerVersion();
				scanningFrmwrkversion = String.format(pContext.getString(R.string.version_scanning_framework), scanVersion.ScanningFrameWorkVersion);
				decodelibversion = String.format(pContext.getString(R.string.version_decoder_library), scanVersion.DecoderLibVersion);
			}
			catch (Exception ex) {
				if( DEBUG )
					ex.printStackTrace();
			}

			final String scrFirmwareSection = pContext.getString(R.string.section_scr_firmware);
			// For example, a scanner named "Scanner A" with firmware "X" adds "\nScanner A: X".
			final String firmwareInfoFormat = "\n%s: %s"; // one "name: version" line per scanner
			StringBuilder scannerFirmwareInfo = new StringBuilder();

			Scanner.ScannerVersion sv = null;

			// Maps each scanner key to its firmware version, filled only from entries that contain
			// KEY_FIRMWARE_VERSION.
			HashMap<String,String> firmWareInfoMap = new HashMap<String,String>();

			// Any Throwable leaves sv null, and then no firmware lines are produced.
			try {
				sv = Scanner.getScannerVersion(pContext);

			} catch (Throwable t) {
				if(DEBUG)
					Log.d(tag,"Throwable->" + t );

			}

			if( sv != null ){
				for( Map.Entry<String, HashMap<String,String>> item : sv.Scanners.entrySet() ){
					String scannerKey = item.getKey();
					if( DEBUG )
						Log.d(tag,"Scanner:"+scannerKey);
					HashMap<String,String> values = item.getValue();
					if( values.containsKey(KEY_FIRMWARE_VERSION)) {
						String version = values.get(KEY_FIRMWARE_VERSION);
						firmWareInfoMap.put(scannerKey,version);
						if( DEBUG )
							Log.d(tag,scannerKey+":"+version);
					}
				}
			}

			// Each scanner index is queried for its info, and its friendly name is matched against
			// the firmware map.
			int numOfScanners = Scanner.getNumberOfScanners();
			if( DEBUG )
				Log.d(tag,"numOfScanners:"+numOfScanners);
			for( int i = 0 ; i < numOfScanners ; i++ ){

				Scanner.ScannerInfo scannerInfo = null ;

				try	{
					scannerInfo = Scanner.getScannerInfo(i);
				}
				catch(Throwable t ){
					if(DEBUG) {
						Log.d(tag, "Cannot get scanner info:" + i);
						t.printStackTrace();
					}
				}

				// A scanner is skipped when there is no version data at all or its info call
				// failed.
				if (sv != null && scannerInfo != null ){
					String friendlyName = scannerInfo.friendlyName;
					if( DEBUG )
						Log.d(tag,"friendlyName:"+friendlyName);
					// The lookup works only when the friendly name equals a key of sv.Scanners.
					String firmwareVersion = firmWareInfoMap.get(friendlyName);

					// Scanners with a missing name or version add nothing and are logged only in
					// debug mode.
					if(friendlyName == null || friendlyName.isEmpty() || firmwareVersion == null || firmwareVersion.isEmpty()) {
						if( DEBUG )
							Log.w(tag, "Version information is incomplete");
					}
					else {
						scannerFirmwareInfo.append(String.format(firmwareInfoFormat,
								friendlyName,
								firmwareVersion));
					}
				}
			}

			// The section heading is added in front only when at least one firmware line was
			// built.
			if( scannerFirmwareInfo.length() > 0 ){
				scannerFirmwareInfo.insert(0,scrFirmwareSection);
			}

			String aboutTitle = pContext.getString(R.string.about_title);
			String versionString = String.format(pContext.getString(R.string.version_datawedge), versionInfo);

			String aboutText = pContext.getString(R.string.about_text);
			String copyright = pContext.getString(R.string.about_copyright);
			String allrights = pContext.getString(R.string.about_allrights);

			TextView message = new TextView(pContext);
			SpannableString s = new SpannableString(aboutText);
			message.setPadding(5, 5, 5, 5);
			// Appending and then calling toString turns the SpannableString into plain text, so no
			// spans reach the TextView.
			String fullText = new StringBuilder(versionString)
			.append(scanningFrmwrkversion)
			.append(decodelibversion)
			.append(scannerFirmwareInfo)
			.append("\n\n")
			.append(s)
			.append("\n\n")
			.append(copyright)
			.append("\n")
			.append(allrights)
			.toString();
			if( DEBUG )
				Log.d(tag, fullText);
			message.setText(fullText);
			// The text is wrapped in a ScrollView so that long firmware lists can still be read in
			// the dialog.
			ScrollView scrlView = new ScrollView(pContext);
			scrlView.addView(message,0);

			return new AlertDialog.Builder(pContext)
			.setTitle(aboutTitle)
			.setCancelable(true)
			.setIcon(R.drawable.dw_logo)
			.setPositiveButton(pContext.getString(android.R.string.ok), null)
			.setView(scrlView)
			.create();
		}
	}
    
    /**
     * Stays null until onServiceConnected runs, and is set back to null on disconnect;
     * deleteTables checks it to choose between binding and direct calls.
     */
    ScanningService mService = null;
    /**
     * Records that bindService was called, so doUnbindService unbinds at most once.
     */
    private boolean mIsBound = false;
        
	ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((ScanningService.ScanningBinder) service).getService();
			// The current enabled state is stored as the matching permanent status and also
			// applied to the wedge state.
			Boolean dwStatus = mService.isDWEnabled();
			if (dwStatus) {
				mService.setStatus(dwCommanderStatus.dwStatus.dw_enabled_permanently);
			} else {
				mService.setStatus(dwCommanderStatus.dwStatus.dw_disabled_permanently);
			}
			mService.setScanWedgeState(dwStatus);
			mService.getStateSSBEnabled(true);
		}
	};
	
    void doBindService(){
        bindService(new Intent(this, ScanningService.class), mConnection, Context.BIND_AUTO_CREATE);
        // Set right after bindService returns, before the connection callback has delivered the
        // service.
        mIsBound = true;
    }

    void doUnbindService() {
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }
}
