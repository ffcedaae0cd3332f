package com.symbol.mxmf.csp.sdcardmgr;

import android.os.Environment;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Start (not a test): the device boots with the SdCardMgr CSP, which registers itself with the MX framework,
 * and a mounted SD card holding DCIM/photo.jpg; the request in -Din=<file> goes to the framework as a client's,
 * and its answer, the SD card usage and whether the photo is still on the card are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardMgrStart {
    @Test
    public void start() throws Exception {
        MxAddonServiceManagerService addon = MxAddonServiceManagerService.install();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        IMxFrameworkService2 mx = SdCardMgrTest.boot(photo);
        System.out.println(mx.processXml(new String(Files.readAllBytes(Paths.get(System.getProperty("in"))))));
        System.out.println("SD card usage: " + (addon.sdcardUsage ? "on" : "off") + ", photo on the card: " + photo.exists());
    }
}
