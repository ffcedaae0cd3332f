package com.symbol.osx.proxyframework;

import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Client side of IAppInstallerService: the transactions that AppInstallerServiceStub.onTransact
 * reads; an observer travels as its binder.
 */
class AppInstallerServiceProxy extends ServiceProxy implements IAppInstallerService {
	AppInstallerServiceProxy(IBinder remote) {
		super(remote, "com.symbol.osx.proxyframework.IAppInstallerService");
	}

	public void installPackage(Uri packageURI, IPackageInstallObserver observer, int flags, String installerPackageName) throws RemoteException {
		call(1, null, data -> { data.writeTypedObject(packageURI, 0); data.writeStrongBinder(observer == null ? null : observer.asBinder()); data.writeInt(flags); data.writeString(installerPackageName); });
	}

	public void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) throws RemoteException {
		call(2, null, data -> { data.writeString(packageName); data.writeStrongBinder(observer == null ? null : observer.asBinder()); data.writeInt(flags); });
	}
}
