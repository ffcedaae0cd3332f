/*
 * Runs one package install through the installer service and blocks until the result arrives. The
 * constructor starts an InstallerThread and spins until that thread has published a Handler.
 * installAndWait then passes the service an InstallObserver, whose callback makes the handler
 * store the code in installResult and set installDone, while the calling thread polls that flag
 * every 100 ms. The lock serialises calls on one instance.
 */
package com.symbol.mxmf.csp.appmgr;

import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;

import com.symbol.osx.proxyframework.IAppInstallerService;

import java.io.File;

public class ApplicationInstaller {

	private final String tag = "ApplicationInstaller";
	private InstallerThread looperThread;
	volatile Handler handler;
	volatile boolean installDone;
	volatile int installResult = -1;
	private Object lock = new Object();
	private static IAppInstallerService installerService;

	ApplicationInstaller(IAppInstallerService installerService) {
		ApplicationInstaller.installerService = installerService;
		looperThread = new InstallerThread(this);
		looperThread.start();
		// Returns only once the thread has set the handler, so the observer always finds it.
		while (handler == null) {
			Thread.yield();
		}
	}

	private int installAndWait(Uri packageURI, int flags, String installerPackageName) throws RemoteException{
		synchronized (lock) {
			installDone = false;
			installerService.installPackage(packageURI, new InstallObserver(this),
					flags, installerPackageName);
			// The loop has no timeout and ignores interrupts, so it waits until the observer
			// reports.
			while (!installDone) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			return installResult;
		}
	}

	public boolean install(String apkName, int flags) {
		Uri packageURI = Uri.parse("file://" + new File(apkName).getAbsolutePath());
		try {
			// Only a return code of 1 counts as success. A RemoteException also yields false.
			if (installAndWait(packageURI, flags, getClass().getName()) == 1) {
				return true;
			} else {
				return false;
			}
		} catch (RemoteException e) {
			return false;
		}
	}
}
