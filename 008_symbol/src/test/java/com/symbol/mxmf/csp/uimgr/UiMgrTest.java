package com.symbol.mxmf.csp.uimgr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;
import com.symbol.osx.proxyframework.AppLockoutService;
import com.symbol.osx.proxyframework.SettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * UiMgr registers itself when the framework asks, then takes a client's requests through MxFrameworkService and
 * hands them to the device's add-on, app lockout and settings services (stand-ins) and Settings.Secure.
 */
@RunWith(RobolectricTestRunner.class)
public class UiMgrTest {
    static final String PKG = "com.symbol.mxmf.csp.uimgr";
    static final String LATIN = "com.android.inputmethod.latin/.LatinIME";

    private IMxFrameworkService2 mx;
    private MxAddonServiceManagerService addon;
    private AppLockoutService lockout;

    /** The device boots with UiMgr as a system app (its process starts afresh), LatinIME the default input method. */
    static IMxFrameworkService2 start() {
        MxUiMgrCSPService.addonManager = null;
        MxUiMgrCSPService.settingsService = null;
        UiMgrHandler.errorRaised = false;
        UiMgrHandler.inputMethodOption = false;
        secure(Settings.Secure.DEFAULT_INPUT_METHOD, LATIN);
        FrameworkHost.start();
        FrameworkHost.serve(PKG, MxUiMgrCSPService.class);
        return FrameworkHost.client();
    }

    /** The device boots; the framework's registration broadcast starts UiMgr's service, which registers. */
    static IMxFrameworkService2 boot() {
        IMxFrameworkService2 mx = start();
        FrameworkHost.runStartedServices();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        return mx;
    }

    /** The device's add-on, app lockout and settings services. */
    private IMxFrameworkService2 services(IMxFrameworkService2 mx) {
        addon = MxAddonServiceManagerService.install();
        lockout = AppLockoutService.install();
        SettingsService.install();
        return mx;
    }

    private void device() {
        mx = services(boot());
    }

