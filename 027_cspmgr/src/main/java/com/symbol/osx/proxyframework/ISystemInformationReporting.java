/*
 * Binder interface pairing open, read and close around the int descriptor that open returns, plus
 * list and version queries; every call can throw RemoteException.
 */
package com.symbol.osx.proxyframework;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ISystemInformationReporting extends IInterface{
	public abstract int open(String path) throws RemoteException;

	public abstract void close(int fileDescriptor) throws RemoteException;

	public abstract int read(int fileDescriptor, byte[] buffer) throws RemoteException;

	public abstract String[] list(String path) throws RemoteException;

	public abstract String getMXVersionInfo() throws RemoteException;
}
