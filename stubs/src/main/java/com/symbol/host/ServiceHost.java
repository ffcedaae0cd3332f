/*
 * Stand-in for the Android system's part in binding services, which Robolectric does not do:
 * Robolectric never creates a bound service and hands bindService callers a null binder.
 * ServiceHost creates a service as the system would (onCreate, onBind) and registers its binder,
 * so that the program's own bindService calls with the given intents reach it.
 */
package com.symbol.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

public final class ServiceHost {
    private ServiceHost() {
    }

    /** Creates the service, binds it with the first intent and answers bindService with any of the intents. */
    public static <T extends Service> T serve(Class<T> cls, Intent... intents) {
        Intent first = intents.length > 0 ? intents[0] : new Intent();
        T service = Robolectric.buildService(cls, first).create().get();
        IBinder binder = service.onBind(first);
        serve(binder, new ComponentName(RuntimeEnvironment.getApplication(), cls), intents);
        return service;
    }

    /** Answers bindService with any of the intents with this binder (a device service's stand-in). */
    public static void serve(IBinder binder, ComponentName name, Intent... intents) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent : intents) {
            app.setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        }
    }

    /** Names the app that calls through a binder, as the package manager would for Binder.getCallingUid(). */
    public static void callerIs(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setNameForUid(Binder.getCallingUid(), packageName);
    }

    /** An explicit intent for a component, as the program builds it with setClassName. */
    public static Intent component(String packageName, String className) {
        return new Intent().setClassName(packageName, className);
    }
}
