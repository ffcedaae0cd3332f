/*
 * Declares a remote interface for installing a package from a Uri and deleting one by name. Each
 * call reports back through a platform observer object and takes int flags.
 */
package com.symbol.osx.proxyframework;

import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppInstallerService extends IInterface {
	void deletePackage(String packageName, android.content.pm.IPackageDeleteObserver observer, int flags)
			throws RemoteException;

	void installPackage(Uri packageURI, android.content.pm.IPackageInstallObserver observer, int flags,
			String installerPackageName) throws RemoteException;
}
