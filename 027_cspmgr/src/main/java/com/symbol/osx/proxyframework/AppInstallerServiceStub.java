package com.symbol.osx.proxyframework;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side base for IAppInstallerService. Subclasses implement the two methods, and onTransact
 * unpacks incoming calls into them.
 */
public abstract class AppInstallerServiceStub extends Binder implements IAppInstallerService{
	  /**
	   * Returns null for a null binder. Returns the local object directly when the binder lives in
	   * this process, so same-process calls skip parcelling.
	   */
	  public static IAppInstallerService asInterface(IBinder obj)
	  {
	    if (obj == null) {
	      return null;
	    }
	    IInterface iin = obj.queryLocalInterface("com.symbol.osx.proxyframework.IAppInstallerService");
	    if ((iin != null) && ((iin instanceof IAppInstallerService))) {
	      return (IAppInstallerService)iin;
	    }
	    return new AppInstallerServiceProxy(obj);
	  }

	  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	    throws RemoteException
	  {
	    switch (code)
	    {
	    // IBinder.INTERFACE_TRANSACTION: replies with the descriptor so clients can verify which
	    // interface this is.
	    case INTERFACE_TRANSACTION:
	      reply.writeString("com.symbol.osx.proxyframework.IAppInstallerService");
	      return true;
	    case 1: {
	      // Rejects a parcel whose interface token differs from this descriptor. This guards
	      // against calls meant for another interface.
	      data.enforceInterface("com.symbol.osx.proxyframework.IAppInstallerService");
	      Uri _arg0;
	      // A leading int flags whether a Uri follows: 0 means null. The proxy must write the same
	      // flag, or every later field is misread.
	      if (data.readInt() != 0)
	        _arg0 = Uri.CREATOR.createFromParcel(data);
	      else {
	        _arg0 = null;
	      }
	      // The observer arrives as a strong binder and may be null.
	      android.content.pm.IPackageInstallObserver _arg1 =
	          android.content.pm.IPackageInstallObserver.Stub.asInterface(data.readStrongBinder());
	      int _arg2 = data.readInt();
	      String _arg3 = data.readString();
	      installPackage(_arg0, _arg1, _arg2, _arg3);
	      reply.writeNoException();
	      return true;
	    }
	    case 2: {
	      data.enforceInterface("com.symbol.osx.proxyframework.IAppInstallerService");
	      String _arg0 = data.readString();
	      android.content.pm.IPackageDeleteObserver _arg1 =
	          android.content.pm.IPackageDeleteObserver.Stub.asInterface(data.readStrongBinder());
	      int _arg2 = data.readInt();
	      deletePackage(_arg0, _arg1, _arg2);
	      reply.writeNoException();
	      return true;
	    }
	    }
	    // Unknown codes fall through to Binder's default handling, which returns false for them.
	    return super.onTransact(code, data, reply, flags);
	  }
}
