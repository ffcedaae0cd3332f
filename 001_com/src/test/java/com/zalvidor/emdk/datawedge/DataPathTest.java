package com.zalvidor.emdk.datawedge;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;

import com.symbol.emdk.simulscan.SimulScanEngine;
import com.symbol.emdk.simulscan.form.ProcessedForm;
import com.symbol.emdk.simulscan.form.ProcessedGroup;
import com.symbol.emdk.simulscan.form.ProcessedRegion;
import com.symbol.emdk.simulscan.form.ProcessedTemplateElement;
import com.symbol.epi.SSButtonSettings;
import com.symbol.host.ServiceHost;
import com.zalvidor.emdk.datawedge.plugins.AdvancedFormattingPlugin;
import com.zalvidor.emdk.datawedge.plugins.BasicFormattingPlugin;
import com.zalvidor.emdk.datawedge.plugins.dwActionsDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwCriteriaDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwPrefsDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwRulesDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwSimulScanPrefs;
import com.zalvidor.emdk.msr.MSR;
import com.zalvidor.emdk.scanning.ScanResult;
import com.zalvidor.emdk.scanning.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalvidor.emdk.datawedge.WedgeHost.app;
import static com.zalvidor.emdk.datawedge.WedgeHost.broadcast;
import static com.zalvidor.emdk.datawedge.WedgeHost.scan;
import static com.zalvidor.emdk.datawedge.WedgeHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data path of the default profile: input plugins, advanced and basic formatting, keystroke, intent and IP output. */
@RunWith(RobolectricTestRunner.class)
public class DataPathTest {
    private static final String SCAN = "com.example.SCAN";
    private static final String BDF = BasicFormattingPlugin.PLUGIN_ID;
    private static final String KEYS = "plugin_output_keystroke", INTENT = "plugin_output_intent", IP = "plugin_output_ip";
    private Scanner imager;
    private ScanningService service;
    private final List<String> typed = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        imager = WedgeHost.freshDevice();
        WedgeHost.db();
    }

    @After
    public void tearDown() {
        if (service != null) service.onDestroy();
    }

    @Test
    public void decodeGoesOutAsKeystrokesIntentAndToTheHost() throws Exception {
        set(INTENT, INTENT, "intent_output_enabled", "true", "intent_action", SCAN, "intent_delivery", "2");
        ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        host.setSoTimeout(5000);
        set(IP, IP, "ip_output_enabled", "true", "ip_output_address", "127.0.0.1", "ip_output_port", "" + host.getLocalPort(),
                "ip_output_ip_wedge_enabled", "false");
        start();
        assertTrue(scan(imager, "4006381333931"));
        assertEquals(Arrays.asList("4006381333931\n"), typed);
        Intent sent = broadcast(SCAN);
        assertEquals("4006381333931\n", sent.getStringExtra(DWPlugin.DATA_STRING_TAG));
        assertEquals("LABEL-TYPE-EAN13", sent.getStringExtra("com.zalvidor.emdk.datawedge.label_type"));
        assertEquals("scanner", sent.getStringExtra(DWPlugin.SOURCE_TAG));
        assertEquals("4006381333931\n", new String(read(host.accept()), "UTF-8"));
        host.close();
    }

    @Test
    public void decodeStartsTheServiceThatTakesTheIntent() throws Exception {
        ComponentName taker = new ComponentName("com.example.orders", "com.example.orders.ScanService");
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(taker);
        shadowOf(app().getPackageManager()).addIntentFilterForService(taker, new IntentFilter(SCAN));
        set(INTENT, INTENT, "intent_output_enabled", "true", "intent_action", SCAN, "intent_delivery", "1");
        start();
        shadowOf(app()).clearStartedServices();
        assertTrue(scan(imager, "4006381333931"));
        Intent sent = shadowOf(app()).getNextStartedService();
        assertEquals(taker, sent.getComponent());
        assertEquals("4006381333931\n", sent.getStringExtra(DWPlugin.DATA_STRING_TAG));
    }

    @Test
    public void basicFormattingIsSetPerOutput() throws Exception {
        set(INTENT, INTENT, "intent_output_enabled", "true", "intent_action", SCAN, "intent_delivery", "2");
        set(BDF, KEYS, "bdf_enabled", "true", "bdf_prefix", "[", "bdf_suffix", "]", "bdf_send_hex", "true",
                "bdf_send_tab", "true", "bdf_send_enter", "false");
        set(BDF, INTENT, "bdf_enabled", "false");
        start();
        assertTrue(scan(imager, "4A"));
        assertEquals(Arrays.asList("[3441]\t"), typed);
        assertEquals("4A", broadcast(SCAN).getStringExtra(DWPlugin.DATA_STRING_TAG));

        set(BDF, KEYS, "bdf_send_data", "false", "bdf_send_enter", "true");
        typed.clear();
        assertTrue(scan(imager, "4A"));
        assertEquals(Arrays.asList("[]\t\n"), typed);
    }

    @Test
    public void advancedFormattingAppliesTheMatchingRuleAndDropsTheRest() throws Exception {
        set(INTENT, INTENT, "intent_output_enabled", "true", "intent_action", SCAN, "intent_delivery", "2");
        set(AdvancedFormattingPlugin.PLUGIN_ID, KEYS, AdvancedFormattingPlugin.PLUGIN_ENABLE_PARAM, "true");
        set(AdvancedFormattingPlugin.PLUGIN_ID, INTENT, AdvancedFormattingPlugin.PLUGIN_ENABLE_PARAM, "false");
        int ean = rule(KEYS, "40", 0, 13, "EAN13", "Skip ahead=2", "Pad left with zeros=6", "Send next=4", "Send pause=10",
                "Stop padding zeros", "Send string=-", "Send remaining");
        int spaces = rule(KEYS, "9", 2, 0, null, "Crunch spaces", "Send remaining");
        start();
        assertTrue(scan(imager, "4006381333931"));
        assertEquals(Arrays.asList("000638\n", "-1333931\n"), typed);
        assertEquals("4006381333931\n", broadcast(SCAN).getStringExtra(DWPlugin.DATA_STRING_TAG));

        typed.clear();
        assertTrue(scan(imager, "400638133393"));
        assertTrue(scan(imager, "4006381333931", "LABEL-TYPE-CODE128"));
        assertEquals(new ArrayList<String>(), typed);
        assertTrue(scan(imager, "  9  a  "));
        assertEquals(Arrays.asList("9 a\n"), typed);

        dwRulesDbAdapter rules = new dwRulesDbAdapter(app()).open();
        rules.deleteRule(ean);
        rules.deleteRule(spaces);
        rules.close();
        typed.clear();
        assertTrue(scan(imager, "400638133393"));
        assertEquals(Arrays.asList("400638133393\n"), typed);
    }

    @Test
    public void advancedFormattingMovesBackToTheTextBeforeTheCursorAndReplacesWithTheTextAsWritten() throws Exception {
        set(AdvancedFormattingPlugin.PLUGIN_ID, KEYS, AdvancedFormattingPlugin.PLUGIN_ENABLE_PARAM, "true");
        rule(KEYS, "7", 0, 0, null, "Skip ahead=4", "Move back to=-", "Replace string=USD=$", "Send remaining");
        start();
        assertTrue(scan(imager, "7-USD-5"));
        assertEquals(Arrays.asList("-$-5\n"), typed);
    }

    @Test
    public void cardSwipeIsTyped() throws Exception {
        ShadowSystemProperties.override("ro.motosln.hwconfig.msr", "MSR");
        ScanningService.MSRCheck.determineMSR();
        MSR.setConnected(true, false);
        set("plugin_input_msr", "plugin_input_msr", "msr_input_enabled", "true");
        start();
        assertTrue(MSR.swipe("%B4111^DOE^2512?\0;4111=2512?\0".getBytes("US-ASCII")));
        assertEquals(Arrays.asList("%B4111^DOE^2512?\r;4111=2512?\n"), typed);
        MSR.setConnected(false, false);
        assertFalse(MSR.swipe("%B4111^DOE^2512?\0".getBytes("US-ASCII")));
    }

    private static void orderFormTemplate() throws Exception {
        ShadowSystemProperties.override("ro.emdk.simulscan.enable", "true");
        File templates = new File(dwSimulScanPrefs.DW_SIMULSCAN_TEMPLATE_FOLDER);
        templates.mkdirs();
        FileWriter w = new FileWriter(new File(templates, "Order form.xml"));
        w.write("<template name=\"Order form\"/>");
        w.close();
    }

    @Test
    public void simulScanFormGoesOutAsOneString() throws Exception {
        orderFormTemplate();
        set("plugin_input_simulscan", "plugin_input_simulscan", "simulscan_input_enabled", "true", "simulscan_template", "Order form.xml",
                "simulscan_region_separator", "1");
        assertTrue(start().onKeyDown(KeyEvent.KEYCODE_BUTTON_L1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1)));
        assertEquals(Scanner.ScanStatus.SCAN_STATUS_ENABLED, imager.getScanStatus());
        SimulScanEngine engine = SimulScanEngine.opened();
        assertEquals("Order form", engine.getTemplate().getName());
        List<ProcessedTemplateElement> regions = Arrays.<ProcessedTemplateElement>asList(
                new ProcessedRegion.Builder().setName("code").setProcessingMode("barcode").setData("123").build(),
                new ProcessedGroup("customer", 2, Arrays.asList(
                        new ProcessedRegion.Builder().setName("name").setProcessingMode("ocr").setData(new String[] { "ab", "cd" }).build())),
                new ProcessedRegion.Builder().setName("photo").setProcessingMode("picture").setData(new byte[] { 1 }).build());
        assertTrue(engine.process(new ProcessedForm(engine.getTemplate(), regions, null, 0L)));
        until(() -> !typed.isEmpty());
        assertEquals(Arrays.asList("123\tab cd\n"), typed);
    }

    @Test
    public void simulScanFormsInARowAllGoOutInOrder() throws Exception {
        orderFormTemplate();
        set("plugin_input_simulscan", "plugin_input_simulscan", "simulscan_input_enabled", "true", "simulscan_template", "Order form.xml");
        IKeyEventNotification ime = start();
        for (String code : new String[] { "1", "2", "3" }) {
            assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_BUTTON_L1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1)));
            ime.onKeyUp(KeyEvent.KEYCODE_BUTTON_L1, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L1));
            SimulScanEngine engine = SimulScanEngine.opened();
            assertTrue(engine.process(new ProcessedForm(engine.getTemplate(), Arrays.<ProcessedTemplateElement>asList(
                    new ProcessedRegion.Builder().setName("code").setProcessingMode("barcode").setData(code).build()), null, 0L)));
        }
        until(() -> typed.size() == 3);
        assertEquals(Arrays.asList("1\n", "2\n", "3\n"), typed);
    }

    @Test
    public void softScanButtonTriggersTheScanner() throws Exception {
        final List<SSButtonSettings> posted = new ArrayList<SSButtonSettings>();
        final Messenger[] wedge = new Messenger[1];
        Messenger button = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                wedge[0] = msg.replyTo;
                if (msg.what == SSButtonSettings.GET_SETTINGS) {
                    send(wedge[0], Message.obtain(null, SSButtonSettings.SETTINGS_CURRENT,
                            new SSButtonSettings(0, 100, 80, 80, true, 200, 0xff0000ff, SSButtonSettings.STATE_MINIMIZED)));
                } else if (msg.what == SSButtonSettings.SET_SETTINGS) {
                    posted.add((SSButtonSettings) msg.obj);
                }
            }
        });
        ServiceHost.serve(button.getBinder(), new android.content.ComponentName(WedgeHost.PKG, "com.symbol.epi.MyService"),
                ServiceHost.component(WedgeHost.PKG, "com.symbol.epi.MyService"));
        start();
        until(() -> !posted.isEmpty() && posted.get(posted.size() - 1).enabled);
        send(wedge[0], Message.obtain(null, SSButtonSettings.BUTTON_DOWN));
        until(() -> imager.getScanStatus() == Scanner.ScanStatus.SCAN_STATUS_SCANNING);
        assertTrue(imager.decode(new ScanResult("77", "LABEL-TYPE-EAN13")));
        assertEquals(Arrays.asList("77\n"), typed);
        send(wedge[0], Message.obtain(null, SSButtonSettings.BUTTON_UP));
        until(() -> imager.getScanStatus() == Scanner.ScanStatus.SCAN_STATUS_ENABLED);
    }

    @Test
    public void disabledPluginsPassNothingOn() throws Exception {
        set(INTENT, INTENT, "intent_output_enabled", "true", "intent_action", SCAN, "intent_delivery", "2");
        set(KEYS, KEYS, "ime_output_enabled", "false");
        set("plugin_input_msr", "plugin_input_msr", "msr_input_enabled", "false");
        ShadowSystemProperties.override("ro.motosln.hwconfig.msr", "MSR");
        ScanningService.MSRCheck.determineMSR();
        MSR.setConnected(true, false);
        start();
        assertTrue(scan(imager, "5"));
        assertEquals("5\n", broadcast(SCAN).getStringExtra(DWPlugin.DATA_STRING_TAG));
        assertEquals(new ArrayList<String>(), typed);
        assertNull(MSR.opened());
        assertFalse(MSR.swipe("%B4111^DOE^2512?\0".getBytes("US-ASCII")));
    }

    @Test
    public void ipWedgeSendsEncryptedDatagrams() throws Exception {
        DatagramSocket host = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        host.setSoTimeout(5000);
        set(IP, IP, "ip_output_enabled", "true", "ip_output_address", "127.0.0.1", "ip_output_port", "" + host.getLocalPort(),
                "ip_output_protocol", "1");
        start();
        assertTrue(scan(imager, "4006381333931"));
        DatagramPacket p = new DatagramPacket(new byte[64], 64);
        host.receive(p);
        host.close();
        assertEquals(16, p.getLength());
        assertNotEquals("4006381333931\n", new String(p.getData(), 0, 14, "ISO-8859-1"));
    }

    private IKeyEventNotification start() throws Exception {
        service = WedgeHost.start();
        IKeyEventNotification ime = WedgeHost.typeInto(typed);
        until(() -> imager.getScanStatus() == Scanner.ScanStatus.SCAN_STATUS_ENABLED);
        return ime;
    }

    /** Stores the default profile's settings of a plugin as the settings screens do: table, output plugin, then name/value pairs. */
    private static void set(String table, String plugin, String... values) {
        dwPrefsDbAdapter prefs = new dwPrefsDbAdapter(table, app());
        prefs.open();
        for (int i = 0; i < values.length; i += 2) prefs.setParamValue(1, plugin, values[i], values[i + 1]);
        prefs.close();
    }

    /**
     * Adds a rule to the default profile's output as the rules screens do: the string at a position, the data length,
     * the scanner's decoder (null: any input), then actions named as in the adf_actions list ("name", "name=param" or
     * "name=param=param2"); answers its id.
     */
    private static int rule(String output, String string, int pos, int length, String decoder, String... actions) {
        dwRulesDbAdapter rules = new dwRulesDbAdapter(app()).open();
        dwRulesDbAdapter.ruleRow r = new dwRulesDbAdapter.ruleRow();
        r.profile_id = 1;
        r.plugin_id = output;
        r.name = string;
        r.string = string;
        r.string_pos = pos;
        r.string_len = length;
        int id = (int) rules.createRule(r);
        rules.close();
        dwActionsDbAdapter db = new dwActionsDbAdapter(app()).open();
        // an imported profile's action that the screens do not offer
        dwActionsDbAdapter.mapActionCommands.put("Move back to", AdvancedFormattingPlugin.ADF_CMD_MOVEBACKTO);
        Cursor c = db.fetchAllActionsByRule(id);
        long first = c.getLong(0);
        c.close();
        for (int i = 0; i < actions.length; i++) {
            String[] a = actions[i].split("=", 3);
            dwActionsDbAdapter.actionRow row = new dwActionsDbAdapter.actionRow();
            row.ruleId = id;
            row.index = i;
            row.type = a[0];
            long action = i == 0 && db.updateAction(first, row) ? first : db.createAction(row);
            if (a.length > 1) db.setParamValue((int) action, AdvancedFormattingPlugin.ACTION_PARAM_1_KEY, a[1]);
            if (a.length > 2) db.setParamValue((int) action, AdvancedFormattingPlugin.ACTION_PARAM_2_KEY, a[2]);
        }
        db.close();
        if (decoder != null) {
            dwCriteriaDbAdapter criteria = new dwCriteriaDbAdapter(app()).open();
            criteria.createDeviceForCriteria(id, "plugin_input_scanner", true, false);
            criteria.createDecoderForCriteria(id, "plugin_input_scanner", decoder, true);
            criteria.close();
        }
        return id;
    }

    private static byte[] read(Socket s) throws Exception {
        InputStream in = s.getInputStream();
        byte[] buf = new byte[256];
        int n = 0;
        for (int r; (r = in.read(buf, n, buf.length - n)) > 0; ) n += r;
        s.close();
        return Arrays.copyOf(buf, n);
    }

    private static void send(Messenger to, Message msg) {
        try {
            to.send(msg);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
