/*
 * Client-side Binder proxy that turns each IMxFrameworkService2 call into a Parcel transaction on
 * a remote IBinder and reads back a string reply. Every method follows the same steps: obtain
 * request and reply parcels, write the interface token and the arguments, transact with a code for
 * that method, rethrow any remote exception, read the result, and recycle both parcels.
 * Transaction codes follow declaration order: processXml is FIRST_CALL_TRANSACTION,
 * executeWithParams is +1 and getValue is +2, so the receiving stub must dispatch on the same
 * numbering.
 */
package com.symbol.mxmf;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * MxFrameworkServiceProxy - client side of a remote IMxFrameworkService
  */
  class MxFrameworkServiceProxy implements IMxFrameworkService2
  {

    private IBinder remote;

    /**
     * Constructor
     * @param iBinder binder to the remote IMxFrameworkService
     */
    MxFrameworkServiceProxy( IBinder iBinder )
    {
       this.remote = iBinder;
    }

    @Override
    public IBinder asBinder()
    {
       return this.remote;
    }

    @Override
    public String processXml( String xmlRequest )
     throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try
        {
            // The descriptor token goes first so the remote side can check that the call targets
            // this interface before it reads any arguments.
            data.writeInterfaceToken( "com.symbol.mxmf.IMxFrameworkService" );
            data.writeString( xmlRequest );
            // Flag 0 makes this a synchronous call that blocks until the remote side has filled
            // the reply.
            this.remote.transact( IBinder.FIRST_CALL_TRANSACTION, data, reply, 0 );
            // Any exception the remote side wrote into the reply is rethrown here, before the
            // result string is read.
            reply.readException();
            result = reply.readString();
        }
        finally
        {
            // Runs on success and on failure, so both parcels always go back to the pool.
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public String executeWithParams( String xmlRequest, Map map )
     throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try
        {
                data.writeInterfaceToken( "com.symbol.mxmf.IMxFrameworkService" );
                data.writeString( xmlRequest );
                data.writeMap( map );
                // Code +1 must match the stub's dispatch for executeWithParams; the map follows
                // the string in the same order the stub reads them.
                this.remote.transact( IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                reply.readException();
                result = reply.readString();
        }
        finally
        {
                reply.recycle();
                data.recycle();
        }
        return result;
    }

    @Override
    public String getValue( String sKey )
     throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try
        {
            data.writeInterfaceToken( "com.symbol.mxmf.IMxFrameworkService" );
            data.writeString( sKey );
            // Code +2 selects getValue on the remote side.
            this.remote.transact( IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0 );
            reply.readException();
            result = reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

}
