/*
 * Gives the remover a looper thread. It prepares a Looper, publishes the RemoveHandler that the
 * remover's constructor is waiting for, then loops.
 */
package com.symbol.mxmf.csp.appmgr;

import android.os.Looper;

class RemoverThread extends Thread {
	final ApplicationRemover remover;
 
	RemoverThread(final ApplicationRemover remover) {
		super();
		this.remover = remover;
	}
 
	@Override
	public void run() {
		Looper.prepare();
		remover.handler = new RemoveHandler(this);
		Looper.loop();
	}
}
