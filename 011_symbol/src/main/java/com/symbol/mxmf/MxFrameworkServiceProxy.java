/*
 * Client-side proxy that turns each interface call into a Binder transaction on the wrapped remote
 * object. Each call writes the token and arguments into a pooled request parcel, sends it with the
 * stub's matching code, rethrows any remote exception, then reads a string result.
 */
package com.symbol.mxmf;

import android.os.RemoteException;

class MxFrameworkServiceProxy implements IMxFrameworkService2 {
	private android.os.IBinder mRemote;

    MxFrameworkServiceProxy(android.os.IBinder remote) {
        mRemote = remote;
    }
    @Override
    public android.os.IBinder asBinder() {
        return mRemote;
    }
    @Override
    public String processXml(java.lang.String message) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
            // The token must come first, because the stub's enforceInterface checks it before
            // reading any arguments.
            _data.writeInterfaceToken(MxFrameworkServiceStub.DESCRIPTOR);
            _data.writeString(message);
            mRemote.transact(MxFrameworkServiceStub.TRANSACTION_processXml, _data, _reply, 0);
            // readException must come before readString, because the reply begins with the
            // exception header.
            _reply.readException();
            _result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }    
    @Override
    public String executeWithParams (String attrs, java.util.Map mapobj) throws RemoteException {       
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result=null;
        try {
            _data.writeInterfaceToken(MxFrameworkServiceStub.DESCRIPTOR);
            _data.writeString(attrs);
            // Written after the string, in the order the stub reads them back.
            _data.writeMap(mapobj);
            mRemote.transact(MxFrameworkServiceStub.TRANSACTION_executeWithParams, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
        } finally {
            // Recycled in finally, so both parcels return to the pool even when the transaction
            // throws.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
