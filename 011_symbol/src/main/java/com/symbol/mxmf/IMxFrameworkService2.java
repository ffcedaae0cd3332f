/*
 * Binder interface with two remote calls, each taking a string, one also a map, and returning a
 * string.
 */
package com.symbol.mxmf;

import android.os.RemoteException;

public interface IMxFrameworkService2 extends android.os.IInterface {
	public String processXml(String message) throws android.os.RemoteException;
	public String executeWithParams(String processor, java.util.Map attrs) throws RemoteException;
}
