/*
 * Binder stub that MxAccessMngrCSPService.onBind returns, so it receives the framework's calls and
 * routes them into the owning service. processXml and executeWithParams first check the version
 * (isVersionSupported, at most 4.4) and then the caller (isCallerAuthorized), replacing the
 * AccessMgr element with an error text if either check fails. Otherwise processXml runs
 * handleRequest and extracts the AccessMgr child, while executeWithParams forwards to processXml
 * and only logs its map. getValue answers lookups through the app lockout service, binding it on
 * demand and polling until it connects.
 */
package com.symbol.mxmf.csp.accessmgr;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.proxyframework.IAppLockoutService;

import java.util.Map;

class RequestProcessor
 extends MxFrameworkServiceStub
{

           final MxAccessMngrCSPService service;

        RequestProcessor(MxAccessMngrCSPService service)
        {
               this.service = service;
        }

        @Override
        public String processXml( String inXML )
        {
            if( MxAccessMngrCSPService.debugLogging )
                Log.i("MxAccessMngrCSPService", "processXML: received Mx framework request: sRequest=" + inXML );

            // The parsed original request is what the error branches edit and return.
            XmlDocument xmlDoc = new XmlDocument( inXML );
            String sResult = "";

            // The version is the AccessMgr text parsed as a float: 4.5 fails, while 4.4, 4.0 or a
            // missing version pass; non-numeric text makes Float.valueOf throw out of this method.
            if ( !this.service.isVersionSupported( inXML ) )
            {
                sResult =   XmlUtil.applyReplacement( xmlDoc, "AccessMgr", "The DSD version is higher than current supported DSD 4.4" ).toString();
            }
            else
            if ( !this.service.isCallerAuthorized() )
            {
                // Reached when the package name for Binder.getCallingUid is not com.symbol.mxmf;
                // that UID is the remote caller only on the thread running this transaction, so
                // the check has to stay inside this binder method.
                sResult =   XmlUtil.applyReplacement( xmlDoc, "AccessMgr", "Caller is Unauthorized" ).toString();
            }
            else
            {
                // handleRequest binds the helper services, blocks for up to about 4 seconds (100
                // polls of 40 ms) for them to connect, and runs all checks on this binder thread
                // before returning.
                String res = this.service.handleRequest( inXML );


                //wrap the result by wap-provison doc form
                xmlDoc = new XmlDocument(res );
                // Only the element that findChildNode locates under AccessMgr is returned; the
                // rest of the result document is dropped.
                sResult =    XmlUtil.findChildNode( xmlDoc, "AccessMgr", "4.4").toString();
                if( MxAccessMngrCSPService.debugLogging )
                    Log.d( "MxAccessMngrCSPService", "Result from AccessMgrCSP " + sResult );
            }
            return sResult;
        }

        @Override
        public String executeWithParams( String sRequest, Map inputMap )
        {
            if( MxAccessMngrCSPService.debugLogging )
                Log.d( "MxAccessMngrCSPService", "processXmlRequest: " + inputMap );

            XmlDocument xmlDoc = new XmlDocument( sRequest );
            String sResult = null;
            if ( !this.service.isVersionSupported( sRequest ) )
            {
                sResult =
                        XmlUtil.applyReplacement( xmlDoc, "AccessMgr", "The DSD version is higher than current supported DSD 4.4" ).toString();
            }
            else
            if( !this.service.isCallerAuthorized() )
            {
                 sResult = XmlUtil.applyReplacement( xmlDoc, "AccessMgr", "Caller is Unauthorized" ).toString();
            }
            else
            {
                // processXml runs the version and caller checks again on the same incoming call,
                // so they give the same answers, and its already extracted result is then passed
                // through findChildNode a second time.
                String res = processXml(sRequest );


                //wrap the result by wap-provison doc form
                xmlDoc = new XmlDocument(res );
                sResult = XmlUtil.findChildNode( xmlDoc, "AccessMgr", "4.4").toString();
                if( MxAccessMngrCSPService.debugLogging )
                   Log.d( "MxAccessMngrCSPService", "Result from AccessMgrCSP " + sResult );
            }
            return sResult;
       }


       //get values based on the key
       @Override
       public String getValue( String sKey )
       {
          int iCounter = 0;
          boolean bAllowedSubmitXMLPackageNames = false;
          String sAppListonSubmitXMLPackageNamesValue = null;
          if( MxAccessMngrCSPService.debugLogging )
              Log.d( "MxAccessMngrCSPService", "processMap: sKey=" + sKey );

          // The comparison ignores case, so "allowsubmitxmlpackagenames" also selects the
          // allowed-apps branch; a null key skips both branches and returns null.
          if ( ( sKey != null ) && ( sKey.compareToIgnoreCase( "AllowSubmitXMLPackageNames" ) == 0) )
          {
             bAllowedSubmitXMLPackageNames = true;
          }

          if ( bAllowedSubmitXMLPackageNames == true )
          {
              if ( this.service.appLockoutService  == null )
              {
                  // Binds only when no interface is held; lockoutConnection fills
                  // appLockoutService later, on the main thread, which is why the loop below polls
                  // for it.
                  this.service.bindService( new Intent( IAppLockoutService.class.getName() ), this.service.lockoutConnection, Context.BIND_AUTO_CREATE );
              }

              // Wait for Service to connect.
              while ( ( this.service.appLockoutService == null ) && ( iCounter < 100 ) )
              {
                 try
                 {
                     // Up to 100 sleeps of 30 ms, about 3 seconds; an interrupted sleep does not
                     // advance iCounter, so the loop simply continues.
                     Thread.sleep( 30 );
                     iCounter++;
                 }
                 catch ( InterruptedException e )
                 {
                 }
              }

             // Built whether or not the connection arrived during the wait.
             AppAccessManager appAccessManager = new AppAccessManager( this.service.appLockoutService );

             try
             {
                 // A RemoteException is only logged and leaves the value null, which is then
                 // returned.
                 sAppListonSubmitXMLPackageNamesValue = appAccessManager.getAllowedAppsXml();
                 if(  MxAccessMngrCSPService.debugLogging )
                     Log.d("MxAccessMngrCSPService", "allowed app list =" + sAppListonSubmitXMLPackageNamesValue);
             }
             catch (RemoteException e)
             {
                 if( MxAccessMngrCSPService.debugLogging )
                    Log.d("MxAccessMngrCSPService", "RemoteException" + e.getMessage());
             }
             return sAppListonSubmitXMLPackageNamesValue;

          }
          else if ( sKey != null )
          {

              // Only connect to App Lockout Service if we aren't bound so we don't
              // rebind potentially connected connection
              if ( this.service.appLockoutService == null )
              {
                  // Reuses the service's shared lockoutConnection, so a connect fills the same
                  // field that handleRequest reads.
                  this.service.bindService( new Intent( IAppLockoutService.class.getName() ), this.service.lockoutConnection, Context.BIND_AUTO_CREATE );

                  // Wait for Service to connect.
                  while ( ( this.service.appLockoutService == null ) && ( iCounter < 100 ) )
                  {
                      try
                      {
                          Thread.sleep( 30 );
                          iCounter++;
                      }
                      catch ( InterruptedException e )
                      {
                      }
                  }
              }

              //check whether client app is allowed or not
              AppAccessManager appAccessManager = new AppAccessManager( this.service.appLockoutService );

              try
              {
                  // Any other non-null key is passed as it stands to isAppAllowed, and its string
                  // answer is returned directly.
                  sAppListonSubmitXMLPackageNamesValue = appAccessManager.isAppAllowed( sKey );
                  if( MxAccessMngrCSPService.debugLogging )
                     Log.d("MxAccessMngrCSPService", "isAllowedSubmitXmlPackages  ::" + sAppListonSubmitXMLPackageNamesValue);
                  return sAppListonSubmitXMLPackageNamesValue;
              }
              catch (RemoteException e)
              {
                  // After a RemoteException, control falls through to the final return with a null
                  // value.
                  e.printStackTrace();
              }

          }
          if( MxAccessMngrCSPService.debugLogging )
              Log.d( "MxAccessMngrCSPService", "getValue: returned value is null for sKey=" + sKey );
          // Null is reached here for a null key or after a failed remote call in the per-app
          // branch.
          return sAppListonSubmitXMLPackageNamesValue;
       }


}
