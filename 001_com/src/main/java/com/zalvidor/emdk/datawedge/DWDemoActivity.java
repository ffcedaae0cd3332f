/*
 * An activity that shows barcode and magnetic-stripe reads delivered by intents and offers a
 * button bar for per-scanner settings. At creation it opens a settings database for one fixed
 * profile, lists the available scanners and binds to ScanningService. It then loads the selected
 * scanner's illumination and picklist values, either from the service's scanner parameters or from
 * stored settings. Button taps toggle these values, write them back to the database and ask the
 * service to reset the profile. Every refresh of the button bar runs getDbData and updateButtonBar
 * on the main thread through updateButtonBarRunnable.
 */
package com.zalvidor.emdk.datawedge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvidor.emdk.datawedge.plugins.ScannerPlugin;
import com.zalvidor.emdk.datawedge.plugins.dwScannerDbAdapter;
import com.zalvidor.emdk.scanning.Scanner;
import com.zalvidor.emdk.scanning.SupportedValueDiscrete;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DWDemoActivity extends Activity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{
	/**
	 * Running text of all decoded output shown in output_view; handleDecodeData keeps it to at
	 * most MAX_OUTPUT_SIZE characters.
	 */
	private String tvText = "";
	private String scanner_selection = null;
	/**
	 * Index into Scanner.getScannerInfo and mSupportedScanners for the scanner whose settings the
	 * buttons show; null until getDbData resolves it.
	 */
	private Integer current_device_id = null;
	/**
	 * Either "off", "torch" or whatever string the scanner parameters report; null means the
	 * button is grayed and disabled.
	 */
	private String illumination_mode = null;
	/**
	 * Picklist value as a string: "0" means disabled, any other value means enabled, and null
	 * means unknown, so the button is grayed.
	 */
	private String picklist = null;
	private dwScannerDbAdapter dbHelper = null; 
	private Scanner mScanner = null;
	private Scanner.Parameters mScanParams = null;
	private boolean isCameraAvailable = false;
	private boolean isBluetoothSupported = false;
	/**
	 * Rebuilt by fillScannerList; list position i holds the device with ScannerIndex i, except an
	 * optional BT placeholder added at the end.
	 */
	ArrayList<ScannerDevice> mSupportedScanners = new ArrayList<ScannerDevice>();
	/**
	 * Value written to turn picklist on; getDbDataForDeviceId replaces it with the last supported
	 * picklist value of the scanner.
	 */
	private Integer picklistEnabled = 1;
	
	// Constants
	private static final String TAG = DWDemoActivity.class.getSimpleName();
	public static final Integer MAX_OUTPUT_SIZE = 4096;
	/**
	 * Gates all debug logging and stack traces in this class.
	 */
	public static boolean DEBUG = false;
	private static final Integer DWDEMO_PROFILE_ID = 9;
	private static Integer DW_DEMO_POPUP_MENU_SETTINGS = 1;
	private static Integer DW_DEMO_POPUP_MENU_SCANNERS = 2;
	private static final String DWDEMO_INTENT_ACTION = "com.zalvidor.emdk.datawedge.DWDEMO";
    public static final String ACTION_SOFTSCANTRIGGER = "com.zalvidor.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";
	public static final String EXTRA_PARAM = "com.zalvidor.emdk.datawedge.api.EXTRA_PARAMETER";
	public static final String DWAPI_TOGGLE_SCANNING = "TOGGLE_SCANNING";
	public static final String DWAPI_START_SCANNING = "START_SCANNING";
	public static final String DWAPI_STOP_SCANNING = "STOP_SCANNING";

	// Keys for incoming event
	private static final String DATA_STRING_TAG = "com.zalvidor.emdk.datawedge.data_string";
	private static final String SOURCE_TAG = "com.zalvidor.emdk.datawedge.source";
	private static final String LABEL_TYPE_TAG = "com.zalvidor.emdk.datawedge.label_type";
	private static final String DECODE_DATA_TAG = "com.zalvidor.emdk.datawedge.decode_data";

	// Scanner Selection
	private static final String SCNANNER_PLUGIN_ID = "plugin_input_scanner";
	private static final String SCANNER_SELECTION = "scanner_selection";
	private static final String SCANNER_CURRENT_DEVICE_ID = "current-device-id";
	private static final String SCANNER_ILLUMINATION_MODE = "illumination_mode";
	private static final String SCANNER_ILLUMINATION_MODE_OFF = "off";
	private static final String SCANNER_ILLUMINATION_MODE_ON = "torch";
	private static final String SCANNER_INPUT_ENABLED = "scanner_input_enabled";
	private static final String SCANNER_PICKLIST = "picklist";
	private static final String SCANNER_PICKLIST_DISABLED = "0";
	
	// Keys for MSR
	private static final String MSR_DATA_TAG = "com.zalvidor.emdk.datawedge.msr_data";
	private static final String MSR_TRACK1_TAG = "com.zalvidor.emdk.datawedge.msr_track1";
	private static final String MSR_TRACK2_TAG = "com.zalvidor.emdk.datawedge.msr_track2";
	private static final String MSR_TRACK3_TAG = "com.zalvidor.emdk.datawedge.msr_track3";
	private static final String MSR_TRACK1_HASHED_TAG = "com.zalvidor.emdk.datawedge.msr_track1_hashed";
	private static final String MSR_TRACK2_HASHED_TAG = "com.zalvidor.emdk.datawedge.msr_track2_hashed";
	private static final String MSR_TRACK1_ENCRYPTED_TAG = "com.zalvidor.emdk.datawedge.msr_track1_encrypted";
	private static final String MSR_TRACK2_ENCRYPTED_TAG = "com.zalvidor.emdk.datawedge.msr_track2_encrypted";
	private static final String MSR_TRACK3_ENCRYPTED_TAG = "com.zalvidor.emdk.datawedge.msr_track3_encrypted";
	private static final String MSR_DUKPT_SERIAL_NUMBER_TAG = "com.zalvidor.emdk.datawedge.msr_dukpt_serial_number";
	private static final String MSR_TRACK1_STATUS_TAG = "com.zalvidor.emdk.datawedge.msr_track1_status";
	private static final String MSR_TRACK2_STATUS_TAG = "com.zalvidor.emdk.datawedge.msr_track2_status";
	private static final String MSR_TRACK3_STATUS_TAG = "com.zalvidor.emdk.datawedge.msr_track3_status";

	// Controls in this activity
	private ImageButton actionButton1, actionButton2, actionButton3, actionButton4;
	private ImageButton softScanTrigger;
	private ScannerChangedReceiver scnChngRecvr;

	/**
	 * Created during construction, so it posts to the main thread; onNewIntent uses it to defer
	 * decoding.
	 */
	Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dwdemo_main);
		
		// Keep the screen orientation independent of the sensor
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    		
		// Main background
		setMainBackground();
		
		// Data output TextView control
		TextView tv = (TextView) findViewById(R.id.output_view);
		tv.setText(tvText);
		scrollDown();

		// Get data from db file
		getDbData();
		// getDbData runs first so that dbHelper is already open when fillScannerList reads and
		// records BT support. No service is bound yet at this point, so the illumination and
		// picklist values usually stay null until a later refresh.
		fillScannerList();
		
		// Soft scan trigger
		softScanTrigger = (ImageButton)findViewById(R.id.softscanbutton);
		softScanTrigger.setOnClickListener(this); 

		// BT support
	    isBluetoothSupported = ScannerPlugin.isBTScannerAvailable();
		if (!isBluetoothSupported)
		{
			isBluetoothSupported = ScannerPlugin.hasBluetoothSupport(this);
		}
		
		// Illumination mode
		actionButton1 = (ImageButton) findViewById(R.id.actionButton1);
		// isCameraAvailable is only set by fillScannerList above, so this check depends on that
		// call coming first.
		if (isCameraAvailable)
		{			
			actionButton1.setOnClickListener(this);
		}
		else
		{
		    actionButton1.setImageResource(R.drawable.ic_dw_lumin_off);
		    actionButton1.setEnabled(false);
		}		
		
		// Scanners
		actionButton2 = (ImageButton) findViewById(R.id.actionButton2);
		// Choosing a scanner makes sense only when there are at least two entries, which may
		// include the BT placeholder.
		if (mSupportedScanners.size() > 1)
		{
			actionButton2.setOnClickListener(this);
		}
		else
		{
		    actionButton2.setImageResource(R.drawable.ic_dw_barcode_scanner);
		    actionButton2.setEnabled(false);
		}		
		
		// Picklist enabled
		actionButton3 = (ImageButton) findViewById(R.id.actionButton3);
		actionButton3.setOnClickListener(this);

		// Menu
		actionButton4 = (ImageButton) findViewById(R.id.actionButton4);
		actionButton4.setOnClickListener(this);
	    
	    // Bind to the scanning service
		doBindService();
	}
		
	public void onResume()
	{
		super.onResume();
		if (DEBUG)
			Log.d(TAG, "onResume");
		
		// Handle any data delivered with the launch intent
		Intent i = getIntent();
	    // Clears the stored intent so that the same launch data is not shown again on the next
	    // resume. The empty intent then has no data and handleDecodeData ignores it.
	    setIntent(new Intent());
        handleDecodeData(i);

        // Update scanner list
		fillScannerList();
		
		// BT scanner availability
		ScannerPlugin.isBTScannerAvailable();
		
		// Register receiver
    	IntentFilter ifilter = new IntentFilter();
    	ifilter.addCategory(Intent.CATEGORY_DEFAULT);
    	ifilter.addAction("com.zalvidor.emdk.datawedge.scanner.connection");
    	scnChngRecvr = new ScannerChangedReceiver();
        // Registered here and unregistered in onPause, so connection broadcasts only refresh the
        // bar while the activity is in the foreground.
        registerReceiver(scnChngRecvr, ifilter);
		
        // Reloads the settings, since they may have changed in the profile settings screen while
        // this activity was paused.
        updateButtonBarRunnable(true);
	}
	
	public void onStart()
	{
		super.onStart();
		if (DEBUG)
			Log.d(TAG, "onStart");
	}
	
	public void onPause()
	{
		super.onPause();
		if (DEBUG)
			Log.d(TAG, "onPause");

		unregisterReceiver(scnChngRecvr);
	}
	
	public void onStop()
	{
		super.onStop();
		
		// Ensure SS is off (eventually)
		toggleSoftScanTrigger(true);
		
		if (DEBUG)
			Log.d(TAG, "onStop");
		System.gc();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (DEBUG)
			Log.d(TAG, "onDestroy");

		// Close the DB if necessary
		if (dbHelper != null)
			dbHelper.close();
		
		 // The database is closed before unbinding; doUnbindService does nothing unless
		 // doBindService ran.
		 doUnbindService();
	
		System.gc();
	}
		

	
	public static class AboutDialogBuilder {

	    public static AlertDialog create(Context context) {
	    	
	        String aboutTitle = context.getString(R.string.dwdemo2_about_title);
	        String versionString = String.format(context.getString(R.string.dwdemo2_about_version), context.getString(R.string.dwdemo2_version));
	        String aboutText = context.getString(R.string.dwdemo2_about_text);
	        String copyright = context.getString(R.string.dwdemo2_about_copyright);
	        String allrights = context.getString(R.string.dwdemo2_about_allrights);
	        
	        // Set dialog message
	        TextView message = new TextView(context);
	        SpannableString s = new SpannableString(aboutText);
	        message.setPadding(5, 5, 5, 5);
	        message.setText(versionString + "\n\n" + s + "\n\n" + copyright +"\n"+allrights);
	        message.setTextColor(context.getResources().getColor(R.color.white2));
	        
	        // The ScrollView
	        ScrollView scrollView = new ScrollView(context);
	        scrollView.addView(message, 0);

	        AlertDialog.Builder adb = new AlertDialog.Builder(context);

	        // Set dialog title
	        adb.setTitle(aboutTitle);
	    	 
	        adb.setCancelable(true);
	        adb.setIcon(R.drawable.ic_header_dwdemo);
	        adb.setPositiveButton(context.getString(android.R.string.ok),null);
	    	
	        adb.setView(scrollView);
	        return adb.create();
	    }
	}
	
	/**
	 * Same actions as the popup menu handler in onMenuItemClick, but unknown items go to the
	 * superclass instead of returning false.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
	    switch (item.getItemId())
	    {
	        case R.id.action_about:
	        {
	        	// About dialog box
	        	try
	        	{
	        		AlertDialog builder = AboutDialogBuilder.create(this);
	        		builder.show();
	        	}
	        	catch (Exception e)
	        	{
	        		Log.d(TAG, e.toString());
	        	}
	            return true;
	        }
	        case R.id.action_settings:
	        {
        		launchDWDemoProfile();
	    		return true;
	        }
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * Every registered view is an ImageButton, so the cast holds; identity with each stored button
	 * selects the action.
	 */
	public void onClick(View v)
	{
		// Get the button
		ImageButton ib = (ImageButton) v;
		
		if (ib.equals(softScanTrigger))
		{
			toggleSoftScanTrigger(false);
		}
		else if (ib.equals(actionButton1))
		{
			// Toggle illumination mode
			if (illumination_mode != null)
			{
				// Toggle
				if (illumination_mode.equalsIgnoreCase(SCANNER_ILLUMINATION_MODE_OFF))
					illumination_mode = SCANNER_ILLUMINATION_MODE_ON;
				else
					illumination_mode = SCANNER_ILLUMINATION_MODE_OFF;
				// Save the data in the DB
				setDbData();
				updateButtonBarRunnable(true);
			}
		}
		else if (ib.equals(actionButton2))
		{
			// Select scanner
			if (current_device_id != null)
			{
				showPopupMenu(v, DW_DEMO_POPUP_MENU_SCANNERS);
			}
		}
		else if (ib.equals(actionButton3))
		{
			// Toggle picklist
			if (picklist != null)
			{
				// Toggle
				if (picklist.equalsIgnoreCase(SCANNER_PICKLIST_DISABLED))
				{
					// Enabling needs a device because setDbData stores the value under
					// current_device_id; disabling is allowed without one.
					if (current_device_id == null)
						return;
					// With supported values [0, 1, 2], picklistEnabled is 2, so picklist becomes
					// "2".
					picklist = String.valueOf(picklistEnabled);
				}
				else
					picklist = SCANNER_PICKLIST_DISABLED;
				// Save the data in the DB
				setDbData();
				updateButtonBarRunnable(true);
			}
		}
		else if (ib.equals(actionButton4))
		{
			// Menu
			showPopupMenu(v, DW_DEMO_POPUP_MENU_SETTINGS);
		}
	}
	
    /**
     * The two if blocks test separate type codes compared by int value; any other code shows
     * nothing. The theme is set before each menu is built so the popup takes that style.
     */
    public void showPopupMenu(View v, Integer type)
    {
    	// Show the popup menu correctly styled
    	
    	// Settings
    	if (type.intValue() == DW_DEMO_POPUP_MENU_SETTINGS.intValue())
    	{
			this.setTheme(R.style.DWDemoTheme);
			PopupMenu popup = new PopupMenu(this, v);
    		popup.setOnMenuItemClickListener(this);
			popup.inflate(R.menu.dwdemo_menu);
    		popup.show();
    	}
    	
    	// Scanners
    	if (type.intValue() == DW_DEMO_POPUP_MENU_SCANNERS.intValue())
    	{
    		this.setTheme(R.style.DWDemoTheme2);
    		popupScannersMenu(v);
    	}
    }
    
    
    /**
     * Builds one item per entry in mSupportedScanners, with the list index as item id, and adds a
     * disconnected BT item when Bluetooth is supported but no BT entry exists. Choosing a real
     * item makes that scanner current and saves the choice.
     */
    private void popupScannersMenu(View v)
    {
    	// Create menu
    	PopupMenu popScanners = new PopupMenu(this, v);
    			
		// Use reflection to show the icons in the context menu
		try
		{
			// Looks up the PopupMenu's private mPopup helper and calls its setForceShowIcon(true)
			// so item icons are drawn. If the field or method is not found, the exception is
			// printed and the menu shows without icons.
			Field[] fields = popScanners.getClass().getDeclaredFields();
			for (Field field : fields)
			{
				if ("mPopup".equals(field.getName()))
				{
					field.setAccessible(true);
					Object menuPopupHelper = field.get(popScanners);
					Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
					Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
					setForceIcons.invoke(menuPopupHelper, true);
					break;
				}
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		
		// Add devices menu items
		boolean btMenuItemAdded = false;
		Menu menu = popScanners.getMenu();
		int i=0;
		for (i=0; i< mSupportedScanners.size(); i++)
		{
			ScannerDevice sd = mSupportedScanners.get(i);
			// Items carry no text except BT entries, which get a status title below; internal and
			// camera entries are shown by icon alone.
			MenuItem mi = menu.add(Menu.NONE, i, Menu.NONE, "");
			
			// Get scanner device info
			if (sd.IsInternal)
			{
				mi.setIcon(R.drawable.ic_dw_barcode_scanner);
			}
			else if (sd.IsCamera)
			{
				mi.setIcon(R.drawable.ic_dw_camera);
			}
			else if (sd.IsBT)
			{
				// BT scanner present
				btMenuItemAdded = true;

				// Determine whether it's connected or disconnected
				try
				{
					// If getScannerInfo throws, the item is shown as disconnected; if reading
					// isScannerConnected throws, it is shown as connected.
					Scanner.ScannerInfo scannerInfo = Scanner.getScannerInfo(sd.ScannerIndex);

					try
					{
						if (scannerInfo.isScannerConnected)
						{
							mi.setIcon(R.drawable.ic_dw_bt_scn_con);
							mi.setTitle(R.string.scan_bt_scanner_status_connected);	
						}
						else
						{
							mi.setIcon(R.drawable.ic_dw_bt_scn_dis);
							mi.setTitle(R.string.scan_bt_scanner_status_disconnected);
						}
					}
					catch(Throwable ex)
					{
						mi.setIcon(R.drawable.ic_dw_bt_scn_con);
						mi.setTitle(R.string.scan_bt_scanner_status_connected);	
					}
				}
				catch (Throwable ex)
				{
					mi.setIcon(R.drawable.ic_dw_bt_scn_dis);
					mi.setTitle(R.string.scan_bt_scanner_status_disconnected);
				}
			}
		}
		
		// Add a BT icon with disconnected state in menu
		if (!btMenuItemAdded)
		{
			if (isBluetoothSupported)
			{
				// After the loop i equals mSupportedScanners.size(), so this item's id lies past
				// the list and the click handler ignores it.
				MenuItem mi = menu.add(Menu.NONE, i, Menu.NONE, "");
				mi.setIcon(R.drawable.ic_dw_bt_scn_dis);
				mi.setTitle(R.string.scan_bt_scanner_status_disconnected);
			}
		}
		
		// Scanner menu item click handler
		popScanners.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            // Returning false in every branch lets the menu handle the click in its default way.
            public boolean onMenuItemClick(MenuItem item)
            {
            	// The placeholder BT item has no scanner device behind it
            	if (item.getItemId() >= mSupportedScanners.size())
            		return false;
            	// Get the scanner device
            	ScannerDevice sd = mSupportedScanners.get(item.getItemId());
            	current_device_id = sd.ScannerIndex;
        		// Get scanner settings for the current device 
            	getDbDataForDeviceId(current_device_id);
        		// Set the current scanner selection
            	setScannerSelection();
            	// Update button bar
        		updateButtonBarRunnable(true);
            	// The refresh above reruns getDbData, which now reads the index saved by
            	// setScannerSelection instead of "auto".
            	return false;
            }
        });
		

        // Show the menu
        popScanners.show();
    }
	
	/**
	 * Click handler for the settings popup menu; items other than About and settings return false.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Handle item selection
	    switch (item.getItemId())
	    {
	        case R.id.action_about:
	        {
	        	// About dialog box
	        	try
	        	{
	      		    AlertDialog ad = AboutDialogBuilder.create(this); 
	    		    ad.show();
	        	}
	        	catch (Exception e)
	        	{
	        		Log.d(TAG, e.toString());
	        	}
	            return true;
	        }
	        case R.id.action_settings:
	        {
	    		launchDWDemoProfile();
	    		return true;
	        }
	        default:
	            return false;
	    }
	}
	
	/**
	 * Waits 100 ms on a worker thread, then scrolls to the bottom on the thread that called this
	 * method. The delay gives the view time to lay out the text set in onCreate.
	 */
	private void scrollDown()
	{
		final Handler handler = new Handler();
		
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(100);
				}
				catch(Exception e)
				{
					if (DEBUG)
						e.printStackTrace();
				}
				
				handler.post(new Runnable()
				{
					public void run()
					{
						ScrollView sv = (ScrollView)findViewById(R.id.scrollView1);
						sv.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		}).start();
	}

	/**
	 * Stacks two layers: a solid color rectangle, then the pattern bitmap tiled in both directions
	 * at alpha 20 of 255, so the pattern shows only faintly over the color.
	 */
	private void setMainBackground()
	{
		// Main background
		Drawable[] layers = new Drawable[2];
		Resources res = getResources();

		// Background color
		ShapeDrawable rect = new ShapeDrawable();
		rect.getPaint().setColor(0xFFBFC7CC);	
		layers[0] = rect;
		
		// Background pattern
		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.bg_dw_linearpattern);
		BitmapDrawable bd = new BitmapDrawable(bmp);
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setAlpha(20);
		layers[1] = bd;
		
		// Layers
		LayerDrawable ld = new LayerDrawable(layers);
		
		// Set background
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.relativeLayout1);
		rl.setBackgroundDrawable(ld);
	}
	
	/**
	 * With stop true the broadcast asks to stop scanning; otherwise it toggles scanning on or off.
	 */
	private void toggleSoftScanTrigger(boolean stop)
	{
		// Update the scan trigger state 
    	Intent i = new Intent();
    	i.setAction(DWDemoActivity.ACTION_SOFTSCANTRIGGER);
		if (stop)
			i.putExtra(DWDemoActivity.EXTRA_PARAM, DWDemoActivity.DWAPI_STOP_SCANNING);
		else
			i.putExtra(DWDemoActivity.EXTRA_PARAM, DWDemoActivity.DWAPI_TOGGLE_SCANNING);
    	sendBroadcast(i);
	}
	
	/**
	 * Opens the profile settings activity for the fixed profile id and name used by this screen;
	 * CLEAR_TOP reuses an instance already in the task.
	 */
	private void launchDWDemoProfile()
	{
		// Open DWDemo profile
    	Intent i = new Intent();
    	i.setClassName("com.zalvidor.emdk.datawedge", "com.zalvidor.emdk.datawedge.dwProfileSettings");
    	i.putExtra("profile_id", DWDEMO_PROFILE_ID);
    	i.putExtra("profilename", "DWDemo");
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	/**
	 * Decoding is posted to mHandler rather than run inline, so it runs on the main thread after
	 * the current message finishes; the intent is captured as final for the Runnable.
	 */
	@Override
	public void onNewIntent(final Intent i)
	{
        // Decode incoming intents
		Runnable r = new Runnable()
		{
            public void run()
            {
            	// Decode the data
            	handleDecodeData(i);
            }
		};
		mHandler.post(r);
	}
	
	/**
	 * Appends the intent's decoded text to tvText. Intents without a source extra count as scanner
	 * data. An "msr" source with no text but with raw bytes is shown as a fixed placeholder.
	 * Intents with no data leave the output unchanged.
	 */
	private void handleDecodeData(Intent i)
	{
	        // get the source of the data - mag stripe reader decodes have a source of "msr"
			String data = null;
			String source = i.getStringExtra(SOURCE_TAG);
	
			// get the source of the scanner data
			if (source == null)
			{
				// Data from normal hardware scanner
				source = "scanner";
			}
				
			data = i.getStringExtra(DATA_STRING_TAG);
			Integer data_len = 0;
			if (data != null)
				data_len = data.length();

			// if no plain text data, try and see if there is raw data
			if ((data_len == 0) && (source.equalsIgnoreCase("msr")))
			{
				byte[] rawData = i.getByteArrayExtra(MSR_DATA_TAG);
				if (rawData != null)
				{
					data = "[encrypted MSR data]";
					data_len = data.length();
				}
			}
			
			if (data_len > 0) 
			{
				// output the decode data
				TextView tv = (TextView)findViewById(R.id.output_view);
				
				if (tvText.length() > 0)
					tvText += "\n";
				// Each read is on its own line; the newline is skipped for the first one so the
				// output does not begin with a blank line.
				tvText += data;
				
				// Don't let the text get too large
				if (tvText.length() > MAX_OUTPUT_SIZE)
					tvText = tvText.substring(tvText.length()-MAX_OUTPUT_SIZE);
				
				// Display received data 
				tv.setText(tvText);
		
		    	// scroll to bottom of text
		    	ScrollView sv = (ScrollView)findViewById(R.id.scrollView1);
		    	// Posted so the scroll happens after the TextView has laid out the new text.
		    	sv.post(new Runnable() {
		            @Override
		            public void run() {
		                ScrollView sv = (ScrollView)findViewById(R.id.scrollView1);
		    			sv.fullScroll(ScrollView.FOCUS_DOWN);
		            }
		    	});
			}
	}	
	
    ScanningService mService;
    private boolean mIsBound = false;

    /**
     * Holds the bound ScanningService while connected. A connection triggers a full refresh
     * because settings loaded earlier were read without a service.
     */
    ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName className)
        {
            mService = null;
        }

		public void onServiceConnected(ComponentName name, IBinder binder)
		{
            mService = ((ScanningService.ScanningBinder)binder).getService();
            updateButtonBarRunnable(true);
		}
    };
	
	/**
	 * mIsBound is set once bindService returns, before onServiceConnected runs, so it says a bind
	 * was requested, not that mService is ready.
	 */
	void doBindService()
	{
		bindService(new Intent(this, ScanningService.class), mConnection, Context.BIND_AUTO_CREATE);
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
	 * Opens dbHelper on first use, then decides current_device_id. If the stored selection is
	 * "auto", it uses the service's enabled scanner, or the adapter's default index when there is
	 * no service or the service reports -1. Otherwise it parses the stored device id. A parse or
	 * database exception is caught here, which leaves the previous device id in place.
	 */
	private void getDbData()
	{
		if (DEBUG)
			Log.d(TAG, "getDbData");
		
		try
		{
			// Open the DB if necessary
			if (dbHelper == null)
			{
				dbHelper = new dwScannerDbAdapter(this, DWDEMO_PROFILE_ID);
				if (dbHelper != null)
					dbHelper.open();
			}
			
			//  Get details from database
			if (dbHelper != null)
			{
				// Get scanner selection
				scanner_selection = dbHelper.getParamValue(DWDEMO_PROFILE_ID, "", "0", SCANNER_SELECTION);
				if (scanner_selection != null && scanner_selection.equalsIgnoreCase("auto"))
				{
					boolean bScnFound = false;

					// Dynamically set the current scanner
					if (mService != null)
					{
						int curScnIndex = mService.getCurrentlyEnabledScannerIndex();
						if (curScnIndex > -1)
						{
							current_device_id = curScnIndex;
							bScnFound = true;
						}
					}
					
					// Use the default
					if (!bScnFound)
						current_device_id = dwScannerDbAdapter.getDefaultScannerIndex();
				}
				else
				{
					// Use database (contains manual setting)
					current_device_id = Integer.parseInt(dbHelper.getParamValue(DWDEMO_PROFILE_ID, "", "0", 
							SCANNER_CURRENT_DEVICE_ID));
				}
				getDbDataForDeviceId(current_device_id);
			}
		}
		catch (Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
	}
	
	/**
	 * When mService is null, mScanner keeps the instance from any earlier call, so values may come
	 * from the last scanner fetched. With no scanner at all, both modes become null, which grays
	 * their buttons.
	 */
	private void getDbDataForDeviceId(Integer device_id)
	{
    	// Get scanner settings for the current device
		try
		{
			// Service may not yet be up and running
			if (mService != null)
			{
				// Get service scanner instance
				mScanner = mService.getScanner(device_id);
			}
			
			if (mScanner != null)
			{
				// The last supported picklist value is the one used to enable picklist mode
				mScanParams = mScanner.getCurrentParameters();
				try
				{
					// The cast assumes the picklist parameter reports a discrete list; for example
					// [0, 1] gives picklistEnabled 1.
					SupportedValueDiscrete svd = (SupportedValueDiscrete)mScanParams.getSupportedValues(SCANNER_PICKLIST);
					ArrayList<Integer> vals = svd.getList();
					if (vals != null)
						picklistEnabled = vals.get(vals.size()-1);
				}
				catch (Scanner.ScannerExceptions se)
				{
					if (DEBUG)
						se.printStackTrace();
				}

				// Get current scanner illumination and picklist modes
				String imVal = null;
				// Each parameter is read on its own so that one failed read still lets the other
				// value load.
				try
				{
					imVal = mScanParams.getValueAsString(SCANNER_ILLUMINATION_MODE);
				}
				catch(Exception e)
				{
					if (DEBUG)
						Log.d(TAG, e.toString());
				}				
				String plVal = null;
				try
				{
					plVal = mScanParams.getValueAsString(SCANNER_PICKLIST);
				}
				catch(Exception e)
				{
					if (DEBUG)
						Log.d(TAG, e.toString());
				}				
				if (imVal == null)
					illumination_mode = null;
				else
					illumination_mode = imVal;
				if (plVal == null)
					picklist = null;
				else
					picklist = plVal;
			}
			else
			{
				illumination_mode = null;
				picklist = null;
			}
		}
		catch (Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
	}
	
	/**
	 * Writes the chosen index into both keys, which replaces an "auto" selection with a fixed one.
	 * resetProfile needs a bound service; without one the call throws and the outer catch absorbs
	 * it.
	 */
	private void setScannerSelection()
	{
		// Set scanner selection and current device
		try
		{
			// Open the DB if necessary
			if (dbHelper == null)
			{
				dbHelper = new dwScannerDbAdapter(this, DWDEMO_PROFILE_ID);
				if (dbHelper != null)
					dbHelper.open();
			}
			
			// Remember the selected scanner
			try
			{
				if (dbHelper != null)
				{
					dbHelper.setParamValue(DWDEMO_PROFILE_ID, "", "0", SCANNER_SELECTION, current_device_id.toString());
					dbHelper.setParamValue(DWDEMO_PROFILE_ID, "", "0", SCANNER_CURRENT_DEVICE_ID, current_device_id.toString());
				}
			}
			catch(Exception e)
			{
				if (DEBUG)
					Log.d(TAG, e.toString());
			}				

			// Reset the profile to become active
			mService.resetProfile();
		}
		catch (Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
	}
	
	/**
	 * Stores illumination and picklist under the current device's index, unlike the selection keys
	 * stored under "0". Each write is guarded on its own so a null value is skipped, then the
	 * service resets the profile to apply them.
	 */
	private void setDbData()
	{
		// Set scanner settings for the current device
		try
		{
			// Open the DB if necessary
			if (dbHelper == null)
			{
				dbHelper = new dwScannerDbAdapter(this, DWDEMO_PROFILE_ID);
				if (dbHelper != null)
					dbHelper.open();
			}
			
			// Scanner toggles are applied to each scanner - remember the current state
			try
			{
				if (illumination_mode != null)
					dbHelper.setParamValue(DWDEMO_PROFILE_ID, "", current_device_id.toString(), SCANNER_ILLUMINATION_MODE, illumination_mode);
			}
			catch(Exception e)
			{
				if (DEBUG)
					Log.d(TAG, e.toString());
			}				
			try
			{
				if (picklist != null)
					dbHelper.setParamValue(DWDEMO_PROFILE_ID, "", current_device_id.toString(), SCANNER_PICKLIST, picklist);
			}
			catch(Exception e)
			{
				if (DEBUG)
					Log.d(TAG, e.toString());
			}				

			// Reset the profile to become active
			mService.resetProfile();

		}
		catch (Exception e)
		{
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
	}

	/**
	 * Sets the three setting buttons from current_device_id, mSupportedScanners, illumination_mode
	 * and picklist; it reads no database or service data itself.
	 */
	private void updateButtonBar()
	{
		// Scanner
		if (current_device_id == null)
		{
			setImageButtonEnabled(this, false, actionButton2, R.drawable.ic_dw_barcode_scanner);
		}
		else if (mSupportedScanners.size() > current_device_id.intValue())
		{
			ScannerDevice sd = mSupportedScanners.get(current_device_id);
			actionButton2.setEnabled(true);
			if(sd.IsCamera)
			{
				actionButton2.setImageResource(R.drawable.ic_dw_camera);
			}
			else if(sd.IsBT)
			{
				try
				{
					// Same status rules as the scanner popup: failure to get info shows
					// disconnected, failure to read the flag shows connected.
					Scanner.ScannerInfo si = Scanner.getScannerInfo(current_device_id);
					try
					{
						if(si.isScannerConnected)
						{
							actionButton2.setImageResource(R.drawable.ic_dw_bt_scn_con);
						}
						else
						{
							actionButton2.setImageResource(R.drawable.ic_dw_bt_scn_dis);
						}
					}
					catch(Throwable ex)
					{
						 actionButton2.setImageResource(R.drawable.ic_dw_bt_scn_con);
					}
				}
				catch(Scanner.ScannerExceptions se)
				{
					actionButton2.setImageResource(R.drawable.ic_dw_bt_scn_dis);
				}
			}
			else
			{
				actionButton2.setImageResource(R.drawable.ic_dw_barcode_scanner);
			}

		}
		else
			actionButton2.setImageResource(R.drawable.ic_dw_barcode_scanner);
		
		// This overrides the enabled state set above, so the scanner button is enabled only when
		// there is more than one entry to choose from.
		if(mSupportedScanners.size() > 1)
			actionButton2.setEnabled(true);
		else
			actionButton2.setEnabled(false);
		
		// Illumination mode
		if (illumination_mode == null)
		{
			setImageButtonEnabled(this, false, actionButton1, R.drawable.ic_dw_lumin_off);
		}
		else if (illumination_mode.equalsIgnoreCase("off"))
		{
			actionButton1.setEnabled(true);
			actionButton1.setImageResource(R.drawable.ic_dw_lumin_off);
		}
		else
		{
			actionButton1.setEnabled(true);
			actionButton1.setImageResource(R.drawable.ic_dw_lumin_on);
		}
		
		// Picklist
		if (picklist == null)
		{
			setImageButtonEnabled(this, false, actionButton3, R.drawable.ic_dw_picklist_disabled);
		}
		else if (picklist.equals(SCANNER_PICKLIST_DISABLED))
		{
			actionButton3.setEnabled(true);
			actionButton3.setImageResource(R.drawable.ic_dw_picklist_disabled);
		}
		else
		{
			actionButton3.setEnabled(true);
			actionButton3.setImageResource(R.drawable.ic_dw_picklist_mode);
		}
	}
	
	/**
	 * Sleeps on a worker thread in 100 ms steps, up to 10 times (about one second), while mIsBound
	 * is false, then posts the update to the thread that called this method. All callers run on
	 * the main thread, so the database read and view changes happen there. With refreshdata false
	 * only the icons are redrawn from the current fields.
	 */
	private void updateButtonBarRunnable(final boolean refreshdata)
	{
		// Configure button bar state from service data
		final Handler handler = new Handler();
		
		new Thread(new Runnable()
		{
			public void run()
			{
				int i = 0;
				while ((mIsBound == false) && (i < 10))
				{
					i++;
					try
					{
						Thread.sleep(100);
					}
					catch(Exception e)
					{
						if (DEBUG)
							e.printStackTrace();
					}
				}
				handler.post(new Runnable()
				{
					public void run()
					{
						if (refreshdata)
							getDbData();
						updateButtonBar();
					}
				});
			}
		}).start();
	}

	/**
	 * Disabled buttons get a grayed copy of the icon, so the disabled state is visible as well as
	 * not clickable.
	 */
	public static void setImageButtonEnabled(Context ctxt, boolean enabled, ImageButton item, int iconResId)
	{
		item.setEnabled(enabled);
		Drawable originalIcon = ctxt.getResources().getDrawable(iconResId);
		Drawable icon = enabled ? originalIcon : convertDrawableToGrayScale(originalIcon);
		item.setImageDrawable(icon);
	}
	
	/**
	 * mutate() gives the drawable its own state, so the gray filter does not tint other users of
	 * the same resource. SRC_IN with gray keeps the icon's alpha and fills it with gray, giving a
	 * gray silhouette; null input returns null.
	 */
	public static Drawable convertDrawableToGrayScale(Drawable drawable)
	{
		Drawable res;
		if (drawable == null)
		{
			res = null;
		}
		else
		{
			res = drawable.mutate();
			res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		}
		return res;
	}
	
	
	/**
	 * Asks Scanner for each index from 0 to the scanner count and classifies it, with camera
	 * checked before BT and BT before internal. An index whose info lookup throws is skipped, and
	 * a device that matches no type is still added with all flags false. isCameraAvailable is only
	 * ever set to true here.
	 */
	private void fillScannerList()
	{
		// Build the list of available scanners
		mSupportedScanners.clear();
		Integer scannerCount = getScannerCount();
		boolean btFound = false;
		int i=0;
		for (i = 0; i < scannerCount; i++)
		{
			try
			{
				Scanner.ScannerInfo si = Scanner.getScannerInfo(i);
				boolean btScn = ScannerPlugin.isBluetoothScanner(si);
				boolean internScn = ScannerPlugin.isInternalScanner(si);
				boolean cameraScn = ScannerPlugin.isCameraScanner(si);
				if (cameraScn)
					isCameraAvailable = cameraScn;
				
				// Add the scanner
				ScannerDevice sd = new ScannerDevice(i);
				if (cameraScn)
					sd.IsCamera = true;
				else if (btScn)
				{
					// Mark the DB as BT support present
			     	if (dbHelper != null && !dbHelper.getBTScannerSupport())
			     		dbHelper.setBTScannerSupport();
					sd.IsBT = true;
					btFound = true; 
				}
				else if (internScn)
					sd.IsInternal = true;					
				mSupportedScanners.add(sd);
			}
			catch (Scanner.ScannerExceptions se)
			{
				if (DEBUG)
					Log.e(TAG, se.toString());
			}
		}
		// Add a placeholder BT scanner if BT support was recorded but no BT scanner is found
		if (!btFound)
		{
	     	// Needs dbHelper to be open already, which the call order in onCreate ensures.
	     	if (dbHelper.getBTScannerSupport())
	     	{
				// After the loop i equals the scanner count, so this placeholder's index lies past
				// every real scanner.
				ScannerDevice sd = new ScannerDevice(i);
				sd.IsBT = true;
				mSupportedScanners.add(sd);
	     	}
		}
	}
	
    public static int getScannerCount()
    {
        return Scanner.getNumberOfScanners();
    }
    
	// Device
    private class ScannerDevice
    {
        public Integer      ScannerIndex = -1;
        public boolean      IsBT = false;
		public boolean      IsCamera = false;
    	public boolean      IsInternal = false;
        
        public ScannerDevice(int index)
        {
            super();
            ScannerIndex  = index;
            IsBT = false;
            IsCamera = false;
            IsInternal = false;
        }
    }	
	
    // Scanner event receiver
    class ScannerChangedReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
        	if (DEBUG)
        		Log.d(TAG, "onReceive(..)");

        	// Refresh the button bar
        	updateButtonBarRunnable(false);
    	}
    }
}
