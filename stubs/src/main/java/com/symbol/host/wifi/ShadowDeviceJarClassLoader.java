/*
 * Stand-in for the device's class loading from its vendor Wi-Fi API jar: under Robolectric a DexClassLoader reads no
 * dex, so a loader on /system/framework/com.symbol.fusionmanager.jar hands the stand-in classes of that jar
 * (com.symbol.fusionapi.*, com.symbol.fusionservice.*, in stubs/) from the app's class loader; a loader on any other
 * path loads as Robolectric's does. As on the device, the system class loader (a DexClassLoader's usual parent) holds
 * none of that jar's classes: SystemLoader, named by -Djava.system.class.loader. Put the shadow in robolectric.properties
 * (shadows=...) and SystemLoader in surefire's argLine of a module whose app loads that jar (004).
 */
package com.symbol.host.wifi;

import dalvik.system.BaseDexClassLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(BaseDexClassLoader.class)
public class ShadowDeviceJarClassLoader {
    static final String JAR = "/system/framework/com.symbol.fusionmanager.jar";

    @RealObject
    private BaseDexClassLoader realLoader;
    private String dexPath;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        this.dexPath = dexPath;
        Shadow.invokeConstructor(BaseDexClassLoader.class, realLoader, ClassParameter.from(String.class, dexPath),
                ClassParameter.from(File.class, optimizedDirectory), ClassParameter.from(String.class, librarySearchPath),
                ClassParameter.from(ClassLoader.class, parent));
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (JAR.equals(dexPath)) {
            return Class.forName(name, false, RuntimeEnvironment.getApplication().getClassLoader());
        }
        return reflector(LoaderReflector.class, realLoader).findClass(name);
    }

    @ForType(BaseDexClassLoader.class)
    interface LoaderReflector {
        @Direct
        Class<?> findClass(String name) throws ClassNotFoundException;
    }

    /** The system class loader: the JVM's, without the classes of the device's Wi-Fi API jar. */
    public static class SystemLoader extends ClassLoader {
        public SystemLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (name.startsWith("com.symbol.fusionapi.") || name.startsWith("com.symbol.fusionservice.")) {
                throw new ClassNotFoundException(name);
            }
            return super.loadClass(name, resolve);
        }
    }
}
