/*
 * Forwards the delete callback's return code in arg1. It calls dispatchMessage, so RemoveHandler
 * runs immediately on the callback thread.
 */
package com.symbol.mxmf.csp.appmgr;

import android.content.pm.IPackageDeleteObserver;
import android.os.Message;

class RemoveObserver extends IPackageDeleteObserver.Stub {
	final ApplicationRemover remover;
 
	RemoveObserver(final ApplicationRemover remover) {
		super();
		this.remover = remover;
	}
 
	@Override
	public void packageDeleted(String pkgName, int returnCode) {
		Message msg = remover.handler.obtainMessage();
		msg.arg1 = returnCode;
		remover.handler.dispatchMessage(msg);
	}
}
