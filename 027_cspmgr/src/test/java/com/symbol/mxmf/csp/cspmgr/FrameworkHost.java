/*
 * The host's part for a request through the MX framework (006), its CSP manager (027) and the CSPs, under
 * Robolectric (one device, one process): the stand-ins of the device services that the CSP manager binds,
 * each service bound by the ComponentName that the program binds, bindService answered at once, AsyncTask
 * run once the services are up, and the calling uid named com.symbol.mxmf (the CSPs' caller check).
 * While the device boots (start()), each AsyncTask runs on a thread of its own, as the system's pool does:
 * a bind made there is connected on the main thread, which runs while the task waits (for that connection)
 * and after it, and a call through a binder of the framework's contract names the app whose code makes it.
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
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkHelper;
import com.symbol.mxmf.MxFrameworkService;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.proxyframework.CertInstallerService;
import com.symbol.osx.proxyframework.PrivilegedCommandRunnerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
    /** The app of each served service's Java package, and the uid that names it. */
    private static final Map<String, String> apps = new HashMap<>();
    private static final List<String> uids = new ArrayList<>();
    private static final List<Runnable> tasks = Collections.synchronizedList(new ArrayList<>());
    private static boolean booting;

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
        apps.clear();
        uids.clear();
        tasks.clear();
        delete(DEVICE);
        new File(DEVICE, "system/priv-app").mkdirs();
        for (String field : new String[] {"cspServiceCache", "xmlCacheTable", "encryptParmsByTlc"}) {
            ReflectionHelpers.setStaticField(MxFrameworkHelper.class, field, new HashMap());
        }
        ReflectionHelpers.setStaticField(MxFrameworkService.class, "cspReady", false);
        ReflectionHelpers.setStaticField(MxFrameworkService.class, "allBuiltInCsps", null);
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ServiceHost.callerIs(MXMF);
        CertInstallerService.install();
        PrivilegedCommandRunnerService.install();
        for (int i = 0; i < csps.length; i += 2) {
            serve((String) csps[i], (Class<? extends Service>) csps[i + 1]);
        }
        booting = true;
        serve("com.symbol.mxmf.csp.cspmgr", MxCSPManagerService.class);
        served.put(MxFrameworkService.class.getName(), host(MXMF, MxFrameworkService.class, FRAMEWORK));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        while (!tasks.isEmpty()) {
            Thread worker = new Thread(tasks.remove(0));
            shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(false);
            worker.start();
            while (worker.isAlive()) {
                if (worker.getState() == Thread.State.TIMED_WAITING) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                try {
                    worker.join(1);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        booting = false;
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
        T service = host(pkg, cls, ServiceHost.component(pkg, cls.getName()));
        served.put(cls.getName(), service);
        return service;
    }

    /** Creates the service of an app, as ServiceHost.serve does, with its binder of the framework's contract named. */
    private static <T extends Service> T host(String pkg, Class<T> cls, Intent intent) {
        T service = Robolectric.buildService(cls, intent).create().get();
        IBinder binder = service.onBind(intent);
        if (binder instanceof MxFrameworkServiceStub) {
            binder = new Named((MxFrameworkServiceStub) binder);
        }
        ServiceHost.serve(binder, new ComponentName(RuntimeEnvironment.getApplication(), cls), intent);
        apps.put(cls.getName().substring(0, cls.getName().lastIndexOf('.')), pkg);
        return service;
    }

    /**
     * The system's part in a call through a binder of the framework's contract: while the device boots,
     * Binder.getCallingUid() in the service names the app whose code calls (the nearest class of a served
     * app's package on the stack), if any. Bound then, it is reached as another process is, through the
     * contract's proxy; bound later, as the service's own stub.
     */
    private static final class Named extends Binder {
        final MxFrameworkServiceStub stub;

        Named(MxFrameworkServiceStub stub) {
            this.stub = stub;
        }

        public IInterface queryLocalInterface(String descriptor) {
            return booting ? null : stub.queryLocalInterface(descriptor);
        }

        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String caller = null;
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                String name = frame.getClassName();
                if (caller == null && !name.startsWith(FrameworkHost.class.getName()) && !name.startsWith("com.symbol.mxmf.MxFrameworkServiceProxy")) {
                    caller = apps.get(name.substring(0, Math.max(0, name.lastIndexOf('.'))));
                }
            }
            if (!booting || caller == null) {
                return stub.transact(code, data, reply, flags);
            }
            if (!uids.contains(caller)) {
                uids.add(caller);
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(20000 + uids.indexOf(caller), caller);
            }
            ShadowBinder.CallingIdentity previous = ShadowBinder.setCallingIdentityForCurrentThread(
                    ShadowBinder.CallingIdentity.newBuilder().setUid(20000 + uids.indexOf(caller)).build());
            try {
                return stub.transact(code, data, reply, flags);
            } finally {
                ShadowBinder.setCallingIdentityForCurrentThread(previous);
            }
        }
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
