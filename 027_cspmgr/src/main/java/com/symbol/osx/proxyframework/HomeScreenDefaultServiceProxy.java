/*
 * Client proxy that sends setDefaultHomeScreen over the remote binder as transaction 1. It writes
 * the interface token and package name, and returns the reply int once readException has rethrown
 * any remote failure. Both parcels are recycled in finally.
 */
package com.symbol.osx.proxyframework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class HomeScreenDefaultServiceProxy implements IHomeScreenDefaultService{
  private IBinder remote;

  HomeScreenDefaultServiceProxy(IBinder remote)
  {
    this.remote = remote;
  }

  public IBinder asBinder() {
    return this.remote;
  }

  public int setDefaultHomeScreen(String packageName)
    throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.symbol.osx.proxyframework.IHomeScreenDefaultService");
      _data.writeString(packageName);
      this.remote.transact(1, _data, _reply, 0);
      _reply.readException();
      return _reply.readInt();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }
}
