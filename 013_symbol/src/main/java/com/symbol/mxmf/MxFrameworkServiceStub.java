/*
 * Server-side binder dispatcher that unpacks incoming transactions and forwards them to processXml
 * and executeWithParams, which subclasses implement. Transaction 1 carries one XML string.
 * Transaction 2 carries a method name followed by a map. Both reply with an empty exception header
 * and then the result string.
 */
package com.symbol.mxmf;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract class MxFrameworkServiceStub 
		extends Binder 
		implements IMxFrameworkService {
	
	public MxFrameworkServiceStub() {
		// Registers this object under the descriptor, so a lookup in the same process gets it
		// directly and enforceInterface checks match.
		attachInterface(this, "com.symbol.mxmf.IMxFrameworkService");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString("com.symbol.mxmf.IMxFrameworkService");
			break;
		case 1:
		{
			data.enforceInterface("com.symbol.mxmf.IMxFrameworkService");
			String res = processXml(data.readString());
			reply.writeNoException();
			reply.writeString(res);
			break;
		}
		case 2:
		{
			data.enforceInterface("com.symbol.mxmf.IMxFrameworkService");
			// Reads must follow the sender's write order: the name string first, then the map,
			// decoded with this class's loader.
			String methodName = data.readString();
			// Reads the name-value map from the parcel
			Map nameToValue = data.readHashMap(getClass().getClassLoader());
			String res = executeWithParams(methodName, nameToValue);
			reply.writeNoException();
			reply.writeString(res);
			break;
		}
		default:
			// Unknown codes go to Binder's default handling; each handled code returns true.
			return super.onTransact(code, data, reply, flags);
		}
		return true;
	}
	
}
