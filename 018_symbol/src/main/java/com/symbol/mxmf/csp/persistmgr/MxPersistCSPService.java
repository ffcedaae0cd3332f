package com.symbol.mxmf.csp.persistmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

import java.io.File;

/*
 * The main class of the Persist CSP
 *
 */
public class MxPersistCSPService extends Service {

    //Path to application specific storage for persist mgr (setting persistmgr.dir, default the device path)
    static final String persistDir = System.getProperty("persistmgr.dir", File.separator + "enterprise" + File.separator +
            "usr" + File.separator + "persist" + File.separator + "persistmgr");

    //Service state and helper objects
    String lastResponse;
    Context context;
    PersistManager persistManager;
    boolean reapplyXmls;
    MxFrameworkHelper frameworkHelper;

    //Executes shell commands (eg, chown files)
    static PrivilegedScriptRunner executor = null;

    //Flags for the start persist csp service broadcast receiver
    protected static boolean serviceRunning = false;
    protected static boolean allowTimer = true;

    //AIDL binder implementation and framework service connection
    private final MxFrameworkServiceStub binder;
    IMxFrameworkService2 frameworkService;
    ServiceConnection frameworkConnection;

    // Server side runner
    static IPrivilegedCommandRunner commandRunner;

    public MxPersistCSPService(){
        super();
        lastResponse = null;
        context = this;
        persistManager = new PersistManager(context);
        reapplyXmls = true;
        frameworkHelper = null;
        binder = new FrameworkBinder(this);
        frameworkService = null;
        frameworkConnection = new FrameworkConnection(this);
    }

    //Returns true if the given document has no PersistMgr version or a version <= 4.4
    final boolean isLegacyVersion(XmlDocument requestDoc) {
        String version = XmlUtils.getElementText(requestDoc, "PersistMgr");
        // Comparison is numeric, so "4.10" parses as 4.1 and counts as legacy. A non-numeric
        // version throws NumberFormatException to the caller.
        return ((version == null) || (Float.valueOf(version) <= Float.valueOf("4.4")));
    }

    //Returns true only if mxFramework is the calling app
    final boolean isCallerMxFramework() {
        // Binder.getCallingUid reports the remote caller only while handling an incoming binder
        // transaction. Called from other code, it returns this process's own uid.
        int callingUid = Binder.getCallingUid();
        PackageManager pm = getPackageManager();
        String callingApp = pm.getNameForUid(callingUid);
        // getNameForUid can return null for an unknown uid, which is refused. The package
        // name must match exactly.
        return "com.symbol.mxmf".equals(callingApp);
    }

    //Bind to the mx framework service to receive AIDL commands
    final void bindFrameworkService() {
        //Nothing to do if the Exists flag is already set and XMLs are not to be reapplied
        SharedPreferences sp = getSharedPreferences("Persist_Prefs", 0);
        SharedPreferences.Editor editor = sp.edit();
        // The flag is absent after a reset that clears preferences, so a missing value reads as
        // false and the XMLs are reapplied.
        boolean enterpriseresetorfactoryreset = sp.getBoolean("Exists", false);
        if (DebugFlags.debugEnabled)
            Log.d("MxPersistCSPService", "bindAidlMxFrameworkService: Not enterprise or factory reset? =" + enterpriseresetorfactoryreset);
        // Binding is skipped only when the flag is already set and reapplyXmls is true. With
        // reapplyXmls false the service always binds.
        if (enterpriseresetorfactoryreset && reapplyXmls) {
            if (DebugFlags.debugEnabled)
                Log.d("MxPersistCSPService", "Not enterprise reset. Will not reapply XMLs");
        } else {
            /*Set the Exists flag in the preferences file, then bind to the framework service*/
            editor.putBoolean("Exists", true);
            // commit writes synchronously, so the flag is on disk before the bind starts.
            editor.commit();
            Intent bindServiceIntent = new Intent();
            bindServiceIntent.setComponent(new ComponentName("com.symbol.mxmf", "com.symbol.mxmf.MxFrameworkService"));
            boolean bBind = bindService(bindServiceIntent, frameworkConnection, Context.BIND_AUTO_CREATE);
            if (true == bBind)
                Log.i("MxPersistCSPService", "bindAidlMxFrameworkService:  bindServiceIntent=" + bindServiceIntent);
            else Log.e("MxPersistCSPService", "bindAidlMxFrameworkService: bBind=" + bBind);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    //Create all objects necessary for execution and launch the initialization thread
    @Override
    public void onCreate() {
        super.onCreate();
        frameworkHelper = new MxFrameworkHelper(getApplicationContext());
        // The command runner is bound before the init task starts. The runner is still null until
        // the asynchronous connection callback arrives.
        frameworkHelper.bindService();
        InitTask initTask = new InitTask(this);
        // InitTask runs asynchronously. onCreate returns before initialization finishes.
        initTask.execute("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Bind to the MxFramework service when the persistmgr service is started
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DebugFlags.errorEnabled)
            Log.i("MxPersistCSPService", "PersistMgr onStartCommand");
        bindFrameworkService();
        // START_NOT_STICKY means the system will not restart the service after it is killed. The
        // next start has to come from the broadcast receiver.
        return START_NOT_STICKY;
    }
}
