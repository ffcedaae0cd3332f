package com.symbol.osx.proxyframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.net.Uri;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A proxy's calls reach the stub's methods with the arguments in the order that onTransact reads them. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallerServiceProxyTest {
	@Test
	public void callsCrossTheBinderToTheStub() throws Exception {
		final Object[] got = new Object[4];
		AppInstallerServiceStub service = new AppInstallerServiceStub() {
			public void installPackage(Uri uri, IPackageInstallObserver observer, int flags, String installer) {
				got[0] = uri; got[1] = observer; got[2] = flags; got[3] = installer;
			}
			public void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
				got[0] = packageName; got[1] = observer; got[2] = flags; got[3] = null;
			}
			public IBinder asBinder() {
				return this;
			}
		};
		IAppInstallerService proxy = AppInstallerServiceStub.asInterface(service);
		assertTrue(proxy instanceof AppInstallerServiceProxy);
		IPackageInstallObserver observer = new IPackageInstallObserver.Stub() {
			public void packageInstalled(String packageName, int returnCode) {
			}
		};
		Uri apk = Uri.parse("file:///sdcard/app.apk");
		proxy.installPackage(apk, observer, 2, "com.symbol.mxmf");
		assertArrayEquals(new Object[] { apk, observer, 2, "com.symbol.mxmf" }, got);
		proxy.deletePackage("com.example", null, 1);
		assertArrayEquals(new Object[] { "com.example", null, 1, null }, got);
	}
}
