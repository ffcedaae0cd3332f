/*
 * Declares one remote call that takes a package name and returns an int.
 */
package com.symbol.osx.proxyframework;

import android.os.IInterface;
import android.os.RemoteException;

public interface IHomeScreenDefaultService extends IInterface {
	int setDefaultHomeScreen(String packageName) throws RemoteException;
}
