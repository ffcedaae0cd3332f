package com.symbol.mxmf.csp.accessmgr;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.IAppLockoutService;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.osx.proxyframework.ISystemInformationReporting;

/**
 * CSP service for AccessMgr under the Mx framework.
 */
public class MxAccessMngrCSPService extends Service
{

    public static Boolean debugLogging = false;

   static  String sessionKey;

    IMxFrameworkService2 mxFramework;
    IAppLockoutService appLockoutService;
    static IPrivilegedCommandRunner privilegedRunner;
    ISystemInformationReporting systemInfoReporting;
    static IMxAddonServiceManager addonServiceManager;

    String requestXml = null;
    ServiceConnection frameworkConnection = new FrameworkServiceConnection(this );
    private final MxFrameworkServiceStub frameworkBinder = new RequestProcessor( this );

    ServiceConnection lockoutConnection = new LockoutServiceConnection( this );
    private ServiceConnection privilegedConnection = new PrivilegedRunnerConnection(this );
    private ServiceConnection systemInfoConnection = new SystemInfoConnection(this );
    private ServiceConnection addonConnection =  new AddonServiceConnection( this );
    private ServiceConnection multiUserConnection = new MultiUserConnection( this );

    private AccessManager accessHandler ;
    IMultiUserManager multiUserManager ;

    /**
     * Check if the incoming data version can be supported by the
     * receiver. If the supported version has the same or higher
     * number returns true; otherwise, returns false.
     *
     * @param xml the request xml
     * @return boolean. true if the requested version can be supported
     * by current CSP.
     */
    final boolean isVersionSupported( String xml )
    {
        boolean res = true;
        String version = XmlUtil.getText(new XmlDocument(xml), "AccessMgr" );
        if ( version != null )
        {
            Float ver = Float.valueOf( version );
            Float supportedVersion = Float.valueOf( "4.4" );
            res = ( ver <= supportedVersion );
        }
        return res;
    }

