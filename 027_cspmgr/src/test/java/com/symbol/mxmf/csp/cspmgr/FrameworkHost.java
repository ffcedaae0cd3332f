/*
 * The host's part for a request through the MX framework (006), its CSP manager (027) and the CSPs, under
 * Robolectric (one device, one process): the stand-ins of the device services that the CSP manager binds,
 * each service bound by the ComponentName that the program binds, bindService answered at once, AsyncTask
 * run once the services are up, and the calling uid named com.symbol.mxmf (the CSPs' caller check).
 * The device folders that the CSP manager reads (/system/priv-app, /system/app, /enterprise/usr/persist,
 * /system/etc/cspmgrtimeout, /etc/mx/cspmanager/cert) are in a temporary folder; a CSP given to start() is a
 * system app there.
 *
 *   FrameworkHost.start("com.symbol.mxmf.csp.mx", MxVersionCSPService.class);   // the device boots
 *   IMxFrameworkService2 mx = FrameworkHost.client();                           // a client binds MxFrameworkService
 *   String answer = mx.processXml(request);
 */
package com.symbol.mxmf.csp.cspmgr;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkHelper;
import com.symbol.mxmf.MxFrameworkService;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.proxyframework.CertInstallerService;
import com.symbol.osx.proxyframework.PrivilegedCommandRunnerService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class FrameworkHost {
    public static final String MXMF = "com.symbol.mxmf";
    public static final Intent FRAMEWORK = ServiceHost.component(MXMF, MxFrameworkService.class.getName());
    /** The device's folders. */
    public static final File DEVICE;
    private static final Map<String, Service> served = new HashMap<>();

    static {
        try {
            DEVICE = Files.createTempDirectory("mx-device").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("cspmgr.privapp", DEVICE + "/system/priv-app/");
        System.setProperty("cspmgr.app", DEVICE + "/system/app/");
        System.setProperty("cspmgr.persist", DEVICE + "/enterprise/usr/persist/");
        System.setProperty("cspmgr.dsd", DEVICE + "/enterprise/usr/persist/cspmgr/");
        System.setProperty("cspmgr.timeout", DEVICE + "/system/etc/cspmgrtimeout");
        System.setProperty("cspmgr.cert", DEVICE + "/etc/mx/cspmanager/cert");
    }

    private FrameworkHost() {
    }

    /**
     * The device boots: the CSPs (package name, service class or null for an apk alone, ...) and the CSP manager
     * are system apps, their services and the framework's are created, and the framework starts (its
     * registration broadcast and query of CspMgr). The framework's process starts afresh: its static caches
     * are emptied.
     */
    public static void start(Object... csps) {
        served.clear();
        delete(DEVICE);
        new File(DEVICE, "system/priv-app").mkdirs();
        for (String field : new String[] {"cspServiceCache", "xmlCacheTable", "encryptParmsByTlc"}) {
            ReflectionHelpers.setStaticField(MxFrameworkHelper.class, field, new HashMap());
        }
        ReflectionHelpers.setStaticField(MxFrameworkService.class, "cspReady", false);
        ReflectionHelpers.setStaticField(MxFrameworkService.class, "allBuiltInCsps", null);
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ServiceHost.callerIs(MXMF);
        CertInstallerService.install();
        PrivilegedCommandRunnerService.install();
        for (int i = 0; i < csps.length; i += 2) {
            serve((String) csps[i], (Class<? extends Service>) csps[i + 1]);
        }
        serve("com.symbol.mxmf.csp.cspmgr", MxCSPManagerService.class);
        served.put(MxFrameworkService.class.getName(), ServiceHost.serve(MxFrameworkService.class, FRAMEWORK));
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A system app (an apk in priv-app) whose service, if any, the program binds by its ComponentName. */
    public static <T extends Service> T serve(String pkg, Class<T> cls) {
        try {
            new File(DEVICE, "system/priv-app/" + pkg + ".apk").createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (cls == null) {
            return null;
        }
        T service = ServiceHost.serve(cls, ServiceHost.component(pkg, cls.getName()));
        served.put(cls.getName(), service);
        return service;
    }

    /**
     * The system's part for startService, which Robolectric only records: each service started by ComponentName
     * since the last call (as a CSP's Start receiver does on the registration broadcast) gets onStartCommand,
     * if start() serves it.
     */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Service service = intent.getComponent() == null ? null : served.get(intent.getComponent().getClassName());
            if (service != null) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the framework's start-up (it is then ready) and binds MxFrameworkService as a client does. */
    public static IMxFrameworkService2 client() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        return bind(FRAMEWORK);
    }

    /** Binds a service of the framework's contract (MxFrameworkService, a CSP) by its intent. */
    public static IMxFrameworkService2 bind(Intent intent) {
        final IBinder[] bound = new IBinder[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = service;
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        return MxFrameworkServiceStub.asInterface(bound[0]);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
            children[i].delete();
        }
    }
}
