/*
 * Server-side dispatcher: a subclass supplies setDefaultHomeScreen, and onTransact decodes
 * transaction 1 into that call. asInterface gives callers either a registered local object or a
 * HomeScreenDefaultServiceProxy that uses the same parcel format.
 */
package com.symbol.osx.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class HomeScreenDefaultServiceStub extends Binder implements IHomeScreenDefaultService{
	  public static IHomeScreenDefaultService asInterface(IBinder obj)
	  {
	    if (obj == null) {
	      return null;
	    }
	    IInterface iin = obj.queryLocalInterface("com.symbol.osx.proxyframework.IHomeScreenDefaultService");
	    if ((iin != null) && ((iin instanceof IHomeScreenDefaultService))) {
	      return (IHomeScreenDefaultService)iin;
	    }
	    return new HomeScreenDefaultServiceProxy(obj);
	  }

	  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	    throws RemoteException
	  {
	    switch (code)
	    {
	    case INTERFACE_TRANSACTION:
	      reply.writeString("com.symbol.osx.proxyframework.IHomeScreenDefaultService");
	      return true;
	    case 1:
	      // Checks the token, then reads the package name in the order the proxy writes it. The
	      // header goes before the int, so readException on the proxy side comes first.
	      data.enforceInterface("com.symbol.osx.proxyframework.IHomeScreenDefaultService");
	      String _arg0 = data.readString();
	      int _result = setDefaultHomeScreen(_arg0);
	      reply.writeNoException();
	      reply.writeInt(_result);
	      return true;
	    }
	    // Any other code goes to Binder's default handling, whose return value is passed back.
	    return super.onTransact(code, data, reply, flags);
	  }
}