    static String secure(String name, String value) {
        if (value != null) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), name, value);
        }
        return Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), name);
    }

    static String locale() {
        return RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).toString();
    }

    static String doc(String body) {
        return "<wap-provisioningdoc><characteristic type=\"UiMgr\" version=\"4.3\">" + body
                + "</characteristic></wap-provisioningdoc>";
    }

    static String parms(String... nameValues) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            b.append("<parm name=\"").append(nameValues[i]).append("\" value=\"").append(nameValues[i + 1]).append("\"/>");
        }
        return b.toString();
    }

    static String inputMethod(String parms) {
        return doc(parms("InputMethodAction", "1") + "<characteristic type=\"InputMethodDetails\">" + parms + "</characteristic>");
    }

    @Test
    public void registersItselfAndAnswersVersion() throws Exception {
        IMxFrameworkService2 mx = services(start());
        String version = doc("<parm-query name=\"Version\"/>");
        assertTrue(mx.processXml(version).contains("has not registered with MX Framework yet"));

        FrameworkHost.runStartedServices();

        assertEquals(doc(parms("Version", "4.3")), mx.processXml(version));
    }

    @Test
    public void answersFullQuery() throws Exception {
        device();
        addon.clipboard = false;
        addon.btPairingPopup = false;
        lockout.homeKeyDisabled = true;

        assertEquals(doc(parms("ClipBoardUsage", "2", "AutoCorrectUsage", "1", "HomeKeyUsage", "2", "BluetoothPairingPopUpUsage", "2",
                "CurrentLocale", "en_US", "InputMethodAction", "1") + "<characteristic type=\"InputMethodDetails\">"
                + parms("InputMethodOption", "1") + "</characteristic>"),
                mx.processXml("<wap-provisioningdoc><characteristic-query type=\"UiMgr\"/></wap-provisioningdoc>"));
    }

    @Test
    public void answersInputMethodQueryWithNamesOfOtherInputMethods() throws Exception {
        device();
        secure(Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.keys/.Ime");

        assertEquals(doc(parms("InputMethodAction", "1") + "<characteristic type=\"InputMethodDetails\">" + parms("InputMethodOption", "4",
                "InputMethodPackageName", "com.example.keys", "InputMethodClassName", "com.example.keys.Ime") + "</characteristic>"),
                mx.processXml(doc("<characteristic-query type=\"InputMethodDetails\"/>")));
    }

    @Test
    public void answersParmQueries() throws Exception {
        device();
        addon.autoCorrection = false;
        secure(Settings.Secure.DEFAULT_INPUT_METHOD, "jp.co.omronsoft.openwnn/.OpenWnnJAJP");
        String[] names = {"ClipBoardUsage", "AutoCorrectUsage", "HomeKeyUsage", "BluetoothPairingPopUpUsage", "CurrentLocale", "InputMethodOption"};
        StringBuilder queries = new StringBuilder();
        for (String name : names) {
            queries.append("<parm-query name=\"").append(name).append("\"/>");
        }

        assertEquals(doc(parms(names[0], "1", names[1], "2", names[2], "1", names[3], "1", names[4], "en_US", names[5], "2")),
                mx.processXml(doc(queries.toString())));
        assertTrue(mx.processXml(doc("<parm-query name=\"ClipBoardClear\"/>"))
                .contains("<parm-error name=\"ClipBoardClear\" value=\"ClipBoardClear\" desc=\"Param query is not supported\"/>"));
    }

    @Test
    public void setsUsages() throws Exception {
        device();
        String request = doc(parms("ClipBoardUsage", "2", "AutoCorrectUsage", "2", "BluetoothPairingPopUpUsage", "2", "HomeKeyUsage", "2"));

        assertEquals(request, mx.processXml(request));
        assertFalse(addon.clipboard || addon.autoCorrection || addon.btPairingPopup);
        assertTrue(lockout.homeKeyDisabled);

        mx.processXml(doc(parms("ClipBoardUsage", "1", "AutoCorrectUsage", "0", "BluetoothPairingPopUpUsage", "1", "HomeKeyUsage", "1")));
        assertTrue(addon.clipboard && addon.btPairingPopup);
        assertFalse(addon.autoCorrection || lockout.homeKeyDisabled);
    }

    @Test
    public void clearsClipboard() throws Exception {
        device();
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "secret"));

        mx.processXml(doc(parms("ClipBoardClear", "false")));
        assertTrue(clipboard.hasPrimaryClip());
        mx.processXml(doc(parms("ClipBoardClear", "1")));
        assertFalse(clipboard.hasPrimaryClip());
    }

    @Test
    public void setsLocaleOnlyFromItsList() throws Exception {
        device();

        assertEquals(doc(parms("CurrentLocale", "fr_FR")), mx.processXml(doc(parms("CurrentLocale", "fr_FR"))));
        assertEquals("fr_FR", locale());

        assertTrue(mx.processXml(doc(parms("CurrentLocale", "pt_BR")))
                .contains("<parm-error name=\"CurrentLocale\" value=\"pt_BR\" desc=\"Wrong value of parm\"/>"));
        assertEquals("fr_FR", locale());
    }

    @Test
    public void setsDefaultInputMethod() throws Exception {
        device();
        String[] known = {LATIN, "jp.co.omronsoft.openwnn/.OpenWnnJAJP", "com.android.inputmethod.pinyin/.PinyinIME"};
        for (int i = 0; i < 3; i++) {
            mx.processXml(inputMethod(parms("InputMethodOption", "" + (i + 1))));
            assertEquals(known[i], secure(Settings.Secure.DEFAULT_INPUT_METHOD, null));
            assertEquals(known[i], secure(Settings.Secure.ENABLED_INPUT_METHODS, null));
        }

        // Option 4: the first of the listed input methods stays the default.
        mx.processXml(inputMethod(parms("InputMethodOption", "4", "InputMethodPackageName", "com.a, com.b",
                "InputMethodClassName", "com.a.Keys ,org.B")));
        assertEquals("com.a/.Keys", secure(Settings.Secure.DEFAULT_INPUT_METHOD, null));

        // InputMethodAction 0 leaves the input method.
        mx.processXml(doc(parms("InputMethodAction", "0") + "<characteristic type=\"InputMethodDetails\">"
                + parms("InputMethodOption", "1") + "</characteristic>"));
        assertEquals("com.a/.Keys", secure(Settings.Secure.DEFAULT_INPUT_METHOD, null));
    }

    @Test
    public void refusesIncompleteInputMethodDetails() throws Exception {
        device();

        assertTrue(mx.processXml(inputMethod(parms("InputMethodOption", "4", "InputMethodPackageName", "com.a")))
                .contains("Package or Class name Parm is missing in Input XML"));
        assertTrue(mx.processXml(inputMethod(parms("InputMethodOption", "4", "InputMethodClassName", "com.a.Keys")))
                .contains("package name of input method is not avaliable"));
        assertTrue(mx.processXml(inputMethod(parms("InputMethodOption", "5"))).contains("desc=\"Wrong value of parm\""));
        assertEquals(LATIN, secure(Settings.Secure.DEFAULT_INPUT_METHOD, null));
    }

    @Test
    public void refusesWrongParmsAndValues() throws Exception {
        device();

        assertTrue(mx.processXml(doc(parms("ClipBoardUsage", "3")))
                .contains("<parm-error name=\"ClipBoardUsage\" value=\"3\" desc=\"Wrong value of parm\"/>"));
        assertTrue(mx.processXml(doc(parms("HomeKeyUsage", ""))).contains("desc=\"Param value is null or empty\""));
        assertTrue(mx.processXml(doc(parms("Other", "1"))).contains("desc=\"Param type is not supported\""));
        assertTrue(addon.clipboard);
        assertFalse(lockout.homeKeyDisabled);
    }

    @Test
    public void answersBindingErrorWithoutAddonService() throws Exception {
        device();
        ServiceHost.serve(null, new ComponentName("com.symbol.osx.proxyframework", "none"),
                new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager"));

        String answer = mx.processXml(doc(parms("ClipBoardUsage", "2")));
        assertTrue(answer, answer.contains("desc=\"Binding Error\""));
    }

    @Test
    public void refusesNewerDsdAndOtherCallers() throws Exception {
        device();

        String answer = mx.processXml(doc(parms("ClipBoardUsage", "2")).replace("4.3", "4.4"));
        assertTrue(answer, answer.contains("The DSD version is higher than current supported DSD 4.3"));

        IMxFrameworkService2 csp = FrameworkHost.bind(ServiceHost.component(PKG, MxUiMgrCSPService.class.getName()));
        for (String caller : new String[] {"com.example.other", "com.symbol.MXMF"}) {
            ServiceHost.callerIs(caller);
            answer = csp.processXml(doc(parms("ClipBoardUsage", "2")));
            assertTrue(answer, answer.contains("Caller is Unauthorized"));
        }
        assertTrue(addon.clipboard);
    }
}
