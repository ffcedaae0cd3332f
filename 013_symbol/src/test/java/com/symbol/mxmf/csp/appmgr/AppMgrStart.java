package com.symbol.mxmf.csp.appmgr;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.osx.multiuser.MultiUserManagerService;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;
import com.symbol.osx.proxyframework.AppInstallerService;
import com.symbol.osx.proxyframework.HomeScreenDefaultService;
import com.symbol.osx.proxyframework.SettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Start (not a test): the device boots with the AppMgr and XmlMgr CSPs and the device services, a client sends the
 * request XML of -Din=<file> through MxFrameworkService, and the answer and the device's packages are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMgrStart {
    @Test
    public void start() throws Exception {
        IMxFrameworkService2 mx = AppMgrTest.boot();
        AppInstallerService.install();
        HomeScreenDefaultService.install();
        MultiUserManagerService users = MultiUserManagerService.install();
        MxAddonServiceManagerService addon = MxAddonServiceManagerService.install();
        SettingsService settings = SettingsService.install();
        System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            System.out.println("package " + info.packageName + " enabled state " + pm.getApplicationEnabledSetting(info.packageName));
        }
        List<ComponentName> preferred = new ArrayList<>();
        pm.getPreferredActivities(new ArrayList<>(), preferred, null);
        System.out.println("protected: " + users.protectedProcesses + ", app info open: " + addon.appInfo
                + ", stopped: " + settings.stopped + ", default launcher: " + preferred);
    }
}
