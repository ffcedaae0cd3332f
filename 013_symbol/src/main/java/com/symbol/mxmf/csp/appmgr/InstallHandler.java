/*
 * Runs when the install observer dispatches a message. It copies arg1 into installResult first and
 * then sets installDone, so the waiting loop reads the code only after it has been stored.
 */
package com.symbol.mxmf.csp.appmgr;

import android.os.Handler;
import android.os.Message;

class InstallHandler extends Handler {
	final InstallerThread thread;

	InstallHandler(final InstallerThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void handleMessage(Message msg) {
		thread.installer.installResult = msg.arg1;
		thread.installer.installDone = true;
	}
}
