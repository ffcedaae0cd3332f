package com.zalvidor.emdk.datawedge;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.symbol.emdk.simulscan.SimulScanEngine;
import com.symbol.host.ServiceHost;
import com.zalvidor.emdk.datawedge.plugins.dwCriteriaDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwPrefsDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwScannerDbAdapter;
import com.zalvidor.emdk.msr.MSR;
import com.zalvidor.emdk.scanning.ScanResult;
import com.zalvidor.emdk.scanning.Scanner;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of the scan wedge in tests: a fresh app process (the app's static singletons
 * empty, as a new process has them), an empty /enterprise folder, the foreground task that the
 * activity manager reports, and ScanningService created and bound as the system does it.
 */
final class WedgeHost {
    static final String PKG = "com.zalvidor.emdk.datawedge";
    static final Intent IME_BIND = ServiceHost.component(PKG, ScanningService.class.getName());
    static final Intent DW_BIND = new Intent(ScanningService.DW_BIND_KEY_EVENT_ACTION).setPackage(PKG);

    private static ScanningService running;

    private WedgeHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new app process on a device with no scanner attached and an empty /enterprise folder. */
    static void freshProcess() throws Exception {
        clear(ScanningService.class, "mDefaultSSBSettings");
        clear(ScanningService.class, "mLatestSettings");
        clear(ScanningService.class, "mSSBOutgoingMessenger");
        // the old process's service stops tracking the foreground (a test may leave it running)
        if (running != null) running.setScanWedgeState(false);
        running = null;
        for (Class<?> c : new Class<?>[] { dwDatabaseHelper.class, dwProfilesDbAdapter.class, dwAppListDbAdapter.class,
                dwPrefsDbAdapter.class, dwScannerDbAdapter.class, dwCriteriaDbAdapter.class }) {
            clear(c, "mInstance");
        }
        dwDatabaseHelper.DATAWEDGE_WORKING_FOLDER = null;
        Scanner.detachAll();
        ScanningService.MSRCheck.isMSRAvailable = false;
        MSR.setNotificationCallback(null);
        MSR.setConnected(false, false);
        if (SimulScanEngine.opened() != null) SimulScanEngine.opened().close();
        delete(new File(dwDatabaseHelper.ENTERPRISE));
    }

    /** A new app process on a device with the default imager and a notes app in front; returns the imager. */
    static Scanner freshDevice() throws Exception {
        freshProcess();
        Scanner imager = imager();
        foreground("com.example.notes", "com.example.notes.Main");
        return imager;
    }

    /** Attaches the device's default imager. */
    static Scanner imager() {
        int i = Scanner.attach(new Scanner.ScannerInfo("Imager", true), new Scanner.Parameters()
                .add("decoder_ean13", "EAN-13", true, null, "symbologies")
                .add("viewfinder_mode", "Viewfinder", 0, null, "scan_param"));
        return Scanner.device(i);
    }

    /** Creates ScanningService and answers bindService for its two binders, as the system does. */
    static ScanningService start() {
        ScanningService service = ServiceHost.serve(ScanningService.class, IME_BIND);
        ServiceHost.serve(service.onBind(DW_BIND), new ComponentName(PKG, ScanningService.class.getName()), DW_BIND);
        running = service;
        return service;
    }

    /** Binds as a client would and returns the binder handed to onServiceConnected. */
    static IBinder bind(Intent intent) {
        final IBinder[] bound = new IBinder[1];
        app().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        idle();
        return bound[0];
    }

    /** Binds the input method's binder and registers a callback that adds each text it is to type to the list. */
    static IKeyEventNotification typeInto(final List<String> typed) throws RemoteException {
        IKeyEventNotification ime = (IKeyEventNotification) bind(IME_BIND);
        ime.registerCallback(new IIMSCallback.Stub() {
            @Override
            public void inject(String text, Bundle params) {
                typed.add(text);
            }

            @Override
            public void setVFRunning(boolean running) {
            }
        });
        return ime;
    }

    /** The activity manager's top task (the foreground activity). */
    static void foreground(String pkg, String activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, activity);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper until the condition holds (the tracker polls on its own thread). */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** The app's working database (as the screens open it). */
    static SQLiteDatabase db() {
        return dwDatabaseHelper.getInstance(app()).openDataBase();
    }

    /** Adds a profile whose scans go out as a broadcast with this action and not as keystrokes. */
    static long addProfile(SQLiteDatabase db, String name, String action) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        for (String flag : new String[] { "dw_enabled", "enabled", "deletable", "editable" }) v.put(flag, 1);
        long id = db.insert("profiles", null, v);
        String[][] rows = { { "plugin_output_intent", "intent_output_enabled", "true" }, { "plugin_output_intent", "intent_action", action },
                { "plugin_output_intent", "intent_delivery", "2" }, { "plugin_output_keystroke", "ime_output_enabled", "false" } };
        for (String[] r : rows) {
            db.execSQL("insert into " + r[0] + " (profile_id, plugin_id, param_id, param_value) values (?, ?, ?, ?)", new Object[] { id, r[0], r[1], r[2] });
        }
        return id;
    }

    /** Presses the soft trigger (the broadcast API) and lets the scanner read a label; false when nothing scanned. */
    static boolean scan(Scanner scanner, String data) {
        return scan(scanner, data, "LABEL-TYPE-EAN13");
    }

    static boolean scan(Scanner scanner, String data, String labelType) {
        if (scanner.getScanStatus() != Scanner.ScanStatus.SCAN_STATUS_ENABLED) return false;
        app().sendBroadcast(new Intent(ScanningService.ACTION_SOFTSCANTRIGGER)
                .putExtra(ScanningService.EXTRA_PARAM, ScanningService.DWAPI_START_SCANNING));
        idle();
        return scanner.decode(new ScanResult(data, labelType));
    }

    /** The last broadcast with this action, or null. */
    static Intent broadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) last = i;
        }
        return last;
    }

    /** Writes the app's shipped datawedge.db to a file, then runs the statements on that copy. */
    static File assetDb(File to, String... statements) throws Exception {
        to.getParentFile().mkdirs();
        InputStream in = app().getAssets().open(dwDatabaseHelper.DATABASE_NAME);
        Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(to.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String sql : statements) db.execSQL(sql);
        db.close();
        return to;
    }

    /** The system's file notice (inotify) to the service's observer of the autoimport folder. */
    static void fileWritten(ScanningService service, String name) throws Exception {
        Field f = ScanningService.class.getDeclaredField("mFileObserver");
        f.setAccessible(true);
        ((FileObserver) f.get(service)).onEvent(FileObserver.CLOSE_WRITE, name);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clear(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }
}
