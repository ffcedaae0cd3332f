package com.symbol.mxmf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder stub for the "com.symbol.mxmf.IMxFrameworkService" interface.
 */
public abstract class MxFrameworkServiceStub extends Binder implements IMxFrameworkService2
{
    /**
     * Constructor. Attaches this object as the local IMxFrameworkService interface.
     */
    public MxFrameworkServiceStub()
    {
        this.attachInterface( this, "com.symbol.mxmf.IMxFrameworkService" );
    }

    /**
     * Converts a binder into an IMxFrameworkService2 object.
     * @param iBinder an android.os.IBinder object
     * @return the local interface object, a proxy for a remote binder, or null if iBinder is null
     */
    public static IMxFrameworkService2 asInterface( IBinder iBinder )
    {
        IMxFrameworkService2 service;

        if ( iBinder == null )
        {
            service = null;
        }
        else
        {
            IInterface localInterface = iBinder.queryLocalInterface( "com.symbol.mxmf.IMxFrameworkService" );
            if ( (localInterface != null) && ( localInterface instanceof IMxFrameworkService2 ) )
            {
                service = (IMxFrameworkService2) localInterface;
            }
            else
            {
                service = new MxFrameworkServiceProxy( iBinder );
            }
        }
        return service;
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    /** A service that keeps no key-value data (a CSP other than CspMgr and AccessMgr) has no value for any key. */
    public String getValue( String sKey ) throws RemoteException
    {
        return null;
    }


    /**
     * Dispatches an incoming transaction to the matching interface method.
     * @param code the methodID code
     * @param data the data to include with the function, if any
     * @param reply the returned data, if any
     * @param flags transaction flags
     * @throws RemoteException an error occurs
     */
    @Override
    public boolean onTransact( int code, Parcel data, Parcel reply, int flags )
     throws RemoteException
    {
        switch ( code )
        {
        case INTERFACE_TRANSACTION:
        {
            reply.writeString( "com.symbol.mxmf.IMxFrameworkService" );
            return true;
        }
        case IBinder.FIRST_CALL_TRANSACTION:
        {
            data.enforceInterface( "com.symbol.mxmf.IMxFrameworkService" );
            String xmlRequest = data.readString();
            String result = this.processXml( xmlRequest );
            reply.writeNoException();
            reply.writeString( result );
            return true;
        }
        case IBinder.FIRST_CALL_TRANSACTION + 1:
        {
            data.enforceInterface( "com.symbol.mxmf.IMxFrameworkService" );
            String xmlRequest = data.readString();
            Map map = data.readHashMap(this.getClass().getClassLoader());
            String result = this.executeWithParams( xmlRequest, map );
            reply.writeNoException();
            reply.writeString( result );
            return true;
        }
        case IBinder.FIRST_CALL_TRANSACTION + 2:
        {
            data.enforceInterface( "com.symbol.mxmf.IMxFrameworkService" );
            String key = data.readString();
            String result = this.getValue( key );
            reply.writeNoException();
            reply.writeString( result );
            return true;
        }
        }
        return super.onTransact( code, data, reply, flags );
    }

}
