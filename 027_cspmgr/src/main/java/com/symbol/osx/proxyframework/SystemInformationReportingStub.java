package com.symbol.osx.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

 public abstract class SystemInformationReportingStub extends  Binder
  implements ISystemInformationReporting
	{
	/**
	 * Returns the local object when caller and service share a process, else wraps the binder in a
	 * proxy; null stays null.
	 */
	public static ISystemInformationReporting asInterface(IBinder binder)
	{
		if (binder == null) {
			return null;
		  }
		IInterface localInterface = binder.queryLocalInterface("com.symbol.osx.proxyframework.ISystemInformationReporting");
	    if ((localInterface != null) && ((localInterface instanceof ISystemInformationReporting))) {
	    return (ISystemInformationReporting)localInterface;
	    }
	    return new SystemInformationReportingProxy(binder);
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		    throws RemoteException
	{
		
		switch (code)
			{
		// This is the INTERFACE_TRANSACTION code, answered with the descriptor so clients can
		// check the interface.
		case INTERFACE_TRANSACTION:
			reply.writeString("com.symbol.osx.proxyframework.ISystemInformationReporting");
			return true;
		// Codes 1 to 5 must match the transaction numbers used by SystemInformationReportingProxy; changing
		// either side breaks calls.
		case 1:
			data.enforceInterface("com.symbol.osx.proxyframework.ISystemInformationReporting");
			int openResult = open(data.readString());
			reply.writeNoException();
			reply.writeInt(openResult);
			return true;
		case 2:
			data.enforceInterface("com.symbol.osx.proxyframework.ISystemInformationReporting");
			close(data.readInt());
			reply.writeNoException();
			return true;
		case 3:
			data.enforceInterface("com.symbol.osx.proxyframework.ISystemInformationReporting");
			int fileDescriptor = data.readInt();
			// The buffer arrives as a copy, so it is written back in the reply for the caller to
			// see the bytes read.
			byte[] buffer = data.createByteArray();
			int bytesRead = read(fileDescriptor, buffer);
			reply.writeNoException();
			reply.writeInt(bytesRead);
			reply.writeByteArray(buffer);
			return true;
		case 4:
			data.enforceInterface("com.symbol.osx.proxyframework.ISystemInformationReporting");
			String[] entries = list(data.readString());
			reply.writeNoException();
			reply.writeStringArray(entries);
			return true;
		case 5:
			data.enforceInterface("com.symbol.osx.proxyframework.ISystemInformationReporting");
			String versionInfo = getMXVersionInfo();
			reply.writeNoException();
			reply.writeString(versionInfo);
			return true;
		}
		// Unknown codes go to Binder, which returns false for them.
		return super.onTransact(code, data, reply, flags);
		}
	

}
