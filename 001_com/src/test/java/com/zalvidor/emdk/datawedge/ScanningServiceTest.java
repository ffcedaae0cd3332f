package com.zalvidor.emdk.datawedge;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import com.zalvidor.emdk.scanning.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalvidor.emdk.datawedge.WedgeHost.app;
import static com.zalvidor.emdk.datawedge.WedgeHost.broadcast;
import static com.zalvidor.emdk.datawedge.WedgeHost.scan;
import static com.zalvidor.emdk.datawedge.WedgeHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The running ScanningService: profile choice, the broadcast API, the command binder and the IME binder. */
@RunWith(RobolectricTestRunner.class)
public class ScanningServiceTest {
    private static final String ORDERS = "com.example.ORDERS";
    private ScanningService service;
    private Scanner imager;
    private IKeyEventNotification ime;
    private IDWServiceBinder dw;
    private final List<String> typed = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        imager = WedgeHost.freshDevice();
        service = WedgeHost.start();
        WedgeHost.addProfile(WedgeHost.db(), "Orders", ORDERS);
        ime = WedgeHost.typeInto(typed);
        dw = IDWServiceBinder.Stub.asInterface(WedgeHost.bind(WedgeHost.DW_BIND));
        until(() -> imager.getScanStatus() == Scanner.ScanStatus.SCAN_STATUS_ENABLED);
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    @Test
    public void bootCompletedStartsTheService() {
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        WedgeHost.idle();
        assertEquals(ScanningService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void softTriggerStartsStopsAndTogglesTheScanner() {
        assertTrue(scan(imager, "4006381333931"));
        assertEquals(Arrays.asList("4006381333931\n"), typed);
        trigger(ScanningService.DWAPI_TOGGLE_SCANNING);
        assertEquals(Scanner.ScanStatus.SCAN_STATUS_SCANNING, imager.getScanStatus());
        trigger(ScanningService.DWAPI_STOP_SCANNING);
        assertEquals(Scanner.ScanStatus.SCAN_STATUS_ENABLED, imager.getScanStatus());
        trigger("PAUSE");
        assertEquals(Scanner.ScanStatus.SCAN_STATUS_ENABLED, imager.getScanStatus());
    }

    @Test
    public void profileFollowsTheForegroundActivityThenPackageThenDefault() throws Exception {
        SQLiteDatabase db = WedgeHost.db();
        db.execSQL("insert into applist (profile_id, activity, packagename) values ((select _id from profiles where name = ?), '*', ?)",
                new Object[] { "Orders", WedgeHost.PKG });
        WedgeHost.foreground(WedgeHost.PKG, "com.zalvidor.emdk.datawedge.DWDemoActivity");
        until(() -> scan(imager, "1") && "com.zalvidor.emdk.datawedge.DWDEMO".equals(action(shadowOf(app()).getNextStartedActivity())));
        WedgeHost.foreground(WedgeHost.PKG, "com.zalvidor.emdk.datawedge.dwProfiles");
        until(() -> scan(imager, "2") && broadcast(ORDERS) != null);
        assertEquals("2\n", broadcast(ORDERS).getStringExtra("com.zalvidor.emdk.datawedge.data_string"));
        WedgeHost.foreground("com.example.other", "com.example.other.Main");
        typed.clear();
        until(() -> scan(imager, "3") && typed.contains("3\n"));
    }

    @Test
    public void broadcastsSwitchProfilesAndTheDefault() throws Exception {
        api(ScanningService.ACTION_SWITCHTOPROFILE, ScanningService.EXTRA_PROFILENAME, "DWDemo");
        api(ScanningService.ACTION_SWITCHTOPROFILE, ScanningService.EXTRA_PROFILENAME, "Nowhere");
        assertTrue(scan(imager, "1"));
        assertEquals(Arrays.asList("1\n"), typed);

        api(ScanningService.ACTION_SWITCHTOPROFILE, ScanningService.EXTRA_PROFILENAME, "Orders");
        assertTrue(scan(imager, "2"));
        assertEquals("2\n", broadcast(ORDERS).getStringExtra("com.zalvidor.emdk.datawedge.data_string"));

        WedgeHost.foreground("com.example.other", "com.example.other.Main");
        until(() -> scan(imager, "3") && typed.contains("3\n"));
        api(ScanningService.ACTION_SETDEFAULTPROFILE, ScanningService.EXTRA_PROFILENAME, "Orders");
        assertTrue(scan(imager, "4"));
        assertEquals("4\n", broadcast(ORDERS).getStringExtra("com.zalvidor.emdk.datawedge.data_string"));
        api(ScanningService.ACTION_RESETDEFAULTPROFILE, null, null);
        assertTrue(scan(imager, "5"));
        assertEquals("5\n", typed.get(typed.size() - 1));
    }

    @Test
    public void broadcastsDisableEnableAndEnumerateTheScanners() {
        api(ScanningService.ACTION_SCANNERINPUTPLUGIN, ScanningService.EXTRA_PARAM, ScanningService.DWAPI_DISABLE_PLUGIN);
        assertEquals(Scanner.ScanStatus.SCAN_STATUS_IDLE, imager.getScanStatus());
        assertFalse(scan(imager, "1"));
        api(ScanningService.ACTION_SCANNERINPUTPLUGIN, ScanningService.EXTRA_PARAM, ScanningService.DWAPI_ENABLE_PLUGIN);
        assertEquals(Scanner.ScanStatus.SCAN_STATUS_ENABLED, imager.getScanStatus());

        api(ScanningService.ACTION_ENUMERATESCANNERS, null, null);
        assertEquals(Arrays.asList("Imager"), Arrays.asList(broadcast(ScanningService.ACTION_ENUMERATEDSCANNERLIST)
                .getStringArrayExtra(ScanningService.KEY_ENUMERATEDSCANNERLIST)));
        Scanner.detachAll();
        api(ScanningService.ACTION_ENUMERATESCANNERS, null, null);
        assertEquals(Arrays.asList("None"), Arrays.asList(broadcast(ScanningService.ACTION_ENUMERATEDSCANNERLIST)
                .getStringArrayExtra(ScanningService.KEY_ENUMERATEDSCANNERLIST)));
    }

    @Test
    public void commandsDisableEnableAndReportTheStatus() throws Exception {
        assertEquals("<dwcmd code=\"get_status\" return=\"success\"><status>1</status></dwcmd>", dw.processCommand("<dwcmd code=\"get_status\"/>", null));
        assertEquals("<dwcmd code=\"disable_datawedge\" return=\"success\"><reason>1</reason></dwcmd>", dw.processCommand("<dwcmd code=\"disable_datawedge\"/>", null));
        assertEquals("<dwcmd code=\"get_status\" return=\"success\"><status>3</status></dwcmd>", dw.processCommand("<dwcmd code=\"get_status\"/>", null));
        assertEquals("<dwcmd code=\"disable_datawedge\" return=\"fail\"><reason>2</reason></dwcmd>", dw.processCommand("<dwcmd code=\"disable_datawedge\"/>", null));
        assertFalse(scan(imager, "1"));
        assertEquals("false", value(WedgeHost.db(), "dw_enabled"));

        assertEquals("<dwcmd code=\"enable_datawedge\" return=\"success\"><reason>1</reason></dwcmd>", dw.processCommand("<dwcmd code=\"enable_datawedge\"/>", null));
        until(() -> scan(imager, "2") && typed.contains("2\n"));
        assertEquals("<dwcmd code=\"enable_datawedge\" return=\"fail\"><reason>2</reason></dwcmd>", dw.processCommand("<dwcmd code=\"enable_datawedge\"/>", null));
        assertNull(dw.processCommand("<dwcmd code=\"reboot\"/>", null));
        assertNull(dw.processCommand("not xml", null));
    }

    @Test
    public void temporaryDisableKeepsTheSettingAndForwardsKeysToTheRegisteredClient() throws Exception {
        final List<Integer> keys = new ArrayList<Integer>();
        IDWKeyEventCallback client = new IDWKeyEventCallback.Stub() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return keys.add(keyCode);
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                return keys.add(-keyCode);
            }
        };
        assertTrue(dw.registerKeyEvent(client, Arrays.asList("102", "x")));
        assertFalse(dw.registerKeyEvent(client, null));
        assertEquals("<dwcmd code=\"disable_datawedge\" return=\"success\"><reason>1</reason></dwcmd>",
                dw.processCommand("<dwcmd code=\"disable_datawedge\"/>", "<dwdata><mode>1</mode></dwdata>"));
        assertEquals("true", value(WedgeHost.db(), "dw_enabled"));
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_BUTTON_L1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1)));
        assertFalse(ime.onKeyDown(KeyEvent.KEYCODE_BUTTON_R1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1)));
        assertTrue(ime.onKeyUp(KeyEvent.KEYCODE_BUTTON_L1, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L1)));
        assertEquals(Arrays.asList(102, -102), keys);
        assertTrue(dw.unRegisterKeyEvent());
        assertFalse(ime.onKeyDown(KeyEvent.KEYCODE_BUTTON_L1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1)));
    }

    @Test
    public void triggerKeyFromTheInputMethodScans() throws Exception {
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_BUTTON_L1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1)));
        until(() -> imager.getScanStatus() == Scanner.ScanStatus.SCAN_STATUS_SCANNING);
        assertTrue(imager.decode(new com.zalvidor.emdk.scanning.ScanResult("42", "LABEL-TYPE-EAN13")));
        assertEquals(Arrays.asList("42\n"), typed);
        assertTrue(ime.onKeyUp(KeyEvent.KEYCODE_BUTTON_L1, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L1)));
        assertFalse(ime.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    private void trigger(String param) {
        api(ScanningService.ACTION_SOFTSCANTRIGGER, ScanningService.EXTRA_PARAM, param);
    }

    private void api(String action, String extra, String value) {
        Intent i = new Intent(action);
        if (extra != null) i.putExtra(extra, value);
        app().sendBroadcast(i);
        WedgeHost.idle();
    }

    private static String action(Intent i) {
        return i == null ? null : i.getAction();
    }

    private static String value(SQLiteDatabase db, String param) {
        android.database.Cursor c = db.rawQuery("select param_value from settings where param_id = ?", new String[] { param });
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
