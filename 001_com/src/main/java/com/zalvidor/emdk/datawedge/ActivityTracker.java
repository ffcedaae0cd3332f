/*
 * Keeps the scanning profile in step with the foreground app. A background thread asks
 * ActivityManager for the top task, then sleeps for getPollingDelay() ms; when the top package or
 * activity differs from the last one seen, it posts handleNewActivity to the Handler's thread.
 * That method resolves a profile id (activity entry, then package wildcard, then the default); if
 * the id differs from mCurrentProfileID, loadActiveProfile swaps in that profile from the
 * mProfileMap cache and hands it to ScanningService. start opens the two database helpers that the
 * poll and the API methods (switchToProfile, setDefaultProfile) use, and stop ends the thread and
 * empties the cache. The stop-for-activity and stop-for-package commands restart tracking with a
 * marker that makes the poll ignore the foreground while that activity or package stays on top.
 */
package com.zalvidor.emdk.datawedge;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.zalvidor.emdk.datawedge.plugins.SSBPlugin;
import com.zalvidor.emdk.datawedge.plugins.ScannerPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ActivityTracker {
    /** The time between checks for a new running app, in milliseconds */
    public static final long default_polling_delay = 1000L;

    /**
     * Polling interval used instead of default_polling_delay while the active profile is enabled
     * and its SSB plugin reports itself enabled.
     */
    public static final long ssb_polling_delay = 500L;

    private static final String TAG = ActivityTracker.class.getSimpleName();

    /**
     * Gates the debug logging and stack traces in this class; the join message in stop is logged
     * regardless.
     */
    public static boolean DEBUG = false;

    private static final String TAG_DWAPI = "DWAPI";

    /**
     * Status reported by getStatus; it starts as permanently enabled and changes only through
     * setStatus.
     */
    private dwCommanderStatus.dwStatus mStatus = dwCommanderStatus.dwStatus.dw_enabled_permanently;

    /**
     * Status held before the last real change made by setStatus; the poll restores it once the
     * stopped activity or package leaves the foreground.
     */
    private dwCommanderStatus.dwStatus mPrevStatus = mStatus;

    /** The time between checks for a new running app, in milliseconds */
    public long mPollingDelay = default_polling_delay;

    private int mTrackerStatus = 0;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the tracker;
     * every posted handleNewActivity runs on that thread.
     */
    Handler mHandler = new Handler();

    /**
     * Last package passed to handleNewActivity; the poll compares the top task against this and
     * mActivityClassName to decide whether anything changed.
     */
    String mPackageName = "";

    String mActivityClassName = "";

    /**
     * Id of the profile currently applied; -1 means none, which also forces the next resolved id
     * to be loaded.
     */
    Integer mCurrentProfileID = -1;

    /**
     * Fallback profile for activities with no association; start reads it from the "*","*" entry
     * only while it is 0 or less, so a value set by setDefaultProfile survives a stop and start.
     */
    Integer mDefaultProfileID = 0;

    /**
     * Owning service: the Context for system services and databases, and the receiver of every
     * active-profile change.
     */
    ScanningService mContext;

    ScanningProfile mActiveProfile = null;

    /**
     * Class name of the activity for which tracking is stopped; empty means no such stop is in
     * force.
     */
    String mStopActivity = "";

    /**
     * Package for which tracking is stopped; empty means no such stop is in force.
     */
    String mStopPackage = "";

    private dwAppListDbAdapter dbApplistHelper = null;

    private dwProfilesDbAdapter dbProfilesHelper = null;

    // <profileID, ScanningProfile>
    Map<Integer, ScanningProfile> mProfileMap = new TreeMap<Integer, ScanningProfile>();

    /**
     * Set to true by the poll loop before each check and set back to false by the posted runnable
     * after handleNewActivity.
     */
    boolean mIsProfileLoading = false;

    /**
     * Shutdown flag; guarded by mShutdownLock, because assigning true or false swaps the Boolean
     * object.
     */
    volatile Boolean mShutdown = false; // true once stop has been called.

    /**
     * Monitor for writes to mShutdown and for the shutdown check in the interrupt handler and in
     * handleNewActivity.
     */
    private final Object mShutdownLock = new Object();

    // setup thread for checking running apps...
    Thread mActivityPolling = null;

    // PollActivity every X ms.
    Runnable pollingLoop = new Runnable() {
        @Override
        public void run() {
            // Read without the lock; volatile makes the write from stop visible here.
            while (!mShutdown) {
                // set state to loading so that stop blocks while we are processing
                // the change
                mIsProfileLoading = true;
                try {
                    // process activity change...if there is one
                    processActivityChange();
                    // The delay is read on every pass, so a change made by loadActiveProfile
                    // applies from the next sleep.
                    Thread.sleep(getPollingDelay());
                } catch (InterruptedException e) {
                    // An interrupt that arrives during processActivityChange leaves the thread's
                    // interrupt flag set, so the next sleep throws at once and the shutdown check
                    // still runs; an interrupt without shutdown just resumes polling.
                    synchronized(mShutdownLock){
                        if(mShutdown){
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Only stores the service; nothing is opened or started until start.
     */
    ActivityTracker(ScanningService context) {
        mContext = context;
    }

    void start() {
        // Clearing the last package, activity and profile id makes the first poll of the new
        // thread see a change and load a profile even if the foreground app did not change.
        resetActivityParams();
        if (DEBUG) {
            Log.d(TAG, "Restarting ActivityTracker");
        }

        dbApplistHelper = dwAppListDbAdapter.getInstance(mContext);
        dbApplistHelper.open();

        dbProfilesHelper = dwProfilesDbAdapter.getInstance(mContext);
        dbProfilesHelper.open();

        // get the current default profile
        if (mDefaultProfileID <= 0) {
            mDefaultProfileID = dbApplistHelper.getAssociatedProfileId2("*", "*");
        }

        // The flag must be false before the thread starts, or the loop condition would still see
        // true from the last stop and exit at once.
        synchronized (mShutdownLock) {
            mShutdown = false;
            if (DEBUG) {
                Log.d(TAG, "mShutdown set to false.");
            }
        }

        // Each call creates and starts a fresh thread around the same pollingLoop runnable.
        mActivityPolling = new Thread(pollingLoop);
        mActivityPolling.start();
    }

    /**
     * Sets the shutdown flag, interrupts and waits for the polling thread, then disables and
     * forgets all cached profiles.
     */
    void stop()
    {
        synchronized (mShutdownLock) {
            mShutdown = true;
            if (DEBUG) {
                Log.d(TAG, "mShutdown set to true.");
            }
        }

        if (DEBUG) {
            Log.d(TAG, "Interrupt the ActivityPolling");
        }

        // The interrupt wakes the thread from its sleep so join() returns once it sees the flag.
        if (mActivityPolling != null) {
            mActivityPolling.interrupt();
            try {
                // Blocks the caller until the polling thread has left its loop.
                mActivityPolling.join();
                Log.d(TAG, "Wait completed for tracker thread.");
            } catch (Exception e) {
               e.printStackTrace();
            }
        }

        // shutdown active profile.
        if (mActiveProfile != null) {
            mActiveProfile.disable();
            mActiveProfile = null;
            mContext.setActiveProfile(null);
        }
        // Reset to -1 so that after a restart the first resolved profile is always loaded again.
        mCurrentProfileID = -1;

        // Cached profiles are dropped, so each is rebuilt from the database on next use.
        mProfileMap.clear();
    }

    /**
     * Synchronized on the tracker, the same monitor as processActivityChange, so a poll and a
     * posted handler run never overlap; the package and activity are recorded first, even during
     * shutdown, so the poll does not post the same change again.
     */
    synchronized void handleNewActivity(String packageName, String activityName) {
        mPackageName = packageName;
        mActivityClassName = activityName;

        // check if we are shutting down
        synchronized (mShutdownLock) {
            if (mShutdown) {
                return;
            }
        }

        if (DEBUG) {
            Log.d(TAG, "New activity, p= " + packageName + " a=" + activityName);
        }

        if (dbApplistHelper == null) {
            if (DEBUG) {
                Log.d(TAG, "dbAppListHelper is null!");
            }
            return;
        }else{
            Integer profileID = -1;
            try {
                // Lookup order example: for activity com.a.Main in package com.a, try (com.a.Main,
                // com.a), then ("*", com.a), then fall back to mDefaultProfileID; any exception
                // counts as not found.
                profileID = dbApplistHelper.getAssociatedProfileId(activityName, packageName);
                if (profileID == -1) {
                    // if not found, check for an associated profile for the package
                    profileID = dbApplistHelper.getAssociatedProfileId("*", packageName);
                }
            } catch (Exception e) {
                profileID = -1;
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
            // use the default profile if a profile was not found for package or activity
            if (profileID == -1) {
                profileID = mDefaultProfileID;
            }
            if (DEBUG) { Log.d(TAG, "Corresponding profile id: " + profileID); }
            if (DEBUG) { Log.d(TAG, "Current profile id: " + mCurrentProfileID); }

            // Compares int values, since == between two Integer objects compares references.
            if (mCurrentProfileID.intValue() != profileID.intValue()) {
                loadActiveProfile(profileID);
            }
        }
    }

    /**
     * Clears the scanner plugin's last dynamic index as well as disabling the profile; the
     * service's active profile is left for the caller to replace.
     */
    void disableCurrentProfile() {
        if (mActiveProfile != null) {
            mActiveProfile.disable();
            ScannerPlugin sp = mActiveProfile.getScannerPlugin();
            if (sp != null) {
                if (DEBUG) {
                    Log.d(TAG, "setting dynamic index to null of profile " + mCurrentProfileID);
                }
                sp.setLastDynamicScannerIndex(null);
            }
        }
        mActiveProfile = null;
        this.mCurrentProfileID = -1;
    }

    /**
     * Always disables the current profile first, which leaves mCurrentProfileID at -1; for -1
     * nothing else is loaded.
     */
    void loadActiveProfile(Integer profileID) {
        // disable the current profile
        this.disableCurrentProfile();

        if (profileID != -1) {
            // existing profiles are sorted by profile ID
            // loadProfile associated value to current profile ID
            ScanningProfile scanningProfile;
            // A cached profile is reused; otherwise loadProfile builds one and it is cached under
            // its id.
            if (this.mProfileMap.containsKey(profileID)) {
                if (DEBUG) {
                    Log.d(TAG, "Profile " + profileID + " found; loading profile");
                }
                scanningProfile = this.mProfileMap.get(profileID);
            } else {
                // scanningProfile not found so first create it
                scanningProfile = this.loadProfile(profileID);
                // add that profile to the mapping so that we don't
                // have to do the above logic each time
                this.mProfileMap.put(profileID, scanningProfile);
            }

            // get the profile enabled state and explicitly
            // enable or disable the profile accordingly
            boolean profileEnabled = dbProfilesHelper.profileEnabled(profileID);
            // The enabled flag is read from the profiles database on every switch, so a cached
            // profile follows the current database setting.
            scanningProfile.setEnabled(profileEnabled);
            if (DEBUG) {
                Log.d(TAG, "Profile enabled = " + scanningProfile.isEnabled());
            }

            // Only an enabled profile changes the polling interval: 500 ms if its SSB plugin is
            // enabled, else 1000 ms; a disabled profile keeps the previous interval.
            if (scanningProfile.isEnabled()) {
                scanningProfile.enable();
                SSBPlugin ssbPlgin = scanningProfile.getSSBPlugin();
                if (ssbPlgin != null && ssbPlgin.isEnabled()) {
                    this.setPollingDelay(ssb_polling_delay);
                    if (DEBUG) {
                        Log.d(TAG, "Setting polling interval to " + ssb_polling_delay);
                    }
                } else {
                    this.setPollingDelay(default_polling_delay);
                    if (DEBUG) { Log.d(TAG, "Setting polling interval to " + default_polling_delay); }
                }
            } else {
                scanningProfile.disable();
            }
            // Update context with active profile.
            mContext.setActiveProfile(scanningProfile);
            // update active profile field.
            this.mActiveProfile = scanningProfile;
            if (DEBUG) { Log.d(TAG, "Current profile id = " + profileID); }
            // set the current profile to the one we're switching to
            this.mCurrentProfileID = profileID;
        } else if (profileID == -1 && mCurrentProfileID != -1) {
            if (DEBUG)
                Log.d(TAG, "Error");
            // TODO it seems like this is a bad situation. should we clear DW??
            if (mActiveProfile != null) {
                mActiveProfile.disable();
            }
            mActiveProfile = null;
            mCurrentProfileID = -1;
        }
    }

    /**
     * Switch the current profile by name
     *
     * @param profileName The name of the profile to switch to
     */
    void switchToProfile(String profileName) {
        // Unlike loadActiveProfile, this path neither clears the scanner plugin's dynamic index
        // nor changes the polling interval, and the next foreground change that resolves to
        // another id replaces the profile again.
        if (DEBUG) { Log.d(TAG_DWAPI, "switchToProfile: " + profileName); }

        // Unknown names and profiles associated with an app are refused, so only unassociated
        // profiles can be switched to by name.
        Integer profileID = dbProfilesHelper.getProfileIdByName(profileName);
        if (profileID == -1) {
            if (DEBUG) { Log.e(TAG_DWAPI, "switchToProfile failed, '" + profileName + "' not found."); }

        } else if(this.dbApplistHelper.isAssociated(profileID)){
            if (DEBUG) {
                Log.e(TAG_DWAPI, "switchToProfile failed, '" + profileName + "' is associated.");
            }
        }else {

            if (DEBUG) { Log.d(TAG_DWAPI, "Profile id = " + profileID + ", current profile id = " + mCurrentProfileID); }

            // Nothing happens when the named profile is already current, so calling this twice
            // with the same name is harmless.
            if (mCurrentProfileID.intValue() != profileID.intValue()) {
                // disable the current profile
                if (mActiveProfile != null) {
                    mActiveProfile.disable();
                    mActiveProfile = null;
                    mContext.setActiveProfile(null);
                }

                ScanningProfile s;
                if (profileID != -1) {
                    // existing profiles are sorted by profile ID
                    // loadProfile associated value to current profile ID
                    if (this.mProfileMap.containsKey(profileID)) {
                        if (DEBUG) {
                            Log.d(TAG_DWAPI, "Profile " + profileID + " found, loading...");
                        }
                        s = this.mProfileMap.get(profileID);
                    } else {
                        s = this.loadProfile(profileID);
                        this.mProfileMap.put(profileID, s);
                    }

                    this.mCurrentProfileID = profileID;

                    // enabled the profile, unless it is disabled
                    boolean profileEnabled = dbProfilesHelper.profileEnabled(profileID);
                    s.setEnabled(profileEnabled);
                    if (s.isEnabled()) {
                        s.enable();
                    } else {
                        s.disable();
                    }
                    this.mContext.setActiveProfile(s);
                    // update active profile field.
                    this.mActiveProfile = s;
                }
                // set the current profile to the one we're switching to
                this.mCurrentProfileID = profileID;

                if (DEBUG) { Log.d(TAG_DWAPI, "Current profile is now '" + profileName + "'."); }

            } else {
                if (DEBUG) { Log.d(TAG_DWAPI, "'" + profileName + "' is already the current profile."); }
            }
        }
    }

    /**
     * Changes the fallback profile; the live profile is swapped only when the current profile is
     * the default, and the new one is loaded only if dwEnabled is true.
     */
    void setDefaultProfile(String profileName, boolean dwEnabled){
        if (DEBUG) { Log.d(TAG_DWAPI, "setDefaultProfile: " + profileName); }

        Integer profileID = dbProfilesHelper.getProfileIdByName(profileName);
        // Same refusal rules as switchToProfile: the name must exist and the profile must not be
        // associated with an app.
        if (profileID == -1) {
            if (DEBUG) { Log.e(TAG_DWAPI, "setDefaultProfile failed, '" + profileName + "' not found."); }

        } else if (this.dbApplistHelper.isAssociated(profileID)) {
            if (DEBUG) { Log.e(TAG_DWAPI, "setDefaultProfile failed, '" + profileName + "' is associated."); }
        }else {

            if (DEBUG) { Log.d(TAG_DWAPI, "Profile id = " + profileID + ", current default profile id = " + this.mDefaultProfileID); }

            if (this.mDefaultProfileID.intValue() == profileID.intValue()) {
                if (DEBUG) { Log.d(TAG_DWAPI, "setDefaultProfile exit, '" + profileName + "' is aleady set as default."); }
            }else{

                // Example: default 2, current 2, new 7 with dwEnabled true disables profile 2 and
                // makes 7 active; if the current profile is an app's profile, say 4, only the
                // stored default becomes 7.
                if (this.mCurrentProfileID.intValue() == this.mDefaultProfileID.intValue()) {

                    if(this.mActiveProfile != null) {
                        this.mActiveProfile.disable();
                        this.mActiveProfile = null;
                        this.mContext.setActiveProfile(null);
                    }

                    if(dwEnabled){
                        ScanningProfile scannigProfile;
                        if (this.mProfileMap.containsKey(profileID)) {
                            if (DEBUG) {Log.d(TAG_DWAPI, "Profile " + profileID + " found, loading...");}
                            scannigProfile = this.mProfileMap.get(profileID);
                        } else {
                            scannigProfile = this.loadProfile(profileID);
                            this.mProfileMap.put(profileID, scannigProfile);
                        }

                        boolean profileEnabled = this.dbProfilesHelper.profileEnabled(profileID);
                        scannigProfile.setEnabled(profileEnabled);
                        if (scannigProfile.isEnabled()) {
                            scannigProfile.enable();
                        } else {
                            scannigProfile.disable();
                        }

                        this.mContext.setActiveProfile(scannigProfile);
                        this.mActiveProfile = scannigProfile;
                        this.mCurrentProfileID = profileID;
                    }
                }
                // Stored even when dwEnabled is false, so the next foreground change that falls
                // back to the default uses the new id.
                this.mDefaultProfileID = profileID;
                if (DEBUG) { Log.d(TAG_DWAPI, "Default profile is now '" + profileName + "'."); }
            }
        }
    }

    void resetDefaultProfile(boolean dwEnabled){

        // Takes the profile name stored for the "*","*" entry and applies it through
        // setDefaultProfile with the same checks.
        String pn = dbApplistHelper.getAssociatedProfileName("*", "*");
        this.setDefaultProfile(pn, dwEnabled);
        if (DEBUG) { Log.d(TAG_DWAPI, "Default profile is now '" + pn + "'."); }
    }

    /**
     * Builds a new ScanningProfile on every call; callers put the result in mProfileMap to reuse
     * it.
     */
    ScanningProfile loadProfile(Integer profileID) {
        if (DEBUG) { Log.d(TAG, "Creating new profile for id " + profileID); }
        return new ScanningProfile(this.mContext, profileID);
    }

    public long getPollingDelay() {
        return mPollingDelay;
    }

    public void setPollingDelay(long pollingDelay) {
        this.mPollingDelay = pollingDelay;
    }

    /**
     * Runs on the polling thread and only detects changes; profile work is done by
     * handleNewActivity on the Handler's thread.
     */
    synchronized void processActivityChange() {
        String pkg, act;
        try {
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the one at the top.
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            // if null or size is 0 then just return
            if (taskInfo == null || taskInfo.size() == 0) {
                if (DEBUG) {
                    Log.d(TAG, "No running tasks returned by system!");
                }
                return;
            }

            pkg = taskInfo.get(0).topActivity.getPackageName();
            act = taskInfo.get(0).topActivity.getClassName();

            // While the stopped activity is on top the poll returns before change detection, so no
            // profile is loaded for it. Example: status enabled becomes dw_disabled_for_activity;
            // when another activity comes up, setStatus(mPrevStatus) restores enabled and the
            // marker is cleared.
            if (!mStopActivity.isEmpty()) {
                if (mStopActivity.equals(act)) {
                    return;
                } else {
                    setStatus(mPrevStatus);
                    mStopActivity = "";
                }
            }

            // Same handling for a stopped package, checked after the activity marker.
            if (!mStopPackage.isEmpty()) {
                if (mStopPackage.equals(pkg)) {
                    return;
                } else {
                    setStatus(mPrevStatus);
                    mStopPackage = "";
                }
            }

            // A change in either the package or the activity name counts; the pkg and act values
            // are assigned only once, so the anonymous runnable can capture them.
            if (!mPackageName.equals(pkg)
                    || !mActivityClassName.equals(act)) {

                // creates a runnable for mHandler.post in the GUI thread.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        handleNewActivity(pkg, act);
                        mIsProfileLoading = false;
                    }
                };

                // If nothing changed, nothing is posted and mIsProfileLoading stays true until a
                // later change.
                mHandler.post(r);
            }
        } catch (Exception e) {
            // Any exception, such as a null top activity, ends this pass silently and the next
            // pass tries again.
            if (DEBUG) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clearing these makes the next poll treat the foreground as new and reload its profile.
     */
    public void resetActivityParams(){
        mPackageName = "";
        mActivityClassName = "";
        mCurrentProfileID = -1;
    }

    /**
     * Returns [package, class name] of the top activity, or an empty list when the system returns
     * no task.
     */
    private List<String> getCurrentAppInfo() {
        List<String> appInfo = new ArrayList<String>();
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        // if null or size is 0 then just return
        if (taskInfo != null && taskInfo.size() != 0) {
            appInfo.add(taskInfo.get(0).topActivity.getPackageName());
            appInfo.add(taskInfo.get(0).topActivity.getClassName());
        }
        return appInfo;
    }

    // returns current profile Id.
    public Integer getProfileForCurrentActivity() {

        String packageName;
        String activityName;
        Integer profileID = -1;

        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

        if (taskInfo.size() != 0) {
            packageName = taskInfo.get(0).topActivity.getPackageName();
            activityName = taskInfo.get(0).topActivity.getClassName();
            try {
                profileID = dbApplistHelper.getAssociatedProfileId(activityName, packageName);
                if (profileID == -1) {
                    // if not found, check for an associated profile for the package
                    profileID = dbApplistHelper.getAssociatedProfileId("*", packageName);
                }
            } catch (Exception e) {
                profileID = -1;
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
        }

        if (profileID == -1) {
            profileID = mCurrentProfileID;
        }
        return profileID;
    }

    public boolean isCurrentProfileHasApp() {
        // Check whether the current profile has any associated apps
        Cursor c = null;
        boolean ret = false;
        try {
            // Counts the rows the app list returns for the current profile id; any failure gives
            // false, and the cursor is closed in all cases.
            c = dbApplistHelper.fetchAllApps(mCurrentProfileID.longValue());
            if (c != null && c.getCount() > 0) {
                ret = true;
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns an already-disabled code for a permanent or temporary disable, or when the top
     * activity is already the stopped one; otherwise it stops tracking for the top activity.
     */
    public dwCommanderEnableDW.dwEnableCommandReturnVal stopTrackerForCurrentActivity() {
        dwCommanderEnableDW.dwEnableCommandReturnVal ret;

        if (getStatus().equals(dwCommanderStatus.dwStatus.dw_disabled_permanently)) {
            ret = dwCommanderEnableDW.dwEnableCommandReturnVal.dw_disable_already_disabled_permanantly;
        } else if (getStatus().equals(dwCommanderStatus.dwStatus.dw_disabled_temporally)) {
            ret = dwCommanderEnableDW.dwEnableCommandReturnVal.dw_disable_already_disabled_temporaly;
        } else {
            String currentActivity = getCurrentAppInfo().get(1);

            if (currentActivity.equals(mStopActivity)) {
                ret = dwCommanderEnableDW.dwEnableCommandReturnVal.dw_disable_already_disabled_for_activity;
            } else {
                // Order matters: the package marker is cleared, the status change records the
                // previous status, stop disables the active profile, and the marker is set before
                // start so the new thread's first poll already skips this activity.
                resetStopAppInfo();
                setStatus(dwCommanderStatus.dwStatus.dw_disabled_for_activity);
                stop();
                mStopActivity = currentActivity;
                start();
                ret = dwCommanderEnableDW.dwEnableCommandReturnVal.dw_disable_success;
            }
        }

        return ret;
    }

    public dwCommanderEnableDW.dwEnableCommandReturnVal stopTrackerForCurrentPackage() {
        dwCommanderEnableDW.dwEnableCommandReturnVal ret;

        // Same flow as stopTrackerForCurrentActivity, keyed on the top package instead of the
        // activity.
        if (getStatus().equals(dwCommanderStatus.dwStatus.dw_disabled_permanently)) {
            ret = dwCommanderEnableDW.dwEnableCommandReturnVal.dw_disable_already_disabled_permanantly;
        } else if (getStatus().equals(dwCommanderStatus.dwStatus.dw_disabled_temporally)) {
            ret = dwCommanderEnableDW.dwEnableCommandReturnVal.dw_disable_already_disabled_temporaly;
        } else {
            String currentPackage = getCurrentAppInfo().get(0);
            if (currentPackage.equals(mStopPackage)) {
                ret = dwCommanderEnableDW.dwEnableCommandReturnVal.dw_disable_already_disabled_for_package;
            } else {
                // Clears any activity marker, so at most one of the two stop markers is in force
                // at a time.
                resetStopAppInfo();
                setStatus(dwCommanderStatus.dwStatus.dw_disabled_for_package);
                stop();
                // Uses the currentPackage checked above, not a new lookup after stop().
                mStopPackage = currentPackage;
                start();
                ret = dwCommanderEnableDW.dwEnableCommandReturnVal.dw_disable_success;
            }
        }

        return ret;
    }

    /**
     * Clears both stop markers without touching the status.
     */
    public void resetStopAppInfo() {
        mStopActivity = "";
        mStopPackage = "";
    }

    /**
     * A repeated status is ignored, so mPrevStatus keeps the last different value. Example:
     * enabled, then dw_disabled_for_activity twice, leaves mPrevStatus at enabled.
     */
    public void setStatus(dwCommanderStatus.dwStatus status) {
        if (!status.equals(mStatus)) {
            mPrevStatus = mStatus;
            mStatus = status;
        }
    }

    public dwCommanderStatus.dwStatus getStatus(){
        return mStatus;
    }
}
