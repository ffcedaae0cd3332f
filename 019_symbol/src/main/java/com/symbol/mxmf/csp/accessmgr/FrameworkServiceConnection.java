package com.symbol.mxmf.csp.accessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;
import com.symbol.mxmf.MxFrameworkServiceStub;

/**
 * One-shot connection to the Mx framework service. On connect it stores the interface on the
 * owning service and builds a request from that service's requestXml with XmlUtil.queryNode, using
 * the CspMgr and ETV names and the value SymbolSecurityManager.getETV gives for the static
 * sessionKey. It sends the request through executeWithParams with no map, logs the reply, then
 * unbinds and stops the owning service. Because it unbinds itself inside the callback, each bind
 * produces a single request.
 */
class FrameworkServiceConnection
 implements ServiceConnection
{
    final MxAccessMngrCSPService service;

    FrameworkServiceConnection( MxAccessMngrCSPService service )
    {
        this.service = service;
    }

    @Override
    public void onServiceConnected( ComponentName name, IBinder service )
    {
        String response = null;

        this.service.mxFramework = MxFrameworkServiceStub.asInterface( service );
        if(  this.service.mxFramework != null)
        {
            if( MxAccessMngrCSPService.debugLogging )
                Log.d( "MxAccessMngrCSPService", "onServiceConnected: Mx framework service is connected" );
        }
        try
        {   // send the signed "ETV" value to the framework
           // requestXml and sessionKey must already be set on the service before this bind
           // connects, because both are read here.
           String value = XmlUtil.queryNode( new XmlDocument(this.service.requestXml), "CspMgr","ETV", (new SymbolSecurityManager()).getETV(MxAccessMngrCSPService.sessionKey) ).toString();
           // A RemoteException leaves response null; unbinding and stopSelf still run after it.
           response = this.service.mxFramework.executeWithParams( value,null); //separate request
        }
        catch( RemoteException e )
        {
            // ignored
        }
        if( MxAccessMngrCSPService.debugLogging )
            Log.d( "MxAccessMngrCSPService", "onServiceConnected: received Mx framework response: returnValueFromFramework=" + response );

        // stop binding and the service
        this.service.unbindService( this.service.frameworkConnection );
        if( MxAccessMngrCSPService.debugLogging )
            Log.d( "MxAccessMngrCSPService", "onServiceConnected: unbindService" );
        // Stops the started service once the connection is released, so the service does not stay
        // running after the single request.
        this.service.stopSelf();
        if( MxAccessMngrCSPService.debugLogging )
            Log.d( "MxAccessMngrCSPService", "onServiceConnected: stopSelf" );
    }

    @Override
    public void onServiceDisconnected( ComponentName className )
    {
        // Clears the interface so code that tests mxFramework sees that the service is gone.
        service.mxFramework = null;
        if( MxAccessMngrCSPService.debugLogging )
            Log.d( "MxAccessMngrCSPService", "onServiceDisconnected" );
    }
}
