package com.symbol.mxmf.csp.sdcardmgr;

import android.os.Environment;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;
import com.symbol.osx.securestorage.SecureStorageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SdCardMgr through the MX framework: the device boots, the CSP registers itself, a client sends requests. */
@RunWith(RobolectricTestRunner.class)
public class SdCardMgrTest {
    private IMxFrameworkService2 mx;
    private MxAddonServiceManagerService addon;
    private File photo;

    @Before
    public void boot() throws Exception {
        addon = MxAddonServiceManagerService.install();
        photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        mx = boot(photo);
    }

    /**
     * The device boots with the SdCardMgr CSP, the add-on and secure storage services and a mounted SD card
     * holding the file; the CSP registers itself with the framework, which a client then binds.
     */
    static IMxFrameworkService2 boot(File onCard) throws Exception {
        FrameworkHost.start("com.symbol.mxmf.csp.sdcardmgr", MxSdCardMgrCSPService.class);
        SecureStorageService.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        onCard.getParentFile().mkdirs();
        onCard.createNewFile();
        IMxFrameworkService2 mx = FrameworkHost.client();
        // The system starts the service that StartSdCardMgrCSPService asked for when the framework broadcast.
        Robolectric.buildService(MxSdCardMgrCSPService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        return mx;
    }

    private String sdcard(String body) throws Exception {
        return mx.processXml("<wap-provisioningdoc><characteristic type=\"SdCardMgr\">" + body + "</characteristic></wap-provisioningdoc>");
    }

    @Test
    public void sdCardUsageIsDisabledAndEnabled() throws Exception {
        assertEquals("<wap-provisioningdoc><characteristic type=\"SdCardMgr\" version=\"4.2\"><parm name=\"Version\" value=\"4.2\"/>"
                + "<parm name=\"SdCardUsage\" value=\"1\"/></characteristic></wap-provisioningdoc>",
                sdcard("<parm-query name=\"Version\"/><parm-query name=\"SdCardUsage\"/>"));
        sdcard("<parm name=\"SdCardUsage\" value=\"2\"/>");
        assertFalse(addon.sdcardUsage);
        sdcard("<parm name=\"SdCardUsage\" value=\"0\"/>");
        assertTrue(sdcard("<parm-query name=\"SdCardUsage\"/>").contains("value=\"2\""));
        sdcard("<parm name=\"SdCardUsage\" value=\"1\"/>");
        assertTrue(addon.sdcardUsage);
    }

    @Test
    public void wipeSdCardActionFormatsTheCard() throws Exception {
        String answer = sdcard("<parm name=\"WipeSdCardAction\" value=\"1\"/>");
        assertFalse(photo.exists());
        assertTrue(answer, answer.contains("<characteristic type=\"SdCardMgr\" version=\"4.2\"><parm name=\"WipeSdCardAction\""));
    }

    @Test
    public void wipeIsRefusedWhileUsageIsOffOrNoCardIsMounted() throws Exception {
        assertTrue(sdcard("<parm name=\"SdCardUsage\" value=\"2\"/><parm name=\"WipeSdCardAction\" value=\"1\"/>")
                .contains("desc=\"SD card usage is disabled for a WIPE SD card action\""));
        sdcard("<parm name=\"SdCardUsage\" value=\"1\"/>");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(sdcard("<parm name=\"WipeSdCardAction\" value=\"1\"/>").contains("desc=\"No SD card is inserted for a WIPE SD card action\""));
        assertTrue(photo.exists());
    }

    @Test
    public void valuesAndNamesOutsideTheRulesAreRefused() throws Exception {
        assertTrue(sdcard("<parm name=\"SdCardUsage\" value=\"3\"/>").contains("desc=\"Wrong value of parm\""));
        assertTrue(sdcard("<parm name=\"WipeSdCardAction\" value=\"2\"/>").contains("desc=\"Wrong value of parm\""));
        assertTrue(sdcard("<parm name=\"WipeSdCardAction\" value=\"\"/>").contains("desc=\"Param value is null or empty\""));
        assertTrue(sdcard("<parm name=\"FormatSdCard\" value=\"1\"/>").contains("desc=\"Param type is not supported\""));
        assertTrue(sdcard("<parm-query name=\"WipeSdCardAction\"/>").contains("desc=\"Param query is not supported\""));
        assertTrue(photo.exists());
        assertTrue(addon.sdcardUsage);
    }

    @Test
    public void withoutTheDeviceServicesNothingIsDone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.symbol.osx.securestorage.ISecureStorageService");
        assertTrue(sdcard("<parm name=\"WipeSdCardAction\" value=\"1\"/>").contains("desc=\"Binding Error\""));
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.symbol.osx.proxyframework.IMxAddonServiceManager");
        assertTrue(sdcard("<parm name=\"SdCardUsage\" value=\"2\"/>").contains("desc=\"Binding Error\""));
        assertTrue(sdcard("<parm-query name=\"SdCardUsage\"/>").contains("desc=\"Binding Error\""));
        assertTrue(photo.exists());
        assertTrue(addon.sdcardUsage);
    }
}
