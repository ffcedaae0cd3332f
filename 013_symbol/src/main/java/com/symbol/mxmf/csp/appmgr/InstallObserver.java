/*
 * Turns the installer service's callback into a message. The return code travels in arg1, and
 * dispatchMessage runs handleMessage at once on the callback's thread rather than queueing it on
 * the looper.
 */
package com.symbol.mxmf.csp.appmgr;

import android.content.pm.IPackageInstallObserver;
import android.os.Message;

class InstallObserver extends IPackageInstallObserver.Stub {
	final ApplicationInstaller installer;

	InstallObserver(final ApplicationInstaller installer) {
		super();
		this.installer = installer;
	}

	@Override
	public void packageInstalled(String pkgName, int returnCode) {
		Message msg = installer.handler.obtainMessage();
		msg.arg1 = returnCode;
		installer.handler.dispatchMessage(msg);
	}
}