    /**
     * Process the AccessMgr request
     * @param xml the request xml
     * @return result xml from the parsing process, including parameter name and response code.
     */
    final String handleRequest( String xml )
    {
        //bind with the proxy services.
        bindServices();
        waitForServices();

        String arrResult[] = new String[1];
        String arrName[] = new String[1];
        String arrReason[] = new String[1];

       String result = xml;
       XmlDocument rqst = new XmlDocument(xml );
       String types[] = XmlUtil.getAllNames(rqst);

       //check whether request is for AccessMngr feature
       if ( !types[0].equalsIgnoreCase("AccessMgr") )
       {
           arrResult[0] =  "Not Found";
           arrName[0] = "Reason";
           arrReason[0] = "Characteristic Types is not AccessMgr";
           XmlDocument newDoc = XmlUtil.createElement( null, "AccessMgr","Query Error", arrName, arrResult, arrReason );
           result =  newDoc.toXml(false);
       }
       else
       {
           if(  debugLogging)
                Log.d("MxAccessMngrCSPService" ,"Type is "+types[0] );

           if ( ( appLockoutService != null ) && ( privilegedRunner != null ) )
           {
               try
               {
                    appLockoutService.addApplicationToGroup("COMMON", this.getApplicationContext().getPackageName());
               }
               catch ( RemoteException e )
               {
                // ignored
               }
               accessHandler = new AccessManager( this, appLockoutService, multiUserManager, privilegedRunner, systemInfoReporting, addonServiceManager );

               //first pass: check all parameters except OPERATIONMODE and APPVERIFYSIGNMODE, abort on failure.
               String params[] =  XmlUtil.getParameters(rqst,"AccessMgr");
               int result_code = AccessManager.RESULT_OK;
               for (int p=0; p< params.length;p++)
               {
                   if(  debugLogging)
                       Log.d("MxAccessMngrCSPService" ,"param Type is "+params[p] );
                   try
                   {
                       if  (( !params[p].trim().equalsIgnoreCase( "OPERATIONMODE")) && ( !params[p].trim().equalsIgnoreCase("APPVERIFYSIGNMODE" )))
                       {
                           if(  debugLogging)
                                   Log.d("MxAccessMngrCSPService" ,"param Type is inside first loop "+params[p] );
                           result_code = accessHandler.checkParamValue(params[p].trim(), XmlUtil.getAttribute(rqst, "AccessMgr", params[p]).trim(),rqst);
                           if ( AccessManager.RESULT_RETRY == result_code )
                           {
                               result = accessHandler.getErrorCode();
                               rqst = new XmlDocument( result );
                           }
                           else if ( AccessManager.RESULT_ABORT == result_code )
                           {
                               result = accessHandler.getErrorCode();
                               unbindServices();
                               return result;
                           }
                       }
                   }
                   catch (Exception ex)
                   {
                       if(  debugLogging)
                               Log.d("MxAccessMngrCSPService" ,"param Type Exception "+ex.getMessage() );
                       ex.printStackTrace();
                   }
               }
               //second pass: OPERATIONMODE and APPVERIFYSIGNMODE
               for (int p=0; p< params.length;p++)
               {
                   result_code = AccessManager.RESULT_OK;
                   try
                   {
                       if  (( params[p].trim().equalsIgnoreCase("OPERATIONMODE")) || ( params[p].trim().equalsIgnoreCase( "APPVERIFYSIGNMODE")))
                       {
                           result_code = accessHandler.checkParamValue(params[p].trim(), XmlUtil.getAttribute(rqst,"AccessMgr", params[p]).trim(),rqst);
                           if (AccessManager.RESULT_RETRY == result_code )
                           {
                               result = accessHandler.getErrorCode();
                               rqst = new XmlDocument( result );
                           }
                           else if ( AccessManager.RESULT_ABORT == result_code )
                           {
                               result = accessHandler.getErrorCode();
                               unbindServices();
                               return result;
                           }
                       }
                   }
                   catch (Exception ex)
                   {
                       if( debugLogging)
                           Log.d("MxAccessMngrCSPService" ,"param Type Exception "+ex.getMessage() );
                       ex.printStackTrace();
                   }

               }
               String[] querys =  XmlUtil.getAttributeNames(rqst,"AccessMgr");
               if(  debugLogging)
                  Log.d("MxAccessMngrCSPService" ,"param Query length"+ querys.length);
               String[] query_val =null;
               if (querys.length > 0)
               {
                   query_val = new String[querys.length];

               }
               //process query as per <Query> value from request xml
               if (querys != null)
               {
                  for (int q = 0; q < querys.length; q++ )
                  {
                      result_code = AccessManager.RESULT_OK;
                      if(  debugLogging)
                        Log.d("MxAccessMngrCSPService" ,"param Query is "+querys[q] );
                      try
                      {
                          result_code = accessHandler.checkParam(querys[q].trim(),rqst );
                          if ( AccessManager.RESULT_ABORT == result_code )
                          {
                              result = accessHandler.getErrorCode();
                              unbindServices();
                              return result;
                          }
                          query_val[q] = accessHandler.getErrorCode();
                     }
                      catch (Exception ex)
                      {
                          if(  debugLogging)
                              Log.d("MxAccessMngrCSPService" ,"param query Exception "+ex.getMessage() );
                      }
                  }
                  //fill all query values in the result.
                  if ( query_val != null )
                  {
                      if ( query_val.length > 0 )
                      {
                        result  = XmlUtil.replaceTokens( rqst, querys, query_val);
                      }
                  }
               }

               //unbind services
               unbindServices();
            }
            else
            {
                 arrResult[0] =  "Not Bind";
                 arrName[0] = "Reason";
                 arrReason[0] = "not bind with Mx service";
                 XmlDocument newDoc = XmlUtil.createElement( null, "AccessMgr","Binding Error", arrName, arrResult, arrReason );
                 result = newDoc.toXml(false);
                 unbindServices();
           }
       }

       return result;
    }

