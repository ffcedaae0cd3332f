/*
 * Handles the delete message. It stores arg1 in deleteResult before setting deleteDone, which ends
 * the remover's polling wait.
 */
package com.symbol.mxmf.csp.appmgr;

import android.os.Handler;
import android.os.Message;

class RemoveHandler extends Handler {
	final RemoverThread thread;

	RemoveHandler(final RemoverThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void handleMessage(Message msg) {
		thread.remover.deleteResult = msg.arg1;
		thread.remover.deleteDone = true;
	}
}
