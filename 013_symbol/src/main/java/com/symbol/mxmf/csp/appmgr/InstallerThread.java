package com.symbol.mxmf.csp.appmgr;

import android.os.Looper;

/**
 * Runs a looper so the handler has a thread of its own.
 */
class InstallerThread extends Thread {
	final ApplicationInstaller installer;

	InstallerThread(final ApplicationInstaller installer) {
		super();
		this.installer = installer;
	}

	@Override
	public void run() {
		Looper.prepare();
		// The installer's constructor waits until the handler is published.
		installer.handler = new InstallHandler(this);
		Looper.loop();
	}
}