    /**
     * Verification that the incoming caller is someone we can trust; check the package name of the calling UID against what we expect.
     * @return boolean - false if the caller cannot be trusted.
     */
    final boolean isCallerAuthorized()
    {
        int callingUid = Binder.getCallingUid();
        String name = getPackageManager().getNameForUid( callingUid );

        return "com.symbol.mxmf".equals( name );

    }


    /**
     * Bind to the proxy services used by the access manager.
     * @return true if all bindings were successful, otherwise false.
     */
    private boolean bindServices()
    {
        boolean isbind = false;
        try
        {
            isbind = bindService(new Intent(
                    IAppLockoutService.class.getName()), this.lockoutConnection,
                    BIND_AUTO_CREATE );
            isbind = isbind & bindService(new Intent(
                    IPrivilegedCommandRunner.class.getName()),
                    this.privilegedConnection, BIND_AUTO_CREATE );
            isbind  = isbind & bindService(new Intent(
                    ISystemInformationReporting.class.getName()),
                    this.systemInfoConnection, BIND_AUTO_CREATE );
            isbind = isbind &bindService( new Intent( "com.symbol.osx.proxyframework.IMxAddonServiceManager" ),this.addonConnection, BIND_AUTO_CREATE ) ;
            isbind = isbind & bindService( new Intent( "com.symbol.osx.proxyframework.IMultiUserManager" ), this.multiUserConnection, BIND_AUTO_CREATE );

        }
        catch ( SecurityException ex )
        {
            ex.printStackTrace();
        }

        return (isbind);
    }

    private void  unbindServices()
    {
        if ( this.appLockoutService != null )
        {
          unbindService( this.lockoutConnection );
        }
        if ( MxAccessMngrCSPService.privilegedRunner != null )
        {
          unbindService( this.privilegedConnection );
        }
        if ( this.systemInfoReporting != null )
        {
           unbindService( this.systemInfoConnection);
        }
        if ( MxAccessMngrCSPService.addonServiceManager != null)
        {
            unbindService( this.addonConnection );

        }
        if ( this.multiUserManager != null )
        {
            unbindService( this.multiUserConnection );
        }

    }


    /**
     * wait for services to connect.
     */
    public boolean waitForServices()
    {
        boolean connected = false;
        int count = 0;
        while ( ( this.appLockoutService == null )
                || ( MxAccessMngrCSPService.privilegedRunner == null )
                || ( this.systemInfoReporting == null ) )
        {
            if ( count < 100 )
            {
                try
                {
                    Thread.sleep( 40 );
                    count++;
                }
                catch ( InterruptedException e )
                {
                }
            }
            else
            {
                break;
            }
        }
        connected = ( ( this.appLockoutService != null )
                && ( MxAccessMngrCSPService.privilegedRunner != null )
                && ( this.systemInfoReporting != null ) && ( MxAccessMngrCSPService.addonServiceManager != null ) );
        return connected;
    }


    /**
     * Android Service method called when an intent to bind arrives
     * @param intent the intent to bind requested
     * @return IBinder the object to use as an IPC interface binder
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        if (debugLogging)
           Log.i("MxAccessMngrCSPService", "bind service method called .....");
        return this.frameworkBinder; // IBinder
    }

    /**
     * Android Service method called when the service is created
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
    }


    /**
     * Called when a new intent arrives
     * @param intent Intent supplied to {@link android.content.Context#startService(Intent)}
     * @param flags additional data about this start request
     * @param startId unique id of this start request
     * @return int how the system should handle the service if it is killed
     */
    @Override
    public int onStartCommand( final Intent intent, final int flags, final int startId)
    {
        if(debugLogging)
            Log.d("MxAccessMngrCSPService" , "onStartCommand: flags=" + flags + " startId=" + startId+" intent="+ intent );

        return Service.START_NOT_STICKY;
    }

    /**
     * Android Service method called when the component is shutting down
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
