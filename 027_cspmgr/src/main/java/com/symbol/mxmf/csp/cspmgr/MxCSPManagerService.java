/*
 * Runs as a bound Android service. On creation it binds the certificate installer, prepares the
 * CSP database, starts the framework service and, after a delay, hands off to ConnectToMxService.
 * The delay is 90000 ms unless a settings file supplies another value. Its binder accepts XML
 * requests. executeWithParams and getValue serve only callers whose uid resolves to
 * MX_FRAMEWORK_PKG, while processXml has no such check. Requests whose CspAction is 3 or "Wait for
 * register" go through OnHoldProcess. All other requests go to a new CSPXMLProcess, and
 * processXMLString is synchronized, so requests run one at a time.
 */
package com.symbol.mxmf.csp.cspmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

public class MxCSPManagerService extends Service {
	
	/**
	 * Static and recreated in each onCreate. It is passed to every CSPXMLProcess so requests can
	 * reach the certificate installer.
	 */
	private static ConnectToService helperConnection;
    private static ConnectToMxService helperMxConnection;
	private DataOperation cspDBoperation;
	private Handler handler;
	
	private static final String MX_CSP_TLC = "CspMgr";
	private static final String MX_FRAMEWORK_PKG = "com.symbol.mxmf"; // Mx 
	
	private static final String MX_FRAMEWORK_SERVICE_CLS = "com.symbol.mxmf.MxFrameworkService"; // Mx 
    private static ConnectToPrivilegedService mhelperPrivilegedConnection = null ; 
	
    private static final String TAG = "MxCSPManagerService";
    
	private static final int Default_TimeOut = 90000;
	/**
	 * The JVM property cspmgr.timeout overrides the path. It is read once, when the class loads.
	 */
	private static final String TimeOutSettingFileName = System.getProperty("cspmgr.timeout", "/system/etc/cspmgrtimeout");
	
	@Override
	public void onCreate() {
		//bind CertInstallerService
		helperConnection = new ConnectToService(this);   
		// The bind result is ignored, and the installer proxy arrives asynchronously.
		helperConnection.bindProxyServices(); 
		cspDBoperation = new DataOperation(this); 
        
		/**
		 * CSPMgr starts the Mx framework service to declare that it is ready to register
		 * CSPs 
		 */
		final Context service = this; 
		
		Intent intentReadyForCSPRegistration= new Intent();
    	intentReadyForCSPRegistration.setComponent(
    			new ComponentName(
        		MX_FRAMEWORK_PKG,
                MX_FRAMEWORK_SERVICE_CLS)
                );
    	startService(intentReadyForCSPRegistration);
		
        handler = new Handler();
        // The Handler is created on the thread running onCreate, so the runnable runs there later.
        // With the default it runs after 90000 ms, or 90 s. It passes this service as the context
        // so ConnectToMxService can stop it.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
              helperMxConnection = new ConnectToMxService(service);   
              helperMxConnection.bindAidlMxFrameworkService(); 
          }
        }, GetTimeOutValue());
	}
	
	@Override
	public void onDestroy() {
		if (handler != null) {
			// Drops the pending delayed bind, so it cannot run after the service is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		helperConnection.unbindProxyServices(); 
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mCSPManagerBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY: the system does not recreate the service after killing it unless a
		// start request is pending.
		return START_NOT_STICKY;
	}

	private final MxFrameworkServiceStub mCSPManagerBinder = new MxFrameworkServiceStub() {
		
		/**
		 * Core CSPMgr functionality inside processXMLString
		 */
		@Override
		public String processXml(String sRequest)  {
			return processXMLRequest(sRequest);
		}
		
		/**
		 * Only the Mx framework may call; core CSPMgr functionality inside processXMLString
		 */
		@Override
		public String executeWithParams(String sRequest, Map mapExtra) {
			if (!validateCaller()) {
				// An unauthorized caller gets an error document built from its own request, under
				// the CspMgr characteristic.
				return XmlHelper.createCharErrorDoc(
					new XmlDoc(sRequest),
					MX_CSP_TLC,
					"Caller is Unauthorized"
				).toString();
			}

			return processXMLRequest(sRequest); 

		}

		/**
		 * Only the Mx framework may call; otherwise the key is returned unchanged
		 */
		@Override
		public String getValue(String sKey) { 
			if (validateCaller()) {
				return processXMLRequest(sKey) ;
			} else {
				// An unauthorized caller gets its key back unchanged rather than an error.
				return sKey; 
			}
		} 
	};

	private boolean validateCaller() {
		// The calling uid is only meaningful while a binder call is in progress. An unknown uid
		// yields a null name, which fails the equals check.
		int callingUid = Binder.getCallingUid();
        PackageManager pm = MxCSPManagerService.this.getPackageManager();
        String pkgName = pm.getNameForUid(callingUid);
        
        if (MX_FRAMEWORK_PKG.equals(pkgName)) {
        	return true;
        }
        return false;
    }
	
	private int GetTimeOutValue() {
		int ret = Default_TimeOut; 
		
		try { 
	        File file = new File(TimeOutSettingFileName);  
	        
	        // Lines are trimmed and joined before parsing, so a file containing " 30000 " gives
	        // 30000. A missing file, or any read or parse exception, keeps the default because ret
	        // is assigned only after a successful parse.
	        if ( file.exists() ) { 
				BufferedReader br = new BufferedReader(new FileReader(TimeOutSettingFileName));
				String line;

				StringBuilder sb = new StringBuilder();

				while ((line = br.readLine()) != null) {
					sb.append(line.trim());
				}
				br.close();	
				ret = Integer.parseInt(sb.toString()) ;
	        }
		} catch (Exception e) { 
			e.getMessage();
		}
		
		return ret; 
	}

	public String OnHoldprocess(String inputxml) {
		String return_str ;
		try {
			// Queries the CspMgrNoDSD characteristic. postprocess then searches its result for the
			// CSP that is waiting to register.
			String QueryStr = "<wap-provisioningdoc><characteristic-query type=\"CspMgrNoDSD\" /></wap-provisioningdoc>";
			OnHoldProcess ohp = new OnHoldProcess(this);
			// Blocks the calling binder thread for about 20 s before the query runs.
			ohp.process(inputxml);
			String QueryResult = processXMLString(QueryStr);
			return_str = ohp.postprocess(inputxml, QueryResult);
		} catch (Exception e) {
			// Any exception returns the request unchanged instead of an error.
			return_str = inputxml;
			Log.e(TAG, "ON hold expcetion");
		}
		
		return return_str;
	}
	
	public String processXMLRequest(String inputxml) {

		XmlDoc MajorDoc = new XmlDoc(inputxml);
		String ActionStr = XmlHelper.getParmValue(MajorDoc, "CspAction");
		
		// Matching ignores case. A missing CspAction parm gives null and falls through to normal
		// processing.
		if (ActionStr != null && (ActionStr.equalsIgnoreCase("3") || ActionStr.equalsIgnoreCase("Wait for register")))
			return OnHoldprocess(inputxml);
		else
			return processXMLString(inputxml);
	}
	
	public synchronized String processXMLString(String inputxml){
		// A new processor is built for every request. The synchronized method serializes these
		// calls on this service instance, including the query OnHoldprocess makes.
		CSPXMLProcess csp = new CSPXMLProcess(this, cspDBoperation, helperConnection);
		return csp.processXMLString(inputxml);
	}
}
