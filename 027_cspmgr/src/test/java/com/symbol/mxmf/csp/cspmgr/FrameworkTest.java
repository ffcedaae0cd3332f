package com.symbol.mxmf.csp.cspmgr;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkActivity;
import com.symbol.mxmf.csp.mx.MxVersionCSPService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The framework (006) with its CSP manager (027) and the MX version CSP (007), from a client's side. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    static final String DOC = "<wap-provisioningdoc>%s</wap-provisioningdoc>";
    static final String MX_QUERY = String.format(DOC, "<characteristic-query type=\"MX\"/>");

    @Before
    public void boot() {
        FrameworkHost.start("com.symbol.mxmf.csp.mx", MxVersionCSPService.class);
    }

    @Test
    public void requestIsSplitByTlcAnsweredByTheRegisteredCspsAndMerged() throws Exception {
        String answer = FrameworkHost.client().processXml(String.format(DOC,
                "<characteristic-query type=\"MX\"/><characteristic type=\"CspMgr\"><parm-query name=\"Version\"/></characteristic>"));
        assertEquals(String.format(DOC, "<characteristic type=\"MX\" version=\"4.4\"><parm name=\"MXMFVersion\" value=\"4.2\"/></characteristic>"
                + "<characteristic type=\"CspMgr\" version=\"4.2\"><parm name=\"Version\" value=\"4.2\"/></characteristic>"), answer);
    }

    @Test
    public void selfClosingCharacteristicIsSplitClosedAndAnswered() throws Exception {
        assertEquals(String.format(DOC, "<characteristic-error type=\"Foo\" desc=\" has not registered with MX Framework yet\"></characteristic-error>"
                + "<characteristic type=\"MX\" version=\"4.4\"><parm name=\"MXMFVersion\" value=\"4.2\"/></characteristic>"),
                FrameworkHost.client().processXml(String.format(DOC, "<characteristic type=\"Foo\"/><characteristic-query type=\"MX\"/>")));
    }

    @Test
    public void mxCspAnswersTheVersionQueryAndRefusesNewerDsdsAndOtherCallers() throws Exception {
        IMxFrameworkService2 mx = FrameworkHost.client();
        assertEquals(String.format(DOC, "<characteristic type=\"MX\" version=\"4.4\"><parm name=\"Version\" value=\"4.2\"/></characteristic>"),
                mx.processXml(String.format(DOC, "<characteristic type=\"MX\"><parm-query name=\"Version\"/></characteristic>")));
        assertTrue(mx.processXml(String.format(DOC, "<characteristic type=\"MX\" version=\"5.0\"><parm-query name=\"Version\"/></characteristic>"))
                .contains("desc=\"The DSD version is higher than current supported DSD\""));
        IMxFrameworkService2 csp = FrameworkHost.bind(ServiceHost.component("com.symbol.mxmf.csp.mx", MxVersionCSPService.class.getName()));
        ServiceHost.callerIs("com.example.mdm");
        assertTrue(csp.processXml(MX_QUERY).contains("MxVersionCSPServicecom.example.mdm is Unauthorized!"));
        ServiceHost.callerIs("com.symbol.MXMF");
        assertTrue(csp.processXml(MX_QUERY).contains("MxVersionCSPServicecom.symbol.MXMF is Unauthorized!"));
    }

    @Test
    public void mxCspRefusesATwoDigitMinorVersionAboveItsOwn() throws Exception {
        assertTrue(FrameworkHost.client().processXml(String.format(DOC, "<characteristic type=\"MX\" version=\"4.10\"><parm-query name=\"Version\"/></characteristic>"))
                .contains("desc=\"The DSD version is higher than current supported DSD\""));
    }

    @Test
    public void activityAnswersItsCallerInTheResultIntent() {
        FrameworkHost.client();
        ActivityController<MxFrameworkActivity> controller = Robolectric.buildActivity(MxFrameworkActivity.class,
                new Intent().putExtra("XMLRequest", MX_QUERY)).create();
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.example.mdm", "com.example.mdm.Main"));
        controller.start();
        // Only AccessMgr (019) allows an outside caller; without it the caller is refused.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals(String.format(DOC, "<characteristic-error type=\"Permission Error\" desc=\"MxFrameworkActivitycom.example.mdm is NOT allowed to access MX Framework!\"></characteristic-error>"),
                shadowOf(controller.get()).getResultIntent().getStringExtra("XMLResponse"));
    }

    @Test
    public void unregisteredTlcAndMalformedRequestsGetErrorDocuments() throws Exception {
        IMxFrameworkService2 mx = FrameworkHost.client();
        assertEquals(String.format(DOC, "<characteristic-error type=\"Foo\" desc=\" has not registered with MX Framework yet\"><parm name=\"a\" value=\"1\"/></characteristic-error>"),
                mx.processXml(String.format(DOC, "<characteristic type=\"Foo\"><parm name=\"a\" value=\"1\"/></characteristic>")));
        assertTrue(mx.processXml("<wap-provisioningdoc><characteristic type=\"MX\">").contains("<characteristic-error type=\"Syntax Error\""));
        assertTrue(mx.processXml(null).contains("<characteristic-error type=\"Syntax Error\""));
        assertTrue(mx.processXml(String.format(DOC, "")).contains("<characteristic-error type=\"Semantics Error\""));
    }

    @Test
    public void callerOutsideTheBuiltInListsIsRefused() throws Exception {
        IMxFrameworkService2 mx = FrameworkHost.client();
        ServiceHost.callerIs("com.example.mdm");
        assertEquals(String.format(DOC, "<characteristic-error type=\"Permission Error\" desc=\"MxFrameworkService: [com.example.mdm] is NOT allowed to access MX Framework!\"></characteristic-error>"),
                mx.processXml(MX_QUERY));
    }

    @Test
    public void startUpAsksCspsToRegisterThenAnnouncesReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(List.of("com.symbol.mxmf.intent.READY_FOR_CSP_REGISTRATION"), broadcasts());
        // The CSP manager's receiver starts it on the registration broadcast.
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> new ComponentName(app, MxCSPManagerService.class).equals(i.getComponent())));
        // Until ready only the built-in CSPs may call.
        IMxFrameworkService2 mx = FrameworkHost.bind(FrameworkHost.FRAMEWORK);
        assertTrue(mx.processXml(MX_QUERY).contains("MX Management System is initializing at this moment!"));
        FrameworkHost.client();
        assertEquals(List.of("com.symbol.mxmf.intent.READY_FOR_CSP_REGISTRATION", "com.symbol.mxmf.intent.MX_FRAMEWORK_SERVICE_IS_READY"), broadcasts());
        assertTrue(mx.processXml(MX_QUERY).contains("MXMFVersion"));
        // Started again, the framework knows the CSPs registered and is ready at once.
        shadowOf(app).clearBroadcastIntents();
        FrameworkHost.start("com.symbol.mxmf.csp.mx", MxVersionCSPService.class);
        assertEquals(List.of("com.symbol.mxmf.intent.MX_FRAMEWORK_SERVICE_IS_READY"), broadcasts());
    }

    @Test
    public void persistMgrReApplyDoneEndsTheStartUp() throws Exception {
        FrameworkHost.start("com.symbol.mxmf.csp.mx", MxVersionCSPService.class, "com.symbol.mxmf.csp.persistmgr", null);
        IMxFrameworkService2 mx = FrameworkHost.bind(FrameworkHost.FRAMEWORK);
        ServiceHost.callerIs("com.symbol.mxmf.csp.persistmgr");
        Map<String, String> extra = new HashMap<>();
        extra.put("ReApplyDone", "true");
        mx.executeWithParams(MX_QUERY, extra);
        assertTrue(broadcasts().contains("com.symbol.mxmf.intent.MX_FRAMEWORK_SERVICE_IS_READY"));
    }

    static List<String> broadcasts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
