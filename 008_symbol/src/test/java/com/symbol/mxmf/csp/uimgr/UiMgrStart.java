package com.symbol.mxmf.csp.uimgr;

import android.provider.Settings;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;
import com.symbol.osx.proxyframework.AppLockoutService;
import com.symbol.osx.proxyframework.SettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * Start (not a test): the device boots with the UiMgr CSP, a client sends the request XML of -Din=<file> through
 * MxFrameworkService, and the answer and the device's UI settings are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UiMgrStart {
    @Test
    public void start() throws Exception {
        IMxFrameworkService2 mx = UiMgrTest.boot();
        MxAddonServiceManagerService addon = MxAddonServiceManagerService.install();
        AppLockoutService lockout = AppLockoutService.install();
        SettingsService.install();
        System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
        System.out.println("clipboard: " + addon.clipboard + ", auto-correct: " + addon.autoCorrection + ", BT pairing pop-up: "
                + addon.btPairingPopup + ", locale: " + RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0)
                + ", input method: " + Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD));
    }
}
