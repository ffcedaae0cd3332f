package com.symbol.osx.proxyframework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

   /**
    * Client side of ISystemInformationReporting; each method writes the interface token, then
    * arguments in the order onTransact reads them.
    */
   class SystemInformationReportingProxy
   implements ISystemInformationReporting 
    {
	private IBinder remote;
	
	SystemInformationReportingProxy(IBinder remote)
	{
    this.remote = remote;
    }

	@Override
	public IBinder asBinder()
	{
    // The wrapped remote binder is returned so the proxy can be passed back over Binder.
    return remote;
    }
    
	@Override
	public void close(int fileDescriptor) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
	    
	    try
	    {
	    	_data.writeInterfaceToken("com.symbol.osx.proxyframework.ISystemInformationReporting");
	    	_data.writeInt(fileDescriptor);
	    	remote.transact(2, _data, _reply, 0);
	    	// Rethrows any exception the service recorded with writeNoException's counterpart,
	    	// before reading results.
	    	_reply.readException();
	    }
	    finally
	    {
	    	// Both parcels are recycled in finally so they return to the pool even when transact
	    	// throws.
	    	_reply.recycle();
	    	_data.recycle();
	    }
    }
    
	@Override
	public String getMXVersionInfo() throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
	    
	    try
	    {
	    	_data.writeInterfaceToken("com.symbol.osx.proxyframework.ISystemInformationReporting");
	    	remote.transact(5, _data, _reply, 0);
	    	_reply.readException();
	    	return _reply.readString();
	    }
	    finally
	    {
	    	_reply.recycle();
	    	_data.recycle();
	    }
    }
    
	@Override
	public String[] list(String path) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
	    
	    try
	    {
	    	_data.writeInterfaceToken("com.symbol.osx.proxyframework.ISystemInformationReporting");
	    	_data.writeString(path);
	    	remote.transact(4, _data, _reply, 0);
	    	_reply.readException();
	    	return _reply.createStringArray();
	    }
	    finally
	    {
	      _reply.recycle();
	      _data.recycle();
	    }
    }
    
	@Override
	public int open(String path) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
	    
	    try
	    {
	    	_data.writeInterfaceToken("com.symbol.osx.proxyframework.ISystemInformationReporting");
	    	_data.writeString(path);
	    	remote.transact(1, _data, _reply, 0);
	    	_reply.readException();
	    	return _reply.readInt();
	    }
	    finally
	    {
	    	_reply.recycle();
	    	_data.recycle();
	    }
    }
    
	@Override
	public int read(int fileDescriptor, byte[] buffer) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
	    
	    try
	    {
	    	_data.writeInterfaceToken("com.symbol.osx.proxyframework.ISystemInformationReporting");
	    	_data.writeInt(fileDescriptor);
	    	// The array is sent so the service learns its size; the service writes the count
	    	// first, then the array.
	    	_data.writeByteArray(buffer);
	    	remote.transact(3, _data, _reply, 0);
	    	_reply.readException();
	    	int bytesRead = _reply.readInt();
	    	// Copies the returned bytes into the caller's array, which must have the same length
	    	// as the one sent or readByteArray throws.
	    	_reply.readByteArray(buffer);
	    	return bytesRead;
	    }
	    finally
	    {
	    	_reply.recycle();
	    	_data.recycle();
		    }
    }
  }
