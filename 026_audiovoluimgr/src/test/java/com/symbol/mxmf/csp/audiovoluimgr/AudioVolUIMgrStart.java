package com.symbol.mxmf.csp.audiovoluimgr;

import com.symbol.mxmf.IMxFrameworkService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Start (not a test): the device boots with the AudioVolUIMgr CSP, a client sends the request XML of -Din=<file>
 * through MxFrameworkService, and the answer and the profile folder's files are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVolUIMgrStart {
    static {
        System.setProperty("audiovoluimgr.dir", com.symbol.mxmf.csp.cspmgr.FrameworkHost.DEVICE + "/enterprise/usr/persist/audiovoluimgr/");
    }

    @Test
    public void start() throws Exception {
        IMxFrameworkService2 mx = AudioVolUIMgrTest.boot();
        System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
        for (File f : new File(MxAudioVolUICSPService.folderPath).listFiles()) {
            System.out.println(f.getName() + ": " + new String(Files.readAllBytes(f.toPath())));
        }
    }
}
