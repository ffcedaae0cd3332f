/*
 * Deletes one package through the installer service and waits for the result. The constructor
 * starts a RemoverThread and spins until its Handler exists. deletePackage registers a
 * RemoveObserver, whose callback stores deleteResult and sets deleteDone through that handler,
 * while the caller polls the flag every 100 ms under the lock.
 */
package com.symbol.mxmf.csp.appmgr;

import android.os.Handler;
import android.os.RemoteException;

import com.symbol.osx.proxyframework.IAppInstallerService;

public class ApplicationRemover {

	private static String tag = "ApplicationRemover";
	private RemoverThread looperThread;
	public volatile Handler handler;
	volatile boolean deleteDone;
	volatile int deleteResult = -1;
	private Object lock = new Object();
	private static IAppInstallerService installerService;

	ApplicationRemover(IAppInstallerService installerService) {
		ApplicationRemover.installerService = installerService;
		looperThread = new RemoverThread(this);
		looperThread.start();
		// Returns only once the thread has set the handler, so the observer always finds it.
		while (handler == null) {
			Thread.yield();
		}
	}

	private int deletePackage(String packageName) throws RemoteException{
		synchronized (lock) {
			deleteDone = false;
			installerService.deletePackage(packageName, new RemoveObserver(this), 0);
			while (!deleteDone) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			return deleteResult;
		}
	}

	public boolean removePackage(String packageName) {
		boolean removed = false;
		try {
			// A result of 1 means removed. Any other code, or a RemoteException, leaves removed
			// false.
			if (deletePackage(packageName) == 1) {
				removed = true;
			}
		} catch (RemoteException e) {
		}
		return removed;
	}
}
