/*
 * Runs as a sticky Android service that owns the opened scanners, the active scanning profile, the
 * settings database and a Messenger link to the soft scan button service, and routes every kind of
 * trigger input to the active profile. onCreate binds the button service, opens and upgrades the
 * database, registers scanner and MSR callbacks, starts the ActivityTracker unless dw_enabled is
 * false, watches the auto-import folder and registers two broadcast receivers; onDestroy undoes
 * that work. Key events from bound clients, button messages and soft-trigger intents reach
 * mActiveProfile only while that profile is enabled and the tracker status is enabled permanently
 * or temporarily. Other classes set mActiveProfile through setActiveProfile. A database or profile
 * file dropped into the auto-import folder is validated, copied over the working database or
 * merged into it, and then tracking is restarted or the current profile is reloaded.
 */
package com.zalvidor.emdk.datawedge;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zalvidor.emdk.datawedge.ScanningProfile.SOFT_TRIGGER;
import com.zalvidor.emdk.datawedge.dwCommanderEnableDW.dwDisableMode;
import com.zalvidor.emdk.datawedge.dwCommanderEnableDW.dwEnableCommandReturnVal;
import com.zalvidor.emdk.datawedge.dwCommanderEnableDW.dwEnableMode;
import com.zalvidor.emdk.datawedge.dwCommanderStatus.dwStatus;
import com.zalvidor.emdk.datawedge.plugins.SSBPlugin.SSBEvent;
import com.zalvidor.emdk.datawedge.plugins.ScannerPlugin;
import com.zalvidor.emdk.datawedge.plugins.SimulScanPlugin;
import com.zalvidor.emdk.msr.MSR;
import com.zalvidor.emdk.scanning.Scanner;
import com.zalvidor.emdk.scanning.Scanner.ScanStatus;
import com.zalvidor.emdk.scanning.Scanner.ScannerConnection;
import com.zalvidor.emdk.scanning.Scanner.ScannerExceptions;
import com.zalvidor.emdk.scanning.Scanner.ScannerInfo;
import com.symbol.epi.MyService;
import com.symbol.epi.SSButtonError;
import com.symbol.epi.SSButtonSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanningService extends Service {
    /**
     * Broadcast contract: the ACTION_* strings are either received by mSoftScanReceiver and
     * mDWAPIReceiver or sent by broadcastScannerList, broadcastScannerChange and
     * broadCastScannerEvent, and the EXTRA_* keys name the string extras those receivers read.
     */
    public static final String ACTION_BTSCANNER_CONNECTION = "com.zalvidor.emdk.datawedge.scanner.connection";
    public static final String ACTION_ENUMERATEDSCANNERLIST = "com.zalvidor.emdk.datawedge.api.ACTION_ENUMERATEDSCANNERLIST";
    public static final String ACTION_ENUMERATESCANNERS = "com.zalvidor.emdk.datawedge.api.ACTION_ENUMERATESCANNERS";
    public static final String ACTION_RESETDEFAULTPROFILE = "com.zalvidor.emdk.datawedge.api.ACTION_RESETDEFAULTPROFILE";
    public static final String ACTION_SCANNERINPUTPLUGIN = "com.zalvidor.emdk.datawedge.api.ACTION_SCANNERINPUTPLUGIN";
    public static final String ACTION_SCANNER_CHANGED = "com.zalvidor.emdk.datawedge.scanner.change";
    public static final String ACTION_SETDEFAULTPROFILE = "com.zalvidor.emdk.datawedge.api.ACTION_SETDEFAULTPROFILE";
    public static final String ACTION_SOFTSCANTRIGGER = "com.zalvidor.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";
    public static final String ACTION_SWITCHTOPROFILE = "com.zalvidor.emdk.datawedge.api.ACTION_SWITCHTOPROFILE";
    public static final String BTSCANNER_CONNECTED = "connected";
    public static final String BTSCANNER_DISCONNECTED = "disconnected";
    public static final String BTSCANNER_STATUS = "STATUS";
    public static final String DWAPI_DISABLE_PLUGIN = "DISABLE_PLUGIN";
    public static final String DWAPI_ENABLE_PLUGIN = "ENABLE_PLUGIN";
    public static final String DWAPI_START_SCANNING = "START_SCANNING";
    public static final String DWAPI_STOP_SCANNING = "STOP_SCANNING";
    public static final String DWAPI_TOGGLE_SCANNING = "TOGGLE_SCANNING";
    public static final String EXTRA_PARAM = "com.zalvidor.emdk.datawedge.api.EXTRA_PARAMETER";
    public static final String EXTRA_PROFILENAME = "com.zalvidor.emdk.datawedge.api.EXTRA_PROFILENAME";
    public static final String KEY_BT_SCANNER_CHANGE_EXTRA = "com.zalvidor.emdk.datawedge.scanner.status";
    public static final String KEY_ENUMERATEDSCANNERLIST = "DWAPI_KEY_ENUMERATEDSCANNERLIST";
    /**
     * These are the values broadCastScannerEvent puts under KEY_BT_SCANNER_CHANGE_EXTRA on an
     * ACTION_BTSCANNER_CONNECTION broadcast.
     */
    public static final String VALUE_BT_SCANNER_CONNECTED = "connected";
    public static final String VALUE_BT_SCANNER_DISCONNECTED = "disconnected";

    private static final String TAG = ScanningService.class.getSimpleName();
    /**
     * Gates nearly all logging and stack traces, so while it is false most caught exceptions in
     * this service are swallowed without any trace.
     */
    public static boolean DEBUG = false;

    public static final String DW_DEFAULT_CONFI_FILE_SYS_PROP = "ro.symbol.datawedge.config";

    /**
     * onBind returns mDWServiceBinder for intents carrying this action and returns mBinder for
     * intents with no action.
     */
    public static String DW_BIND_KEY_EVENT_ACTION = "com.datawedge.DWServiceBinder";

    /**
     * Written only by the screen on/off branch of mSoftScanReceiver. DEVICE_RESUMING holds only
     * while enableScannerPlugin runs on screen-on, and DEVICE_SUSPEND is set right after the
     * disable thread starts, without waiting for it to finish.
     */
    public enum DevicePowerState {
        DEVICE_SUSPEND,
        DEVICE_RESUMING,
        DEVICE_RESUMED
    }

    /**
     * Static so getDevicePowerState can be read without a service reference. It stays null until
     * the first screen on/off broadcast that arrives while a profile is active.
     */
    public static DevicePowerState mDevicePowerState = null;

    static {
        // Runs once when the class loads, so the MSR flags are already set when onCreate and
        // onDestroy call MSRCheck.getMSRHW().
        MSRCheck.determineMSR();
    }

    /**
     * Each slot index equals the scanner index used by Scanner. Slots hold null until
     * getScanner(id) opens them, and they go back to null on disconnect or through setScannerNull.
     * Slots are nulled rather than removed so the indexes of the other scanners stay aligned.
     */
    private List<Scanner> mScannerList = new ArrayList<Scanner>();
    /**
     * Every input path null-checks this field because it stays null until setActiveProfile is
     * called.
     */
    private ScanningProfile mActiveProfile = null;
    private dwDatabaseHelper mdbHelper = null;
    private FileObserver mFileObserver = null;

    /**
     * Starts true. setStateSSBEnabled hides the button only on a true-to-false change, and
     * setScanWedgeState(false) hides it only while this flag is true.
     */
    private boolean mStateSSBEnabled = true;

    private static final String TAG_DWAPI = "DWAPI";
    /**
     * Set on screen-on so that the next trigger key-down goes to the profile even when its repeat
     * count is not zero. onKeyDown clears it when that key-down is forwarded.
     */
    private boolean mDeviceJustResumed = false;

    /**
     * Holds the IDs of the profiles imported by the latest importProfilesFromAutoImport call,
     * which clears the list first. The file observer checks it to decide whether the current
     * profile must be reloaded.
     */
    private ArrayList<Integer> mModifiedProfileList = new ArrayList<Integer>();
    private ActivityTracker mTracker;
    private DWServiceBinder mDWServiceBinder = null;
    private MSRNotificationCallback mMSRNotificationCallback = null;

    /**
     * Registered with Scanner in onCreate before any scanner is opened and unregistered in
     * onDestroy. It keeps mScannerList in step with scanner connections and mirrors the scan state
     * into the client's viewfinder flag.
     */
    private Scanner.ScanEventCallback mScanEventCallback = new Scanner.ScanEventCallback() {
        @Override
        public void onConnectionChange(Scanner scanner,
                ScannerConnection connectionStatus, ScannerInfo scannerInfo,
                int scannerIndex) {
            if (DEBUG) {
                Log.d(TAG,"onConnectionChange > "+scanner+","
                        +connectionStatus+","+(scannerInfo!=null?scannerInfo.friendlyName:"null")+",prevScannerIndex:"+scannerIndex);
            }

            Scanner scr = null;
            int scannerListSize = mScannerList.size();

            // On disconnect the cached scanner is released and its slot nulled. The index is
            // bounds-checked first because it can point past the list when that scanner was never
            // opened. For example, with a list size of 2 and an index of 3, scr stays null and
            // nothing is released.
            if (connectionStatus == ScannerConnection.SCANNER_DISCONNECTED) {
                //Try to remove the scanner index from mScannerList
                try {
                    if (DEBUG) {
                        Log.d(TAG,"Updating scanner list on disconnect");
                    }

                    if (scannerIndex >= 0 && scannerIndex < scannerListSize) {
                        scr = mScannerList.get(scannerIndex);
                    }

                    if (scr != null) {
                        scr.release();
                        mScannerList.set(scannerIndex,null);
                    }
                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                        Log.e(TAG,e.toString());
                    }
                }

                //send the notification to the app that the scanner has been disconnected
                broadCastScannerEvent(scannerInfo, false);
            }

            // Connect handling acts only on bluetooth SSI scanners. A connect event for any other
            // scanner type produces no database update and no broadcast.
            if (connectionStatus == ScannerConnection.SCANNER_CONNECTED) {
                if (scannerInfo != null && scannerInfo.scannerType == ScannerInfo.ScannerType.SCANNER_BLUETOOTH_SSI) {
                    //This is a bluetooth scanner, store its details in the database
                    SQLiteDatabase mDatabase = mdbHelper.openDataBase();
                    dwMiscData miscData = new dwMiscData(mDatabase);

                    // A missing value, or one other than case-insensitive "true", is treated as
                    // the first bluetooth connection. Three misc parameters are then written in
                    // one transaction, with the index stored as a decimal string: index 2 becomes
                    // "2". importDbFileFromAutoImport later carries these three keys across a
                    // database import.
                    dwMiscValue supportedValue = miscData.getParam(mDatabase,"key_bt_scn_supported");
                    boolean supported = Boolean.parseBoolean((supportedValue==null?"false":supportedValue.getParamValue()));
                    if (!supported) {
                        //BT scanner first connection, update database with parameters
                        dwMiscValue value = new dwMiscValue("key_bt_scn_supported","true","");
                        dwMiscValue frndName = new dwMiscValue("key_bt_scn_friend_name",scannerInfo.friendlyName,"");
                        dwMiscValue index = new dwMiscValue("key_bt_scn_index",scannerIndex+"","");

                        List<dwMiscValue> listToUpdate = new ArrayList<dwMiscValue>();
                        listToUpdate.add(value);
                        listToUpdate.add(frndName);
                        listToUpdate.add(index);

                        miscData.setTransactionMode(true);
                        int updCnt = miscData.setParamValues(mDatabase,listToUpdate);
                        if (DEBUG) Log.d(TAG,updCnt+" bluetooth scanner parameters added to database");
                    } else {
                        if (DEBUG) Log.d(TAG," bluetooth scanner support available in device");
                    }

                    // onDynamicScannerConnect reports whether the profile's scanner configuration
                    // changed, and ACTION_SCANNER_CHANGED is broadcast only in that case. The
                    // scanner plugin is re-enabled with the connection reason whether or not
                    // anything changed.
                    if (mActiveProfile != null) {
                        ScannerPlugin sp = mActiveProfile.getScannerPlugin();
                        boolean updated = sp.onDynamicScannerConnect(ScanningService.this.getApplicationContext(),
                                mActiveProfile,scannerIndex);
                        //Check if the scanner plugin is enabled and enable it
                        mActiveProfile.enableScannerPlugin(ScannerPlugin.BTSCANNER_CONNECTED);
                        if (updated) {
                            //Intent sending
                            broadcastScannerChange();
                        }
                    }

                    //At last send the notification to the app that the scanner has been connected
                    broadCastScannerEvent(scannerInfo, true);
                }
            }
        }

        @Override
        public void onScanEvent(Scanner scanner, ScanStatus status) {
            if (scanner == null) {
                if (DEBUG) {
                    Log.d(TAG,"Null scanner pointer");
                }
                return;
            }

            // Every exception is caught, including a RemoteException from a client that has died,
            // so a scan event never throws back into the Scanner callback.
            try {
                Scanner.Parameters p = scanner.getCurrentParameters();
                if (p.isParameterSupported("viewfinder_mode")) {
                    int vfMode = (int)p.getValue("viewfinder_mode");
                    if (vfMode != 0 && mClientCallback != null) {
                        mClientCallback.setVFRunning(status==ScanStatus.SCAN_STATUS_SCANNING);
                    }
                }
            } catch (RemoteException e) {
                if (DEBUG) e.printStackTrace();
            } catch (ScannerExceptions e) {
                if (DEBUG) e.printStackTrace();
            } catch (Exception e) {
                if (DEBUG) e.printStackTrace();
            }
        }
    };

    /**
     * Passed as replyTo on every message sent to the button service, so SETTINGS_CURRENT,
     * BUTTON_DOWN/UP and error replies come back to IncomingHandler. The Handler attaches to the
     * looper of the thread that constructs the service.
     */
    private Messenger mSSBIncomingMessenger = new Messenger(new IncomingHandler());

    /**
     * Dispatches replies from the button service. Errors are shown as a short toast, button
     * down/up become SSB events for the active profile, and SETTINGS_CURRENT is cached. Unknown
     * message codes are only logged.
     */
    class IncomingHandler extends Handler {
        public String TAG = IncomingHandler.class.getSimpleName();

        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) Log.d(TAG,"handleMessage(.)");
            switch (msg.what) {
                case SSButtonSettings.SETTINGS_ERROR: // error
                    // Relies on error messages carrying an SSButtonError in obj. Any other object
                    // type would fail the cast.
                    SSButtonError error = (SSButtonError) msg.obj;
                    if (DEBUG) Log.d(TAG,"Received error " +
                            error.getErrorCode() +": " +error.getDescription());

                    Toast.makeText(ScanningService.this.getApplicationContext(),
                            error.getDescription(), Toast.LENGTH_SHORT).show();
                    break;

                case SSButtonSettings.BUTTON_DOWN: // button down
                    if (DEBUG) Log.d(TAG,"Received Message BUTTON DOWN\n");
                    //Call onSSBEvent()
                    ScanningService.this.onSSBEvent(SSBEvent.SSB_EVENT_DOWN);
                    break;

                case SSButtonSettings.BUTTON_UP: // button up
                    if (DEBUG) Log.d(TAG,"Received Message BUTTON UP\n");
                    //Call onSSBEvent()
                    ScanningService.this.onSSBEvent(SSBEvent.SSB_EVENT_UP);
                    break;

                case SSButtonSettings.SETTINGS_CURRENT: // current settings
                    // Every SETTINGS_CURRENT replaces the cached latest settings. Only the first
                    // one after binding, while mDefaultSSBSettings is still null, is copied as the
                    // default and triggers applying the profile's button state. The default is
                    // reset on service disconnect and on unbind.
                    mLatestSettings = (SSButtonSettings) msg.obj;

                    if (mDefaultSSBSettings == null) {
                        //First settings received: apply the SSB state of the active profile on a separate thread
                        mDefaultSSBSettings = new SSButtonSettings(mLatestSettings);
                        // The default is assigned before this thread starts, which hideSSB needs
                        // because it copies mDefaultSSBSettings. Without an active profile the
                        // button is hidden.
                        Thread t = new Thread(new Runnable() {
                            public void run() {
                                if (mActiveProfile != null) {
                                    mActiveProfile.updateSSB();
                                }
                                else {
                                    hideSSB();
                                }
                            }
                        });
                        t.start();
                    }

                    if (DEBUG) {
                        Log.d(TAG,"Received Message SETTINGS CURRENT");
                        String nl = System.getProperty("line.separator");
                        Log.d(TAG,"ssb.enabled    :" + mLatestSettings.enabled            + nl
                                +"ssb.color      :" + mLatestSettings.buttonColor       + nl
                                +"ssb.height     :" + mLatestSettings.height            + nl
                                +"ssb.width      :" + mLatestSettings.width             + nl
                                +"ssb.maxHeight  :" + mLatestSettings.maximizedHeight   + nl
                                +"ssb.yPos       :" + mLatestSettings.yPos              + nl
                                +"ssb.state      :" + mLatestSettings.state             + nl
                                +"ssb.orient.    :" + mLatestSettings.orientation       + nl );
                    }
                    break;

                default:
                    if (DEBUG) Log.d(TAG,"Received Message " +msg.what+ "\n");
                    break;
            }
        }
    }

    public static DevicePowerState getDevicePowerState() {
        return mDevicePowerState;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate");

        // The bind is asynchronous. The outgoing messenger and the first settings arrive later,
        // through mSSBServiceConnection and IncomingHandler.
        doServiceBindSSB();

        // Force upgrade / populate entries in database
        mdbHelper = dwDatabaseHelper.getInstance(this);
        SQLiteDatabase database = null;

        try {
            // A failed enterprise import is ignored, and the working database is still opened
            // below.
            dwDatabaseHelper.importFromEnterprise();
        } catch (Exception e) {
            if (DEBUG) e.printStackTrace();
        }

        try {
            // If opening or correcting throws, database may stay null, and then the upgrade is
            // skipped while the service keeps starting.
            database = mdbHelper.openDataBase();
            mdbHelper.correctScannerPluginTable(database);
        } catch (Exception e1) {
            // Error in opening or correcting database
            e1.printStackTrace();
        }

        if (database != null) {
            DbUpgrader upgrader = new DbUpgrader();
            upgrader.dwDbUpgrade(getApplicationContext(),database);
        }

        // Reads dw_logging_enabled from the settings table. A missing row, or any value other than
        // case-insensitive "true", turns debug logging off.
        String logging_enable = getParamValue("dw_logging_enabled");
        if (logging_enable != null && Boolean.parseBoolean(logging_enable)) {
            dwSettings.setDebugLoggingEnabled(true);
        } else {
            dwSettings.setDebugLoggingEnabled(false);
        }


        //Register a callback for the scanning change
        Scanner.registerScanEventCallback(mScanEventCallback,null);

        try {
            // Throwable is caught so that errors from the MSR library do not stop onCreate. The
            // callback is then left null, and onDestroy skips unregistering it.
            if (MSRCheck.getMSRHW()) {
                if (DEBUG) Log.d(TAG,"Register for MSR connection notification callback");
                mMSRNotificationCallback = new MSRNotificationCallback(this);
                mMSRNotificationCallback.registerNotification();
            } else {
                if (DEBUG) Log.d(TAG,"NOT Registered for MSR connection notification callback");
            }
        } catch (Throwable t) {
            mMSRNotificationCallback = null;
            if (DEBUG) t.printStackTrace();
        }

        // Default templates are copied only when the template list is empty, so existing templates
        // are never overwritten here.
        if (SimulScanPlugin.isSimulScanSupported()) {
            /* Check to see if we already have any template files.
             * If not, copy the default templates to the app specific folder
             */
            if (SimulScanPlugin.getTemplateList().size() == 0) {
                SimulScanPlugin.copyDefaultTemplates(this);
            }
        }

        // Created before the isDWEnabled check because setStatus delegates to mTracker.
        // setScanWedgeState, onProfileChanged and both receivers also depend on it.
        mTracker = new ActivityTracker(this);

        //if the DW is not supposed to be enable, set the DW status to disable
        if (!isDWEnabled()) {
            // isDWEnabled is true when dw_enabled has no row, so a fresh database starts tracking.
            // Only a stored non-"true" value gives the permanent disabled status.
            setStatus(dwStatus.dw_disabled_permanently);
        } else {
            mTracker.start();
        }

        String autoImportFolder = dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER;
        // mkdirs makes sure the watched folder exists. Its false result for an existing folder is
        // ignored.
        File dbDirectory = new File(autoImportFolder);
        /* Ensure that the autoimport directory exists */
        dbDirectory.mkdirs();

        // Reacts to attribute changes, close-after-write and files moved in. The main database
        // name is matched case-insensitively, while profile files are matched by a case-sensitive
        // prefix and suffix.
        mFileObserver = new FileObserver(autoImportFolder, FileObserver.ATTRIB | FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String path) {
                // The switch matches exact event values, so an event value carrying any extra flag
                // bits takes no action.
                switch(event) {
                    case FileObserver.ATTRIB:
                    case FileObserver.CLOSE_WRITE:
                    case FileObserver.MOVED_TO:
                        if (path != null) {
                            if (path.equalsIgnoreCase("datawedge.db")) {
                                if (DEBUG) {
                                    Log.d(TAG, "FileObserver event: " + Integer.toString(event) + " - " + path);
                                }
                                File dwdbfile = new File(dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER, path);
                                if (dwdbfile.canRead()) {
                                    if (DEBUG) {
                                        Log.d(TAG, "Auto importing datawedge.db in progress. DataWedge will be goes to disable state.");
                                    }


                                    // Stop FileObserver before import
                                    mFileObserver.stopWatching();
                                    // Validation also renames datawedge.db to datawedge_tmp.db
                                    // when it can, and importDbFileFromAutoImport then prefers the
                                    // tmp name as its source.
                                    boolean validated = validateImportingDB();
                                    // Tracking stops and the button is hidden before the working
                                    // database file is overwritten.
                                    if (validated) {
                                        //Disable DW and re-start it after import the file
                                        setScanWedgeState(false);
                                        // Import db here
                                        try {
                                            boolean ret = importDbFileFromAutoImport();
                                            if (ret) {
                                                if (DEBUG) {
                                                    Log.d(TAG, "Successfully imported the db from auto impoer folder.");
                                                }
                                            }
                                        } catch (Exception e) {
                                            if (DEBUG) e.printStackTrace();
                                        }

                                        try {
                                            // The helper's database is opened again after the file
                                            // was replaced. The status is then recomputed from the
                                            // dw_enabled value that came with the imported
                                            // database.
                                            mdbHelper.openDataBase();

                                            if (isDWEnabled()) {
                                                setStatus(dwStatus.dw_enabled_permanently);
                                            } else {
                                                setStatus(dwStatus.dw_disabled_permanently);
                                            }

                                            //Import any profile files waiting in the auto import folder
                                            importProfilesFromAutoImport();

                                            //Call onProfileChanged() to restart datawedge.
                                            onProfileChanged();
                                            // This 500 ms pause happens on the observer thread
                                            // before watching resumes at the end of the branch.
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                            if (DEBUG) e.printStackTrace();
                                        }
                                    } else {
                                        if (DEBUG) {
                                            Log.d(TAG, "Invalid db file. Cancelled db importing.");
                                        }
                                    }// if (validated)
                                    mFileObserver.startWatching();
                                }// if (dwdbfile.canRead()) {
                            }// if (path.equalsIgnoreCase("datawedge.db")) {
                            // The length rule needs at least one character between the
                            // 10-character prefix and the 3-character ".db" suffix. For example,
                            // "dwprofile_A.db" has length 14 and passes, while "dwprofile_.db" has
                            // length 13 and does not.
                            if (path != null && path.startsWith("dwprofile_") &&
                                    path.endsWith(".db") && path.length() > 13) {
                                File profileFile = new File(dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER, path);
                                if (profileFile.canRead()) {
                                    //Import the profile files, then check if the current profile
                                    //is affected by the import.
                                    // Stop FileObserver before import
                                    mFileObserver.stopWatching();
                                    boolean ret = importProfilesFromAutoImport();
                                    mFileObserver.startWatching();
                                    if (ret) {
                                        try {
                                            SQLiteDatabase db = mdbHelper.openDataBase();
                                            mdbHelper.correctScannerPluginTable(db);

                                            // The profile that the tracker would choose for the
                                            // foreground activity, compared below with the current
                                            // and default profile IDs.
                                            int nextProfileID = mTracker.getProfileForCurrentActivity();
                                            boolean reloadProfile = false;
                                            boolean restartTracker = false;

                                            if (mTracker != null) {
                                                // Tracking restarts when the next profile differs
                                                // from both the default and the current profile, or
                                                // when the current profile is not the default and
                                                // the next one is. For example, with default 0 and
                                                // current 5, next 0 restarts, while next 5 restarts
                                                // only through the modified-list check below.
                                                if (nextProfileID != mTracker.mDefaultProfileID &&
                                                        nextProfileID != mTracker.mCurrentProfileID) {
                                                    restartTracker = true;
                                                } else if (mTracker.mCurrentProfileID.intValue() != mTracker.mDefaultProfileID.intValue()) {
                                                    if (nextProfileID == mTracker.mDefaultProfileID) {
                                                        restartTracker = true;
                                                    }
                                                }
                                            }
                                            // If the current profile was among the imported ones,
                                            // it is reloaded in place. When isCurrentProfileHasApp
                                            // is true, a full tracker restart is done instead of
                                            // the reload.
                                            if (mModifiedProfileList != null && mTracker != null) {
                                                reloadProfile = mModifiedProfileList.contains(mTracker.mCurrentProfileID);
                                                if (reloadProfile && mTracker != null && mTracker.isCurrentProfileHasApp()) {
                                                    reloadProfile = false;
                                                    restartTracker = true;
                                                }
                                            }
                                            if (reloadProfile) {
                                                mTracker.loadActiveProfile(mTracker.mCurrentProfileID);
                                            } else if (restartTracker) {
                                                //Call onProfileChanged() to restart datawedge.
                                                onProfileChanged();
                                                Thread.sleep(500);
                                            } else {
                                                if (DEBUG) Log.d(TAG,"Do nothing for profile import");
                                            }
                                        } catch (Exception e) {
                                            if (DEBUG) e.printStackTrace();
                                        }
                                    }
                                }// if (profileFile.canRead()) {
                            }// if (path.startsWith("dwprofile_")...) {

                        }
                        break;
                }
            }
        };
        mFileObserver.startWatching();

        // Both receivers are registered after mTracker exists because their handlers call
        // mTracker.getStatus and other tracker methods.
        registerSoftScanReceiver();
        registerDWAPIReceiver();
        // Handles binds with DW_BIND_KEY_EVENT_ACTION, and ScanningBinder also sends key events to
        // it while the active profile is not taking input.
        mDWServiceBinder = new DWServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The receivers are unregistered before tracking stops, so no soft trigger or API intent
        // reaches the tracker during teardown.
        unregisterReceiver(mSoftScanReceiver);
        unregisterReceiver(mDWAPIReceiver);

        setScanWedgeState(false);
        if (mdbHelper != null) {
            mdbHelper.close();
        }

        // Releases every scanner that was opened. Null slots, for unopened or disconnected
        // scanners, are skipped.
        for (Scanner s : mScannerList) {
            if (DEBUG) {
                Log.d(TAG,"Closing scanner object");
            }
            if (s!=null) s.release();
        }

        if (mScanEventCallback != null) {
            Scanner.unRegisterScanEventCallback(mScanEventCallback);
        }
        // Unregistering happens only when MSR hardware was detected and the callback object was
        // created in onCreate.
        if (MSRCheck.getMSRHW() && mMSRNotificationCallback!=null) {
            mMSRNotificationCallback.unregisterNotification();
        }

        if (mFileObserver!=null) {
            mFileObserver.stopWatching();
            mFileObserver = null;
        }
        // Does nothing when the bind request in onCreate was not accepted.
        doServiceUnbindSSB();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent and
        // startId are not used.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // With a null or empty action the client gets ScanningBinder. With
        // DW_BIND_KEY_EVENT_ACTION it gets mDWServiceBinder. Any other action gets null, so that
        // bind yields no binder.
        String intentAction = intent.getAction();
        if (intentAction == null || intentAction.isEmpty()) {
            return mBinder;
        } else if (intentAction.equals(ScanningService.DW_BIND_KEY_EVENT_ACTION)) {
            return mDWServiceBinder;
        }
        return null;
    }

    /**
     * Static flags filled once by determineMSR from a system property. A non-empty value other
     * than "none", compared case-insensitively, marks MSR hardware as present, and one specific
     * value also sets ignoreConnection.
     */
    public static class MSRCheck {
        public static boolean isMSRAvailable = false;
        public static boolean ignoreConnection = false;

        public static void determineMSR() {
            // SystemProperties.get returns an empty string for an unset property, so the isEmpty
            // check covers a missing property.
            String platform = SystemProperties.get("ro.motosln.hwconfig.msr");
            if(DEBUG) Log.d(TAG,"ro.motosln.hwconfig.msr="+platform);
            if (platform != null && !platform.isEmpty() && !platform.equalsIgnoreCase("none")) {
                isMSRAvailable = true;
                if(platform.equalsIgnoreCase("MSR3000")){
                    ignoreConnection = true;
                }
            }
        }

        public static boolean getMSRHW() {
            return isMSRAvailable;
        }

        public static boolean canIgnoreConnection() {
            return ignoreConnection;
        }
    };

    /**
     * Bridges MSR connection notifications to the active profile: a connect enables MSR on the
     * profile and a disconnect disables it. Nothing happens while no profile is active.
     */
    class MSRNotificationCallback {
        private Context mContext = null;
        private MSR.NotificationCallback mMSRNotifier = new MSR.NotificationCallback() {
            @Override
            public void onConnectionChange(boolean connected) {
                if (connected) {
                    if (DEBUG) Log.d(TAG,"MSR reconnected... Call enableMSR,");

                    if (mActiveProfile != null) {
                        mActiveProfile.enableMSR();
                    }
                } else {
                    if (DEBUG) Log.d(TAG,"MSR disconencted... Call disableMSR()");

                    if (mActiveProfile != null) {
                        mActiveProfile.disableMSR();
                    }
                }
            }
        };

        public MSRNotificationCallback(Context c) {
            mContext = c;
        }

        public void registerNotification() {
            // The MSR receiver is registered before the notifier is set.
            MSR.MsrRegisterRecv(mContext);
            MSR.setNotificationCallback(mMSRNotifier);
        }

        public void unregisterNotification() {
            MSR.MsrUnRegisterRecv();
        }
    }

    /**
     * mTracker is always stopped first, so passing true restarts tracking from scratch rather than
     * leaving it as it was. Passing false also hides the button while the SSB state flag is true.
     * Needs onCreate to have created mTracker.
     */
    public void setScanWedgeState(boolean state) {
        if (DEBUG) {
            Log.d(TAG, "setScanWedgeState " + state);
        }

        mTracker.stop();
        if (state) {
            mTracker.start();
        }

        if (!state && getStateSSBEnabled()) {
            hideSSB();
        }
    }

    public void onProfileChanged() {
        if (DEBUG) {
            Log.d(TAG, "Resetting scan wedge");
        }

        // Per-activity and per-package disables and a temporary enable are left as they are. Every
        // other status restarts or stops tracking according to the stored dw_enabled value.
        dwStatus status = mTracker.getStatus();
        if (!status.equals(dwStatus.dw_disabled_for_activity)
                && !status.equals(dwStatus.dw_disabled_for_package)
                && !status.equals(dwStatus.dw_enabled_temporally)) {
            setScanWedgeState(isDWEnabled());
        }
    }

    // Reset the activity tracking and apply the profile state again
    public void resetProfile() {
        // The tracker's activity parameters are cleared before the restart that onProfileChanged
        // may perform.
        mTracker.resetActivityParams();
        onProfileChanged();
    }

    public void setActiveProfile(ScanningProfile s) {
        mActiveProfile = s;
    }

    /**
     * Returns the first param_value stored for param_id in the settings table. It returns null
     * when no row matches or when any exception occurs, and the cursor is always closed.
     */
    private String getParamValue(String param_id) {
        String val = null;

        Cursor mCursor = null;
        try {
            SQLiteDatabase database = mdbHelper.openDataBase();
            mCursor = database.query(true,
                    "settings",
                    new String[] { "param_value" },
                    "param_id"+"="+"'"+param_id+"'",
                    null,null,null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                val = mCursor.getString(0);
            }
        } catch (Exception e) {
            if (DEBUG) Log.d(TAG,e.toString());
        } finally {
            if (mCursor != null) mCursor.close();
        }

        return val;
    }

    /**
     * Opens scanners lazily and caches them by index. The list is first padded with nulls up to
     * the current scanner count. For example, with a count of 3 and a list size of 1, two nulls
     * are appended, and getScanner(2) then opens index 2. An id at or above the count returns
     * null. A failed open stores null, so the next call tries again.
     */
    public Scanner getScanner(int id) {
        Scanner s = null;
        int n = Scanner.getNumberOfScanners();
        if (id < n) {

            if (mScannerList.size() < n) {
                //pad with null scanner objects in mscannerlist
                int resize = n - mScannerList.size();
                for (int x = 0; x < resize; x++) {
                    if (DEBUG) {
                        Log.d(TAG,"Adding null Scanner");
                    }
                    mScannerList.add(null);
                }
            }

            s = mScannerList.get(id);
            if (s == null) {
                try {
                    s = Scanner.open(this, id);
                } catch (ScannerExceptions e) {
                    if (DEBUG) e.printStackTrace();
                }
                mScannerList.set(id, s);
            }
        }
        return s;
    }

    /**
     * Only clears the cached slot. It does not call release on the scanner.
     */
    public void setScannerNull(int id) {
        if (mScannerList.size() > id) {
            mScannerList.set(id, null);
        }
    }

    /**
     * Returns the index of the first opened scanner whose status is not idle, or -1 when none is.
     * Unopened slots are never counted as enabled.
     */
    public int getCurrentlyEnabledScannerIndex() {
        if (DEBUG) {
            Log.d(TAG, "getCurrentlyEnabledScanner");
        }
        int i = -1;
        int size = mScannerList.size();
        for (i=0; i<size; i++) {
            Scanner s = mScannerList.get(i);
            if (s!=null) {
                if (s.getScanStatus()!= ScanStatus.SCAN_STATUS_IDLE ) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Picks the scanner whose info has the defaultScanner flag and opens it through getScanner(i).
     * An index whose info lookup throws is skipped. The result is null when there are no scanners
     * or none is flagged.
     */
    public Scanner getScanner() {
        Scanner s = null;
        int n = Scanner.getNumberOfScanners();
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                ScannerInfo si = null;
                try {
                    si = Scanner.getScannerInfo(i);
                } catch (ScannerExceptions e) {
                    if (DEBUG) e.printStackTrace();
                }
                if (si != null) {
                    if (si.defaultScanner == true) {
                        s = getScanner(i);
                        break;
                    }
                }
            }
        }
        return s;
    }

    /**
     * Builds an array of friendly names indexed like the scanners. An index whose info lookup
     * throws is left null. With zero scanners the result is the single entry "None".
     */
    public String[] getScannerList() {
        String[] scanrs;
        int n = Scanner.getNumberOfScanners();
        if (n > 0) {
            scanrs = new String[n];

            for (int i = 0; i < n; i++) {
                try {
                    ScannerInfo si = Scanner.getScannerInfo(i);
                    scanrs[i] = si.friendlyName;
                    if (DEBUG) Log.d(TAG_DWAPI,"Scanner " + i +" = "+scanrs[i]);
                } catch (ScannerExceptions e) {
                    if (DEBUG) e.printStackTrace();
                }
            }
        } else {
            scanrs = new String[1];
            scanrs[0] = "None";
        }
        return scanrs;
    }

    IIMSCallback getIIMSCallback() {
        return mClientCallback;
    }

    /**
     * Forwards a non-null event only when a profile is active and enabled and the status is
     * enabled permanently or temporarily. Otherwise it returns false.
     */
    public boolean onSSBEvent(SSBEvent evt) {
        boolean response = false;

        if (evt != null) {
            dwStatus status = mTracker.getStatus();
            if (mActiveProfile != null) {
                if (mActiveProfile.mProfileEnabled &&
                        (status.equals(dwStatus.dw_enabled_permanently)
                                || status.equals(dwStatus.dw_enabled_temporally))) {
                    response = mActiveProfile.onSSBEvent(evt);
                }
            }
        }

        return response;
    }

    /**
     * Linked to the client callback's binder in registerCallback. When the client process dies, it
     * drops mClientCallback so no calls go to a dead binder.
     */
    private class MyDeathRecipient implements IBinder.DeathRecipient {
        MyDeathRecipient() {
        }

        @Override
        public void binderDied() {
            mClientCallback = null;
        }
    }

    /**
     * Holds a single client. A new registration replaces the old one, and onScanEvent reads it to
     * report the viewfinder state.
     */
    private IIMSCallback mClientCallback = null;

    /**
     * Binder returned for binds without an action. getService gives in-process callers direct
     * access to the service.
     */
    public class ScanningBinder extends IKeyEventNotification.Stub {
        public ScanningService getService() {
            return ScanningService.this;
        }

        @Override
        public void registerCallback(IIMSCallback cb) throws RemoteException {
            if (DEBUG) Log.d(TAG,"registering callback");
            // clean up if the client dies
            cb.asBinder().linkToDeath(mDeathRecipient,0);
            // The old callback is unlinked so that its later death cannot clear the newly
            // registered callback.
            if (mClientCallback != null) mClientCallback.asBinder().unlinkToDeath(mDeathRecipient,0);
            mClientCallback = cb;

            // Only the profile active at this moment receives the callback here.
            if (mActiveProfile != null) {
                mActiveProfile.setClientCallback(cb);
            }
        }

        @Override
        public void unregisterCallback() throws RemoteException {
            if (mClientCallback != null) mClientCallback.asBinder().unlinkToDeath(mDeathRecipient,0);
            mClientCallback = null;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event)
                throws RemoteException {
            boolean response = false;
            if (DEBUG) {
                Log.d(TAG, "onKeyUp " + keyCode);
                Log.d(TAG, "Repeat count " + event.getRepeatCount());
            }

            dwStatus status = mTracker.getStatus();
            // While input is enabled, only the L1/R1 trigger keys reach the profile, and other
            // keys return false without going to mDWServiceBinder. While input is not enabled,
            // every key goes to mDWServiceBinder.
            if (mActiveProfile != null && mActiveProfile.mProfileEnabled &&
                    (status.equals(dwStatus.dw_enabled_permanently)
                            || status.equals(dwStatus.dw_enabled_temporally))) {
                if (keyCode == KeyEvent.KEYCODE_BUTTON_L1 || keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
                    response = mActiveProfile.onKeyUp(keyCode, event);
                }
            } else if (mDWServiceBinder != null) {
                response = mDWServiceBinder.onKeyUp(keyCode, event);
            }
            return response;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)
                throws RemoteException {
            boolean response = false;

            if (DEBUG) {
                Log.d(TAG, "onKeyDown " + keyCode);
                Log.d(TAG, "Repeat count " + event.getRepeatCount());
            }

            dwStatus status = mTracker.getStatus();
            if (mActiveProfile != null && mActiveProfile.mProfileEnabled &&
                    (status.equals(dwStatus.dw_enabled_permanently)
                            || status.equals(dwStatus.dw_enabled_temporally))) {
                if (keyCode == KeyEvent.KEYCODE_BUTTON_L1 || keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
                    // Only the first press is forwarded, so a held key that repeats with counts 0,
                    // 1, 2 triggers once, at count 0. Right after a screen-on, one key-down is
                    // forwarded whatever its repeat count, and the flag is cleared.
                    if (event.getRepeatCount() == 0 || mDeviceJustResumed) {
                        mDeviceJustResumed = false;
                        response = mActiveProfile.onKeyDown(keyCode, event);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mActiveProfile != null) {
                        response = mActiveProfile.onKeyDown(keyCode, event);
                    }
                }
            } else if (mDWServiceBinder != null) {
                response = mDWServiceBinder.onKeyDown(keyCode, event);
            }

            return response;
        }
    }

    /**
     * Both are created when the service object is constructed, so they exist before any client can
     * bind.
     */
    ScanningBinder mBinder = new ScanningBinder();
    MyDeathRecipient mDeathRecipient  = new MyDeathRecipient();

    private BroadcastReceiver mSoftScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A soft trigger is ignored entirely when dw_enabled is false. It then also needs a
            // non-empty parameter, an active and enabled profile, and a permanently or temporarily
            // enabled status. The same receiver handles screen on/off.
            String action = intent.getAction();
            if (DEBUG) Log.d(TAG, "Intent received." + intent);
            if (action == null) {
                if (DEBUG) Log.e(TAG_DWAPI, "INVALID intent: ");
            } else if (action.equals(ACTION_SOFTSCANTRIGGER)) {
                if (!isDWEnabled()) {
                    if (DEBUG) Log.d(TAG, "Soft scan intent ignored. DataWedge is disabled.");
                    return;
                }
                String param = intent.getStringExtra(EXTRA_PARAM);

                if (param != null && param.length() > 0) {
                    if (DEBUG) {
                        Log.d(TAG, "Param received " + param);
                    }

                    dwStatus status = mTracker.getStatus();
                    if (mActiveProfile != null && mActiveProfile.mProfileEnabled) {
                        if (status.equals(dwStatus.dw_enabled_permanently)||
                                status.equals(dwStatus.dw_enabled_temporally)) {
                            if (param.equals(DWAPI_START_SCANNING)) {
                                if (DEBUG) {
                                    Log.d(TAG,"Soft trigger - start scanning");
                                }
                                mActiveProfile.triggerScanner(SOFT_TRIGGER.START_SCANNING);
                            } else if (param.equals(DWAPI_STOP_SCANNING)) {
                                if (DEBUG) {
                                    Log.d(TAG,"Soft trigger - stop scanning");
                                }
                                mActiveProfile.triggerScanner(SOFT_TRIGGER.STOP_SCANNING);
                            } else if (param.equals(DWAPI_TOGGLE_SCANNING)) {
                                if (DEBUG) {
                                    Log.d(TAG,"Soft trigger - toggle scanning");
                                }
                                mActiveProfile.triggerScanner(SOFT_TRIGGER.TOGGLE_SCANNING);
                            } else {
                                if (DEBUG) Log.e(TAG_DWAPI, "INVALID PARAM: " +param);
                            }
                        }
                    }
                } else {
                    if (DEBUG) Log.e(TAG_DWAPI, "INVALID PARAM: NULL or empty");
                }

            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                if (DEBUG) Log.d(TAG, "Screen powered on");

                if (mActiveProfile != null) {
                    // The scanner plugin is enabled on the receiver's thread. DEVICE_RESUMING
                    // holds only for the duration of that call, and the resumed flag lets the next
                    // trigger key-down through.
                    mDevicePowerState = DevicePowerState.DEVICE_RESUMING;

                    // enable scanner plugin
                    mActiveProfile.enableScannerPlugin();

                    mDevicePowerState = DevicePowerState.DEVICE_RESUMED;

                    mDeviceJustResumed = true;
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (DEBUG) Log.d(TAG, "Screen powered off");
                if (mActiveProfile != null) {
                    // On screen-off the plugin is disabled on a new thread, and the power state
                    // becomes DEVICE_SUSPEND without waiting for that thread.
                    Thread thread = new Thread (new Runnable () {
                        public void run () {
                            mActiveProfile.disableScannerPlugin();
                        }
                    });

                    thread.start();
                    mDevicePowerState = DevicePowerState.DEVICE_SUSPEND;
                }
            } else {
                if (DEBUG) Log.e(TAG_DWAPI, "INVALID ACTION: " +action);
            }
        }
    };

    private void registerSoftScanReceiver() {
        // Screen on/off broadcasts reach only receivers registered at runtime, so they share this
        // dynamically registered filter with the soft trigger action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SOFTSCANTRIGGER);

        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        if (DEBUG) Log.d(TAG,"Registered for softScanReceiver");

        registerReceiver(mSoftScanReceiver, filter);
    }

    private BroadcastReceiver mDWAPIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Profile switching and the scanner input plugin command are acted on only while
            // dw_enabled is true. The set/reset default profile actions are always handled and
            // receive the enabled flag. Scanner enumeration always answers.
            String action = intent.getAction();
            if (action == null) {
                if (DEBUG) Log.e(TAG,"INVALID intent");
            } else {
                if (DEBUG) Log.d(TAG_DWAPI, "ACTION: " +action);

                if (isActionValid(action)) {
                    boolean dwEnabled = isDWEnabled();
                    if (dwEnabled) {
                        if (action.equals(ACTION_SWITCHTOPROFILE)) {
                            String param = intent.getStringExtra(EXTRA_PROFILENAME);
                            if (param != null && param.length() > 0) {
                                if (DEBUG) Log.d(TAG_DWAPI,"PARAM: " +param);

                                mTracker.switchToProfile(param);
                            } else {
                                if (DEBUG) Log.d(TAG_DWAPI,"INVALID PARAM: NULL or empty");
                            }

                        } else if (action.equals(ACTION_SCANNERINPUTPLUGIN)) {
                            String param = intent.getStringExtra(EXTRA_PARAM);
                            if (DEBUG) Log.d(TAG_DWAPI,"PARAM: " +param);

                            if (param != null && param.length() > 0) {
                                if (mActiveProfile != null) {
                                    if (param.equals(DWAPI_ENABLE_PLUGIN)) {
                                        if (DEBUG) {
                                            Log.d(TAG_DWAPI,"Enabling scanner plugin");
                                        }
                                        mActiveProfile.enableScannerPlugin();
                                    } else if (param.equals(DWAPI_DISABLE_PLUGIN)) {
                                        if (DEBUG) {
                                            Log.d(TAG_DWAPI,"Disabling scanner plugin");
                                        }
                                        mActiveProfile.disableScannerPlugin();
                                    } else {
                                        if (DEBUG) Log.e(TAG_DWAPI,"INVALID PARAM: " +param);
                                    }
                                } else {
                                    if (DEBUG) Log.d(TAG_DWAPI,"No active profile.");
                                }
                            } else {
                                if (DEBUG) Log.e(TAG_DWAPI,"INVALID PARAM: NULL or empty");
                            }
                        }
                    }
                    // This is a separate if chain, so the default-profile actions run whether
                    // dwEnabled is true or false.
                    if (action.equals(ACTION_SETDEFAULTPROFILE)) {

                        String param = intent.getStringExtra(EXTRA_PROFILENAME);
                        if (param != null && param.length() > 0) {
                            if (DEBUG) Log.d(TAG_DWAPI,"PARAM: " +param);

                            mTracker.setDefaultProfile(param,dwEnabled);
                        } else {
                            if (DEBUG) Log.d(TAG_DWAPI,"INVALID PARAM: NULL or empty");
                        }
                    } else if (action.equals(ACTION_RESETDEFAULTPROFILE)) {
                        mTracker.resetDefaultProfile(dwEnabled);
                    }

                    if (action.equals(ACTION_ENUMERATESCANNERS)) {
                        broadcastScannerList();
                    }

                } else {
                    if (DEBUG) Log.e(TAG_DWAPI,"INVALID ACTION: " +action);
                }
            }

        }
    };

    public boolean isDWEnabled() {
        // A missing row means enabled. Otherwise only case-insensitive "true" enables: "TRUE"
        // gives true, while "false" and "yes" give false.
        String param_value = getParamValue("dw_enabled");
        return param_value == null || Boolean.parseBoolean(param_value);
    }

    private boolean isActionValid(String action) {
        // Accepts the same five actions that registerDWAPIReceiver adds to its filter.
        return action.equals(ACTION_ENUMERATESCANNERS) ||
                action.equals(ACTION_SWITCHTOPROFILE) ||
                action.equals(ACTION_SETDEFAULTPROFILE) ||
                action.equals(ACTION_RESETDEFAULTPROFILE)||
                action.equals(ACTION_SCANNERINPUTPLUGIN);
    }

    private void registerDWAPIReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SWITCHTOPROFILE);
        filter.addAction(ACTION_SETDEFAULTPROFILE);
        filter.addAction(ACTION_RESETDEFAULTPROFILE);
        filter.addAction(ACTION_SCANNERINPUTPLUGIN);
        filter.addAction(ACTION_ENUMERATESCANNERS);

        registerReceiver(mDWAPIReceiver, filter);

        if (DEBUG) Log.d(TAG,"DWAPI broadcast receiver registered");
    }

    private void broadcastScannerList() {
        // Replies with an ACTION_ENUMERATEDSCANNERLIST broadcast whose bundle carries the names
        // array from getScannerList under KEY_ENUMERATEDSCANNERLIST.
        if (DEBUG) Log.d(TAG_DWAPI,"Enumerating scanners...");
        String[] scannerList = getScannerList();
        Intent i = new Intent();
        i.setAction(ACTION_ENUMERATEDSCANNERLIST);

        Bundle b = new Bundle();
        b.putStringArray(KEY_ENUMERATEDSCANNERLIST, scannerList);
        i.putExtras(b);
        sendBroadcast(i);
    }

    /* imports dbfile from auto import */
    //Read from auto import db file and write to datawedge.db - imports a db file form auto import location
    private synchronized boolean importDbFileFromAutoImport() {
        // The method is synchronized, so concurrent calls cannot copy over the working file at the
        // same time. It saves three bluetooth parameters from the working database, copies the
        // source file over it, restores those parameters if they were marked supported, and runs
        // the upgrader. It returns true when the copied byte count equals the source size.
        boolean ret = false;

        FileInputStream  srcFis = null;
        FileOutputStream dstFos = null;
        FileChannel src = null;
        FileChannel dst = null;
        File importDB = null;
        try {
            // datawedge_tmp.db is preferred because validateImportingDB renames the dropped file
            // to that name when it can.
            File f = new File(dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER, "datawedge_tmp.db");
            if (!f.exists()) {
                importDB = new File(dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER, "datawedge.db");
            } else {
                importDB = f;
            }
            File currentDB = new File(dwDatabaseHelper.DATAWEDGE_WORKING_FOLDER, "datawedge.db");
            HashMap<String,dwMiscValue> btParamMap = null;
            SQLiteDatabase database = null;
            // The bluetooth parameters are read before the overwrite so that the record of a first
            // connection survives the import. If reading fails, the map stays null and the import
            // continues.
            try {
                database = SQLiteDatabase.openDatabase(currentDB.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                dwMiscData miscData = new dwMiscData(database);
                btParamMap = miscData.getParams(database,"key_bt_scn_supported"
                        ,"key_bt_scn_friend_name"
                        ,"key_bt_scn_index");
                if (DEBUG && btParamMap!=null) Log.d(TAG,"BT support parameters saved");
            } catch (Exception e) {
                if (DEBUG) e.printStackTrace();
            } finally {
                try {
                    if (database!=null) database.close();
                    database = null;
                } catch (Exception e) {
                    if (DEBUG) e.printStackTrace();
                }
            }

            // An unreadable source leaves ret false. The finally block still deletes the source
            // file.
            if (importDB.canRead()) {
                srcFis = new FileInputStream (importDB);
                // Opening the output stream truncates the working database file before the copy.
                dstFos= new FileOutputStream(currentDB);

                src = srcFis.getChannel();
                dst = dstFos.getChannel();
                // transferFrom can move fewer bytes than requested, which is why ret compares the
                // copied count with the source size.
                long copied = dst.transferFrom(src, 0, src.size());

                try {
                    // Restore the saved BT scanner parameters into the imported database
                    if (btParamMap!=null && btParamMap.size()>0) {
                        database = SQLiteDatabase.openDatabase(currentDB.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

                        boolean scnSupported = false;
                        try {
                            dwMiscValue val = btParamMap.get("key_bt_scn_supported");
                            scnSupported = Boolean.parseBoolean((val==null?"false":val.getParamValue()));
                        } catch (Exception e) {
                            if (DEBUG) e.printStackTrace();
                        }

                        // The saved values are written back only when the saved supported flag
                        // parses as "true".
                        if (scnSupported) {
                            dwMiscData miscData = new dwMiscData(database);
                            List<dwMiscValue> listToUpdate = new ArrayList<dwMiscValue>(btParamMap.values());
                            miscData.setTransactionMode(true);
                            int updateCount = miscData.setParamValues(database, listToUpdate);
                            if (DEBUG && updateCount>0) Log.d(TAG,updateCount+" BT parameters updated");
                        } else {
                            if (DEBUG) Log.d(TAG,"BT scanner not supported");
                        }
                    }

                    // The database is opened here when no bluetooth restore happened, so the
                    // upgrader always runs on the new file.
                    if (database==null) {
                        database = SQLiteDatabase.openDatabase(currentDB.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                    }
                    new DbUpgrader().dwDbUpgrade(getApplicationContext(),database);
                    // If the restore or the upgrade throws, ret stays false even though the
                    // working file has already been overwritten.
                    ret = (copied == src.size());
                } catch (Exception e) {
                    if (DEBUG) e.printStackTrace();
                } finally {
                    if (database!=null) {
                        try {
                            database.close();
                        } catch (Exception e) {
                            if (DEBUG) e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DEBUG) e.printStackTrace();
        } finally {
            if (src!= null) {
                try {
                    src.close();
                } catch (Exception ex1) {
                    if (DEBUG) ex1.printStackTrace();
                }
            }
            if (dst!= null) {
                try {
                    dst.close();
                } catch (Exception ex2) {
                    if (DEBUG) ex2.printStackTrace();
                }
            }
            if (dstFos!=null) {
                try {
                    dstFos.close();
                } catch (Exception ex2) {
                    if (DEBUG) ex2.printStackTrace();
                }
            }
            if (srcFis!=null) {
                try {
                    srcFis.close();
                } catch (Exception ex2) {
                    if (DEBUG) ex2.printStackTrace();
                }
            }

            // Once chosen, the source file is deleted on every path, success or failure.
            if (importDB!=null) {
                try {
                    importDB.delete();
                } catch (Exception ex3) {
                    if (DEBUG) ex3.printStackTrace();
                }
            }
        }

        return ret;
    }

    private boolean renameImportDBFile () {
        boolean ret = false;
        // The folder path and file name are joined directly, so this depends on the auto-import
        // folder constant ending with a path separator.
        String importFileName = dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER + "datawedge.db";
        File importFile = new File(importFileName);
        File tmpFile = new File(dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER, "datawedge_tmp.db");
        // An existing tmp file is deleted first. The method returns true only when renameTo
        // succeeds.
        if(tmpFile.exists())
        {
            if (DEBUG) Log.d(TAG, "Temp file found, deleting...");
            tmpFile.delete();
        }
        if(importFile.renameTo(tmpFile)) {
            ret = true;
            if (DEBUG) Log.d(TAG, "Import file rename to "+"datawedge_tmp.db");
        }
        return ret;
    }

    private boolean importProfilesFromAutoImport() {
        // Imports every matching profile file into the working database one by one and records the
        // IDs it imported. It rescans the folder until no matching file remains, and returns true
        // when at least one import succeeded.
        boolean ret = false;
        String workingDBPath = dwDatabaseHelper.DATAWEDGE_WORKING_FOLDER + "datawedge.db";
        SQLiteDatabase localDB = null;
        mModifiedProfileList.clear();
        try {
            File autoImportDir = new File(dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER);
            File[] importFile = autoImportDir.listFiles(dwDatabaseHelper.profileNameFilter);
            if (importFile != null) {
                // Each processed file is deleted in the finally block below, and the folder is
                // listed again after each pass, so files that arrive during a pass are picked up
                // by the next one.
                do {
                    int cnt = importFile.length;
                    String fileName = "";
                    for (int i = 0; i < cnt; i++) {
                        SQLiteDatabase profileDB = null;
                        fileName = importFile[i].getName();
                        // strip the "dwprofile_" prefix and the ".db" extension
                        String profileName = fileName.substring(10, fileName.length() - 3);
                        try {
                            profileDB = dwDatabaseHelper.validateProfileFile(dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER, profileName);
                            if (profileDB != null) {
                                // The working database is opened for each file and closed in
                                // finally. The transaction commits only when importProfile returns
                                // true. Otherwise the endTransaction in finally rolls it back.
                                localDB = SQLiteDatabase.openDatabase(workingDBPath, null, SQLiteDatabase.OPEN_READWRITE);
                                localDB.beginTransaction();
                                if (dwDatabaseHelper.importProfile(profileDB, localDB, profileName)) {
                                    ret = true;
                                    localDB.setTransactionSuccessful();
                                    localDB.endTransaction();
                                    Integer profileID = dwProfilesDbAdapter.getProfileIdByNameInDB(profileName, localDB);
                                    // -1 is treated as no matching profile, and such an ID is not
                                    // recorded.
                                    if (profileID != -1) {
                                        mModifiedProfileList.add(profileID);
                                    }
                                    if (DEBUG)
                                        Log.d(TAG, getString(R.string.settings_import_message_done) + " " + fileName);
                                } else {
                                    if (DEBUG)
                                        Log.d(TAG, getString(R.string.settings_import_message_fail) + " " + fileName);
                                }

                            } else {
                                // Not a valid profile input file
                                if (DEBUG) Log.d(TAG, "Deleting invalid profile db file from autoimport. File name :" + fileName);
                                // An invalid file is deleted here. The delete in finally then
                                // simply returns false.
                                importFile[i].delete();
                            }

                        } catch (Exception e) {
                            if (DEBUG) {
                                Log.d(TAG, getString(R.string.settings_import_message_fail) + " " + fileName);
                                e.printStackTrace();
                            }

                        } finally {
                            try {
                                if(profileDB != null)
                                    profileDB.close();
                                if(localDB != null) {
                                    if (localDB.inTransaction())
                                        localDB.endTransaction();
                                    localDB.close();
                                }
                            } catch (Exception ce) {
                                if (DEBUG) ce.printStackTrace();
                            }
                            try {
                                File f = new File(dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER, fileName);
                                if (f.delete()) {
                                    if (DEBUG) Log.d(TAG, "Delete profile db file from autoimport " + fileName);
                                }
                            } catch (Exception ce) {
                                if (DEBUG) ce.printStackTrace();
                            }
                        }
                    }

                    //Get the file list again once the enumeration process had been completed
                    //and process any files that arrived meanwhile.
                    importFile = autoImportDir.listFiles(dwDatabaseHelper.profileNameFilter);
                } while (importFile != null && importFile.length > 0);
            }
        } catch (Exception e) {
            if (DEBUG) e.printStackTrace();
        }
        return ret;
    }


    //Checks that the database waiting in the auto import folder contains a profiles table
    private boolean validateImportingDB() {
        // Any exception while opening or querying deletes the candidate file. A database without a
        // sqlite_sequence table makes rawQuery throw, and the file is deleted.
        boolean ret = false;

        SQLiteDatabase tempDB = null;
        String importDBFile = dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER;
        // The renamed tmp file is checked when the rename succeeded, otherwise the original name.
        if (renameImportDBFile()) {
            importDBFile += ("datawedge_tmp.db");
        } else {
            importDBFile += ("datawedge.db");
        }

        try {
            tempDB = SQLiteDatabase.openDatabase(importDBFile, null, SQLiteDatabase.OPEN_READONLY);
            if (tempDB != null) {
                // sqlite_sequence holds a row only for AUTOINCREMENT tables that have had an
                // insert, so a profiles table that never received a row fails this check.
                Cursor cursor = tempDB.rawQuery("SELECT name FROM sqlite_sequence WHERE name='profiles'", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        ret = true;
                    }
                    cursor.close();
                }
            }

        } catch(Exception ex) {
            File f = new File(importDBFile);
            f.delete();
        } finally {
            if (tempDB!=null) tempDB.close();
        }

        return ret;
    }

    /**
     * Handles enable and disable commands. A permanent change writes dw_enabled to the settings
     * table, while temporary and per-activity or per-package changes only touch the tracker. Any
     * enable mode other than permanent is treated as temporary. An unknown disable mode returns
     * dw_disable_failed.
     */
    public dwEnableCommandReturnVal enableDataWedge(boolean enable, int mode) {
        dwEnableCommandReturnVal ret = dwEnableCommandReturnVal.dw_enable_failed;
        if(enable){ //if enable
            if(mode == dwEnableMode.permenent.getValue()) {
                if(!mTracker.getStatus().equals(dwStatus.dw_enabled_permanently)){
                    // A failed write leaves the result dw_enable_failed and changes no state.
                    if (setParamValue("dw_enabled", Boolean.toString(enable))) {
                        mTracker.resetStopAppInfo();
                        mTracker.setStatus(dwStatus.dw_enabled_permanently);
                        // Reads back the value just written, so tracking restarts. The status is
                        // set before the restart on enable.
                        setScanWedgeState(isDWEnabled());
                        ret = dwEnableCommandReturnVal.dw_enable_success;
                    }
                } else
                    ret = dwEnableCommandReturnVal.dw_enable_already_enabled_permanantly;
            }
            else {
                if(mTracker.getStatus().equals(dwStatus.dw_enabled_permanently)){
                    ret = dwEnableCommandReturnVal.dw_enable_already_enabled_permanantly;
                }
                else if(mTracker.getStatus().equals(dwStatus.dw_enabled_temporally)){
                    ret = dwEnableCommandReturnVal.dw_enable_already_enabled_temporaly;
                }
                else{
                    mTracker.resetStopAppInfo();
                    setStatus(dwStatus.dw_enabled_temporally);
                    setScanWedgeState(enable);
                    ret = dwEnableCommandReturnVal.dw_enable_success;
                }
            }
        }
        else { //if disable
            ret = dwEnableCommandReturnVal.dw_disable_failed;
            if(mode == dwDisableMode.permenent.getValue()){
                if(!mTracker.getStatus().equals(dwStatus.dw_disabled_permanently)) {
                    // The tracker is stopped before the permanent disabled status is set. A failed
                    // write returns dw_disable_failed.
                    if (setParamValue("dw_enabled", Boolean.toString(enable))) {
                        mTracker.resetStopAppInfo();
                        setScanWedgeState(isDWEnabled());
                        setStatus(dwStatus.dw_disabled_permanently);
                        ret = dwEnableCommandReturnVal.dw_disable_success;
                    }
                }
                else {
                    ret = dwEnableCommandReturnVal.dw_disable_already_disabled_permanantly;
                }

            }
            else if(mode == dwDisableMode.temporary.getValue()){
                if(mTracker.getStatus().equals(dwStatus.dw_disabled_permanently)){
                    ret = dwEnableCommandReturnVal.dw_disable_already_disabled_permanantly;
                }
                else if(mTracker.getStatus().equals(dwStatus.dw_disabled_temporally)){
                    ret = dwEnableCommandReturnVal.dw_disable_already_disabled_temporaly;
                }
                else {
                    mTracker.resetStopAppInfo();
                    setScanWedgeState(enable);
                    setStatus(dwStatus.dw_disabled_temporally);
                    ret = dwEnableCommandReturnVal.dw_disable_success;
                }
            }
            else if(mode == dwDisableMode.for_current_activity.getValue()){
                // Per-activity and per-package disables are passed to the tracker, which returns
                // the result code.
                ret = mTracker.stopTrackerForCurrentActivity();
            }
            else if(mode == dwDisableMode.for_current_package.getValue()){
                ret = mTracker.stopTrackerForCurrentPackage();
            }
        }
        return ret;
    }

    /**
     * Updates the settings row found by its _id, or inserts a new row when none matches. Returns
     * true when at least one row was updated or the insert gave a row ID of zero or more. A
     * SQLiteException during the lookup falls through to the insert.
     */
    private boolean setParamValue(String param_id, String param_value) {
        ContentValues content = new ContentValues();

        content.put("param_id", param_id);
        content.put("param_value", param_value);
        boolean ret = true;

        //update the row if it exists, otherwise insert a new one.
        SQLiteDatabase database=null;
        try {
            try {
                database = mdbHelper.openDataBase();

                Cursor cursor = database.query(true,
                        "settings",
                        new String[] {"_id"},
                        "param_id"+"="+"'"+param_id+"'",
                        null, null,
                        null, null, null);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int id = cursor.getInt(0);
                        int rowsUpdated = database.update("settings", content, "_id"+"="+id, null);
                        ret = (rowsUpdated > 0)?true:false;
                        cursor.close();
                        return ret;
                    } else {
                        cursor.close();
                    }
                }
            } catch (SQLiteException e) {
                if (DEBUG) e.printStackTrace();
            }

            long rowId = database.insert("settings", null, content);
            ret = (rowId >= 0)?true:false;
        } catch (Exception e) {
            // If the database could not be opened, the insert fails here and the method returns
            // false.
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }


    public dwStatus getDWStatus(){
        return mTracker.getStatus();
    }

    public void setStatus(dwStatus status){
        mTracker.setStatus(status);
    }

    private void broadcastScannerChange() {
        // Sent without extras. The connection callback sends it only when the profile reported a
        // change on a bluetooth connect.
        Intent i = new Intent();
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setAction(ACTION_SCANNER_CHANGED);
        ScanningService.this.sendBroadcast(i);
    }

    void broadCastScannerEvent(ScannerInfo si, boolean isConnectEvent) {
        if (DEBUG) {
            Log.d(TAG_DWAPI,"broadCastScannerEvent(..)");
        }

        // Both branches send ACTION_BTSCANNER_CONNECTION and differ only in the STATUS extra
        // value. The scanner info argument is not used.
        if (isConnectEvent) {
            Intent i = new Intent();
            i.setAction(ACTION_BTSCANNER_CONNECTION);
            i.addCategory(Intent.CATEGORY_DEFAULT);

            Bundle b = new Bundle();
            b.putString(KEY_BT_SCANNER_CHANGE_EXTRA, VALUE_BT_SCANNER_CONNECTED);

            i.putExtras(b);

            sendBroadcast(i);
            if (DEBUG) Log.d(TAG_DWAPI,"SCANNER_CONNECTED broadcast");
        } else {
            Intent i = new Intent();
            i.setAction(ACTION_BTSCANNER_CONNECTION);
            i.addCategory(Intent.CATEGORY_DEFAULT);

            Bundle b = new Bundle();
            b.putString(KEY_BT_SCANNER_CHANGE_EXTRA, VALUE_BT_SCANNER_DISCONNECTED);

            i.putExtras(b);

            sendBroadcast(i);
            if (DEBUG) Log.d(TAG_DWAPI,"SCANNER_DISCONNECTED broadcast");
        }
    }

    /***** SSB START *****/
    private static Messenger mSSBOutgoingMessenger;
    /**
     * The outgoing messenger and the bound flag are static, shared by every instance. The
     * messenger is set on connect and cleared on disconnect.
     */
    private static boolean mSSBBound;
    /**
     * Records whether bindService accepted the request, so doServiceUnbindSSB unbinds only a bind
     * that was accepted.
     */
    private boolean mSSBBindRequested = false;

    /**
     * The default is a copy of the first settings received after connecting and is the base that
     * hideSSB disables. The latest settings are replaced on every SETTINGS_CURRENT.
     */
    private static SSButtonSettings mDefaultSSBSettings = null;
    private static SSButtonSettings mLatestSettings = null;

    /**
     * Sends GET_SETTINGS only when nothing is cached, and returns whatever is cached at that
     * moment, null on the first call. The reply arrives later through IncomingHandler. If the
     * messenger is still null, the send throws, and null is returned.
     */
    public SSButtonSettings getLatestSettings() {
        SSButtonSettings settings = null;
        if (DEBUG) { Log.d(TAG,"getLatestSettings()"); }

        // Request Settings Current from Service
       if (mLatestSettings == null) {
            Message msg = Message.obtain(null, SSButtonSettings.GET_SETTINGS);
            msg.replyTo = mSSBIncomingMessenger;
            try {
                mSSBOutgoingMessenger.send(msg);
            } catch (Throwable t) {
                if (DEBUG) t.printStackTrace();
                return settings;
            }
        }

        settings = mLatestSettings;
        return settings;
    }

    /**
     * Returns false when not connected or when the settings are null. True only means the message
     * was queued to the button service, not that it was applied.
     */
    public boolean sendSSBOutgoingMessage(SSButtonSettings ssbSettings) {
        boolean sent = false;

        if ((mSSBOutgoingMessenger == null) || (ssbSettings == null)) {
            return sent;
        } else {
            if(DEBUG) {
                String nl = System.getProperty("line.separator");
                Log.d(TAG,"ssb.enabled    :" + ssbSettings.enabled          + nl
                        +"ssb.color      :" + ssbSettings.buttonColor     + nl
                        +"ssb.height     :" + ssbSettings.height          + nl
                        +"ssb.width      :" + ssbSettings.width           + nl
                        +"ssb.maxHeight  :" + ssbSettings.maximizedHeight + nl
                        +"ssb.yPos       :" + ssbSettings.yPos            + nl
                        +"ssb.state      :" + ssbSettings.state           + nl
                        +"ssb.orient.    :" + ssbSettings.orientation     + nl
                );
            }

            // Settings to Send to Service
            Message msg = Message.obtain(null, SSButtonSettings.SET_SETTINGS, ssbSettings);
            msg.replyTo = mSSBIncomingMessenger;

            try {
                mSSBOutgoingMessenger.send(msg);
                sent = true;
            } catch (Throwable t) {
                if (DEBUG) { t.printStackTrace(); }
            }
        }

        return sent;
    }

    // Service Binding Handler
    private ServiceConnection mSSBServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the default means the first SETTINGS_CURRENT after a reconnect applies the
            // profile's button state again.
            mSSBOutgoingMessenger = null;
            mDefaultSSBSettings = null;
            mSSBBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mSSBBound = true;

            // Use Messenger that represents a reference to a Handler
            mSSBOutgoingMessenger = new Messenger(service);

            // The settings request runs on a new thread. Its reply is still handled by
            // IncomingHandler.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    getLatestSettings();
                }
            });

            t.start();
        }
    };

    public Messenger getSSBIncomingMessenger() {
        return mSSBIncomingMessenger;
    }

    public boolean isSSBServiceBound() {
        // The connection field is always set, so in practice this reports whether the outgoing
        // messenger exists.
        return mSSBServiceConnection != null && mSSBOutgoingMessenger != null;
    }

    public Boolean getStateSSBEnabled() {
        return getStateSSBEnabled(false);
    }

    public Boolean getStateSSBEnabled(boolean update) {
        return mStateSSBEnabled;
    }

    public SSButtonSettings getDefaultSSBSettings() {
        return mDefaultSSBSettings;
    }

    /**
     * Only a true-to-false change hides the button. Setting it to true does not show it.
     */
    public void setStateSSBEnabled(boolean stateSSBEnabled) {
        if (mStateSSBEnabled && !stateSSBEnabled) {
            //If ssb had been enabled before it needs to be hide
            hideSSB();
        }
        mStateSSBEnabled = stateSSBEnabled;
    }

    public void hideSSB() {
        // Sends a copy of the default settings with enabled set to false, so mDefaultSSBSettings
        // itself is not modified. It does nothing before the first settings arrive.
        if (mDefaultSSBSettings != null) {
            SSButtonSettings tempSettings = new SSButtonSettings(mDefaultSSBSettings);
            tempSettings.enabled = false;
            sendSSBOutgoingMessage(tempSettings);
        }
    }

    public boolean doServiceBindSSB() {
        if (DEBUG) Log.d(TAG,"doServiceBindSSB()>>");

        // BIND_AUTO_CREATE starts the button service if it is not already running.
        boolean ret = bindService(new Intent(getApplicationContext(), MyService.class), mSSBServiceConnection, Context.BIND_AUTO_CREATE);
        mSSBBindRequested = ret;

        if (DEBUG) Log.d(TAG,"doServiceBindSSB()<<"+ret);

        return ret;
    }

    public void doServiceUnbindSSB() {
        if (DEBUG) Log.d(TAG,"doServiceUnbindSSB()>>");

        if (!mSSBBindRequested) {
            if (DEBUG) Log.d(TAG,"Not bound to SSB service");
            return;
        } else {
            // The flag is cleared before unbinding, and both cached settings are dropped, so the
            // next bind starts from fresh settings.
            mSSBBindRequested = false;
            unbindService(mSSBServiceConnection);
            mDefaultSSBSettings = null;
            mLatestSettings = null;
        }
    }
    /***** SSB END *****/
}
