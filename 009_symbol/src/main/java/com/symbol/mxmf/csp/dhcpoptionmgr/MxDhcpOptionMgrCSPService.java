/*
 * Runs as an Android service that registers a DHCP option plugin with a framework service and then
 * answers XML configuration requests from it over a binder. On creation it loads a registration
 * XML asset, reads the DSD file path from its CspMgr characteristic and copies a DSD asset to that
 * path. Each start binds to the framework service; once connected, it writes an ETV value into the
 * registration XML, sends it with executeWithParams, unbinds and stops itself. Requests reaching
 * processXml pass a caller check and a DSD version check, then go through processCharType or
 * processCharQueryType, with mResult and mResultStr carrying status between the helpers in the
 * order processXml calls them.
 */
package com.symbol.mxmf.csp.dhcpoptionmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;

public class MxDhcpOptionMgrCSPService
	extends
		Service
{

	private static final String TAG	= "MxDhcpOptionMgrCSPService";
	
	/**
	 * Set DEBUG to false to remove log messages
	 */
	private static boolean				DEBUG					= true;

	
	private static final String		MX_FRAMEWORK_SERVICE_CLS	= "com.symbol.mxmf.MxFrameworkService";
	private static final String		MX_FRAMEWORK_PKG			= "com.symbol.mxmf";
	
	private static final String REGISTER_CSP = "RegisterCSP.xml";
	
	private static final String		CSP_DSD					= "DhcpOptionMgr.dsd";
	/**
	 * Trimmed registration XML loaded in onCreate, or null if the asset could not be read;
	 * onServiceConnected reuses it to build the registration request.
	 */
	private String mRegisterCSPString = null;
	
	private IMxFrameworkService2			mMxFrameworkService;
  
	private DhcpMgrCharacteristic mDhcpMgrCharacteristic;
	/**
	 * Status shared by processXml and its helpers, holding DhcpMgrConstants ERROR, EXCEPTION or
	 * SUCCESS; each helper reads the value the previous one left.
	 */
	private int mResult;
      /**
       * Last result or error XML produced by the helpers and returned by processCharType and
       * processCharQueryType.
       */
      private String mResultStr = "";
 
      /**
       * Key handed to getETV when the registration request is built in onServiceConnected.
       */
      private static String smPrivKey;
      
      
      		
	@Override
        public void onCreate()
        {
                super.onCreate();
                
                smPrivKey = "YOUR_PRIVATE_KEY";
                
                // The DSD path is taken only from the first inner characteristic of CspMgr in this
                // registration XML.
                mRegisterCSPString = getXml(REGISTER_CSP);
                // Read the DsdFile parm of the CspMgr characteristic
                String []	innerCharStrRegCsp  = XmlHelper.getXmlStringForInnerCharacteristics(
        		new XmlDoc(mRegisterCSPString), "CspMgr");
                String sDsdFileNameWithPath = XmlHelper.getParmValue(new XmlDoc(innerCharStrRegCsp[0]), "DsdFile");
                // Copy the DSD file asset to the path named in the registration XML
                transferBytes(CSP_DSD, sDsdFileNameWithPath);


        }

	  /**
	   * Joins the asset's lines after trimming each one, with no separator, so lines "<a>" and "
	   * <b/>" become "<a><b/>". Any exception is printed and null is returned.
	   */
	  private String getXml(String fileName) {

	        try {

	             BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));

	             StringBuilder sb = new StringBuilder();
	             String line;

	             while((line = br.readLine()) != null) {
	                 sb.append(line.trim());
	             }

	             br.close();

	             return sb.toString();

	        } catch (Exception ex) {
	            ex.printStackTrace();
	            return null;
	        }
	    }

	    /**
	     * Copies an asset to a file in 1024-byte chunks until read returns 0 or -1, then runs
	     * chmod 755 on the result. Exceptions are swallowed, so the caller cannot tell whether the
	     * copy worked. The finally block closes both streams again through closeQuietly, which
	     * covers paths where the try ended before its own close calls.
	     */
	    public void transferBytes(String inputFileName, String sOutputfileName) {
	  	       InputStream myInput = null;
	  	       OutputStream myOutput = null;
	  	       try {
	  		        myInput = this.getAssets().open(inputFileName);
	  		        myOutput = new FileOutputStream(sOutputfileName);
	  		        byte[] buffer = new byte[1024];
	  		        int length;
	  		        while ((length = myInput.read(buffer)) > 0) {
	  		              myOutput.write(buffer, 0, length);
	  		        }
	  		        myOutput.flush();
	  		        myOutput.close();
	  		        myInput.close();

	  		        // make the above copied file executable
	  		        Runtime.getRuntime().exec("chmod 755 " + sOutputfileName);

	  	       } catch (Exception ex) {
	  	       } finally {
	  	    	   closeQuietly(myOutput);
	  	    	   closeQuietly(myInput);
	  	       }
	    }

	    /**
	     * Ignores null and discards any IOException from close, so it is harmless on streams that
	     * were never opened or are already closed.
	     */
	    private static void closeQuietly(Closeable c) {
	    	if (c != null) {
	    		try {
	    			c.close();
	    		} catch (IOException e) {
	    		}
	    	}
	    }

        @Override
        public void onDestroy()
        {
                super.onDestroy();
                
        }

	@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
	    // Each start request binds again. START_NOT_STICKY means the system will not recreate the
	    // service after killing it unless a new start arrives.
	    bindAidlMxFrameworkService();
			return START_NOT_STICKY;
		}


		@Override
		public boolean onUnbind(Intent intent) {
			return super.onUnbind(intent);
		}

        /**
         * Returns the communication channel to the service.
         * 
         * @param intent
         * @return The communication channel to the service
         */
        @Override
        public IBinder onBind(Intent intent)
        {
                // Clients of this service get this stub, and its processXml handles their
                // configuration requests.
                return mDhcpBinder;
        }

        private final MxFrameworkServiceStub mDhcpBinder = new MxFrameworkServiceStub()
        {

                @Override
        public String processXml(String request)
                {

                	// Reset on every request so that a status left by an earlier request does not
                	// carry into this one.
                	mResult = DhcpMgrConstants.ERROR;         	
                	String resultXml;
                	XmlDoc doc = new XmlDoc(request);
                	if (!validateCaller()) {
                		resultXml = XmlHelper.createCharErrorDoc(doc,
                				"DhcpOptionMgr", "Caller is Unauthorized").toString();
                		/* Unauthorized Caller, Caller MC ID is not match with the Allowed Caller's lists */
                	} else if (!validateDsd(doc)) {
                		resultXml = XmlHelper.createCharErrorDoc(doc,
                				"DhcpOptionMgr",
                				"The DSD version is higher than current supported DSD 4.4").toString();
                		/* Characteristic DSD Version is Higher than Allowed DSD Version. */
                	} else {
                		// A new characteristic object is built for each request, so
                		// handleParameter and getLastError act on a new instance every call.
                		mDhcpMgrCharacteristic = new DhcpMgrCharacteristic(MxDhcpOptionMgrCSPService.this);
                		String[] charType = XmlHelper.getNormalCharacteristicTypes(doc);
                		// When the request has normal characteristics, only the first type is
                		// processed. Otherwise the request is handled as a query.
                		if ( charType != null && charType.length>0){
                			resultXml = processCharType(doc, charType[0]);
                		} else {
                			resultXml = processCharQueryType(doc);
                		}   
                		// The result XML from either branch is stamped with this plugin's DSD
                		// version before it is returned.
                		resultXml = XmlHelper.addOrChangeDSDVersion(new XmlDoc(resultXml),
                				"DhcpOptionMgr", DhcpMgrConstants.DSD_VERSION).toString();
                	}   
                	return resultXml;
                }

                @Override
                public String executeWithParams(String sRequest, Map mapExtra)
                        throws RemoteException
                {
                        // The extras map is ignored, so this behaves exactly like processXml.
                        return processXml(sRequest);
                }

        };
        
        /**
         * Binds with BIND_AUTO_CREATE and only logs the outcome. The registration itself happens
         * later in onServiceConnected.
         */
        private void bindAidlMxFrameworkService()
        {
                boolean bBind = false;
                Intent bindServiceIntent = null;

                bindServiceIntent = new Intent();
                bindServiceIntent.setComponent(new ComponentName(
                		MX_FRAMEWORK_PKG, MX_FRAMEWORK_SERVICE_CLS));

                bBind = bindService(bindServiceIntent, mAidlMxFrameworkServiceConnection,
                                Context.BIND_AUTO_CREATE);

                if (bBind) {
                	if(DEBUG)
                		Log.d(TAG, "bindAidlMxFrameworkService:  " + "bindServiceIntent=" + bindServiceIntent);
                } else {
                	if(DEBUG)
                		Log.e(TAG, "bindAidlMxFrameworkService: " + "bBind=" + bBind);
                }
        }


        /**
         * Accepts a missing version or one that is numerically at most DSD_VERSION when both are
         * parsed as floats. With a limit of 4.4, "4.4" passes, "4.5" fails, and "4.10" passes
         * because it parses as 4.1. A non-numeric version makes Float.valueOf throw.
         */
        private boolean validateDsd(XmlDoc xmlRequestDoc){
        	
        	String xmlDsdVersion = XmlHelper.getDSDVersion(xmlRequestDoc,
	        		"DhcpOptionMgr");
        	
        	if(xmlDsdVersion==null || Float.valueOf(xmlDsdVersion)<= Float.valueOf(DhcpMgrConstants.DSD_VERSION)){
        		return true;
        	}
        	
        	return false;
        }
        
        private boolean validateCaller(){
        	// Binder.getCallingUid reflects the remote caller only inside a binder transaction,
        	// which here means only during processXml.
        	int callingUid = Binder.getCallingUid();
        	// This only passes when the calling UID maps to the package com.symbol.mxmf, compared
        	// exactly.
        	return "com.symbol.mxmf".equals(
        			getPackageManager().getNameForUid(callingUid));
        }
        
        /**
         * Vailidate OS support for system properties
         * 
       	 * @Return    false - the support version property is missing or below 1.0
       	 *           
       	 * 
       	 */
        private boolean validateSupportedOS(){
        	// Parses the property as a float, so "1.0" passes and "0.9" fails. A non-numeric value
        	// makes parseFloat throw.
        	String dhcpSupport = DhcpMgrHelper.getProp(this, "dhcp.optionsupportversion");
        	 Log.i(TAG, "--validateSupportedOS()--"+dhcpSupport);
        	 if(dhcpSupport == null || dhcpSupport.isEmpty()){
     			return false;
     		} else {
     			Float dhcpSupVersion = Float.parseFloat(dhcpSupport);
     	     
     			if(dhcpSupVersion >= 1.0){
     				   return true;
     			}
     	       
     		}
     		return false;
        }

        /**
         * First rejects any parms placed directly on the top-level characteristic. If there are
         * none, it handles each inner characteristic's parms, commits and broadcasts a DHCP
         * restart when every one succeeded, and finally answers the parm queries.
         */
        private String processCharType(XmlDoc doc, String charType){
        	
			    // For Param-support 
		    paramSupportForTlc(doc, "DhcpOptionMgr");
		    
		  	String innerCharRes = null;
		  	
		    // An ERROR here comes from paramSupportForTlc, and mResultStr already holds its parm
		    // error, which is returned unchanged.
		    if(mResult!= DhcpMgrConstants.ERROR) {
		    	
		        XmlDoc []		innerCharDoc = XmlHelper.getXmlDocForInnerCharacteristics(doc, charType);
		        
		        // loop inner char
		        for(XmlDoc inCharDoc: innerCharDoc){
		        	
		        	String[] innerChar = XmlHelper.getCharacteristicTypes(inCharDoc);
		        	     	
		        	// An inner characteristic whose upper-cased name is not in validCharList marks
		        	// both that characteristic and DhcpOptionMgr as failed and ends processing.
		        	if(innerChar[0] == null 
		        			|| !mDhcpMgrCharacteristic.validCharList.contains(innerChar[0].toUpperCase())){
		        			//return char not supported/invalid
		            	mResult = DhcpMgrConstants.ERROR;
		        		XmlDoc docResult = XmlHelper.createCharErrorDoc(doc,
		        				innerChar[0], XmlDoc.ERR_UNSUPPORTED);
		        		docResult = XmlHelper.createCharErrorDoc(docResult,
		        				"DhcpOptionMgr", XmlDoc.ERR_EXCEPTION);
		        		return docResult.toString();
		        	}
		        	        
		        	innerCharRes = processParamsName(inCharDoc, innerChar[0]);
		        	// On EXCEPTION the partial error result is merged into doc and the loop goes
		        	// on. mResult stays EXCEPTION, so the commit below is skipped.
		        	if(mResult == DhcpMgrConstants.EXCEPTION){
		        		doc = XmlHelper.mergeCharIntoDoc(doc, innerChar[0], new XmlDoc(innerCharRes));
		        	}
		        	if(mResult == DhcpMgrConstants.ERROR){
		        		XmlDoc inCharDoc1 = new XmlDoc(innerCharRes);
		        		XmlDoc docResult = XmlHelper.mergeCharIntoDoc(doc, innerChar[0], inCharDoc1);
		        		docResult = XmlHelper.createCharErrorDoc(docResult,
		        				"DhcpOptionMgr", XmlDoc.ERR_EXCEPTION);
		        		return docResult.toString();
		        	}
		        }
		        // The commit and restart broadcast happen only when every inner characteristic
		        // left mResult at SUCCESS. A failed commit returns getLastError at once.
		        if(mResult == DhcpMgrConstants.SUCCESS){
		        	
		        	mResult = mDhcpMgrCharacteristic.commitOperationMode(doc);
		        	if(mResult == DhcpMgrConstants.SUCCESS){
		        		Log.i(TAG, "--send DHCP_RESTART from CSP--");
		        		Intent restartIntent = new Intent(DhcpMgrConstants.INTENT_RESTART_DHCP);
		        		sendBroadcast(restartIntent);
		        	}else {
		        		mResultStr = mDhcpMgrCharacteristic.getLastError();
		        		return mResultStr;
		        	}        		        	        		
		        }
		        // A failed commit has already returned its getLastError text above, so the query
		        // result is what gets returned.
		        mResultStr = processParamQueries(doc, "DhcpOptionMgr");
		        // An ERROR from a query returns that query's last error instead of the query
		        // result.
		        if(mResult == DhcpMgrConstants.ERROR){
		        	mResultStr = mDhcpMgrCharacteristic.getLastError();
		        	return mResultStr;
		        }    
		 	}          
		    return mResultStr;
        }
               
        private String processCharQueryType(XmlDoc doc){
    
         	mResultStr = DhcpMgrHelper.queryDhcpSystemProp(MxDhcpOptionMgrCSPService.this, doc);
        	
         	return mResultStr;
        }
        
        /**
         * The top-level characteristic takes no parms of its own, so any parm sets mResult to
         * ERROR and adds an unsupported error to doc for each one. With several parms, doc
         * collects every error, but mResultStr keeps only the error string for the last parm. With
         * no parms, mResult becomes SUCCESS.
         */
        public   String paramSupportForTlc(XmlDoc doc, String characteristicName){
        	
        	String[] paramNames = XmlHelper.getNormalParmNamesByCharacteristic(doc, characteristicName);
        	
        	Log.i(TAG, "doesnot contain param "+paramNames);
        	
        	if(paramNames!=null && paramNames.length>0){
        		Log.i(TAG, "doesnot contain param length"+paramNames.length);
        		mResult = DhcpMgrConstants.ERROR;
        		
        		for(int p=0;p<paramNames.length;p++){
        			doc = XmlHelper.createCharErrorDoc(doc,
                			characteristicName, XmlDoc.ERR_UNSUPPORTED);
                	mResultStr = XmlHelper.createParmErrorString(doc,characteristicName,
                			paramNames[p], XmlHelper.getParmValue(doc,characteristicName, paramNames[p]), XmlDoc.ERR_UNSUPPORTED);
        		}
        		
        		
        	} else {
        		mResult = DhcpMgrConstants.SUCCESS;
        	}
        	
        	return mResultStr;
        	
        }
        
        /**
         * Passes each parm's trimmed name and value to handleParameter. ERROR returns the last
         * error at once. EXCEPTION replaces doc with the error XML and continues, so later parms
         * see that doc. A thrown exception, including one from trimming a null value, records an
         * unknown error for the characteristic and builds a parm error string. With no parms, or
         * when all succeed, the input XML is returned unchanged.
         */
        public String processParamsName(XmlDoc doc, String characteristicName){
        	
        	String paramResult = doc.toString();
        	int handleResult = DhcpMgrConstants.SUCCESS;
        	
        	String[] paramNames = XmlHelper.getNormalParmNamesByCharacteristic(doc, characteristicName);        
            if(paramNames!=null){
		        for(int p=0;p<paramNames.length;p++){  	    		
		        	try {
		        		handleResult=mDhcpMgrCharacteristic.handleParameter(paramNames[p].trim(), XmlHelper.getParmValue(doc,characteristicName, paramNames[p]).trim(), doc, characteristicName);
		        		if(DhcpMgrConstants.EXCEPTION == handleResult){
		        			paramResult = mDhcpMgrCharacteristic.getLastError();
		        			mResult = DhcpMgrConstants.EXCEPTION;
		        			doc = new XmlDoc(paramResult);
		        			
		        		}else if(DhcpMgrConstants.ERROR == handleResult){
		        			paramResult = mDhcpMgrCharacteristic.getLastError();
		        			mResult = DhcpMgrConstants.ERROR;
		        			return paramResult;
		        			
		        		}else if (mResult != DhcpMgrConstants.EXCEPTION) {
		        			mResult = DhcpMgrConstants.SUCCESS;
		        		}	        		
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        		mResult = DhcpMgrConstants.EXCEPTION;
		        				        
		            	doc = XmlHelper.createCharErrorDoc(doc,
		            			characteristicName, XmlDoc.ERR_UNKNOWN);
		            	paramResult = XmlHelper.createParmErrorString(doc,characteristicName,
		            			paramNames[p], paramNames[p], e.getMessage()); 
		            	
		        	}
		        }
		        return paramResult;
		        
            } else {       	
		            	
		       return paramResult;
		       
            } 
	       
        }
        
        // Handle Param Queries
        public String processParamQueries(XmlDoc doc, String characteristicName){
            	
		   // Runs handleQuery for each query name and stores getLastError as that query's value.
		   // An ERROR returns right away. When any query names exist, the string built by
		   // convertParmQueriesString from the names and values is returned, replacing
		   // paramQueryResult.
		   String paramQueryResult = doc.toString();
             
           String[] queryNames = XmlHelper.getParmQueryTypes(doc, characteristicName);
           String[] queryVal = null;
           if (queryNames != null && queryNames.length >0){
            	queryVal = new String[queryNames.length];
		        for(int q=0;q<queryNames.length;q++) {
		        	int handleResult = DhcpMgrConstants.SUCCESS;
		        	try {
		        		handleResult= mDhcpMgrCharacteristic.handleQuery(queryNames[q].trim(), doc, characteristicName);
		        		if(DhcpMgrConstants.ERROR == handleResult){
			        		paramQueryResult = mDhcpMgrCharacteristic.getLastError();
			        		mResult = DhcpMgrConstants.ERROR;
			        		return paramQueryResult;
			        		
			        	}else {
			        		queryVal[q] = mDhcpMgrCharacteristic.getLastError();
			        		mResult = DhcpMgrConstants.SUCCESS;
			        	}	
		        	}catch (PackageManager.NameNotFoundException e) {
			        	
			        	mResult = DhcpMgrConstants.EXCEPTION;
			            
			            doc = XmlHelper.createCharErrorDoc(doc,
			            		characteristicName, XmlDoc.ERR_UNKNOWN);
			            paramQueryResult = XmlHelper.createParmErrorString(doc,
			            		characteristicName, queryNames[q], queryNames[q], e.getMessage());   
			            
		        	}  catch (Exception e) {
		        		
		        		mResult = DhcpMgrConstants.EXCEPTION;
			            e.printStackTrace();
	            
		        	}
			  }
           }
           if (queryVal != null && queryVal.length > 0){
			paramQueryResult = XmlHelper.convertParmQueriesString(doc,
					queryNames, queryVal);
           }
           return paramQueryResult;
        }
     
       /**
        * Performs a single registration with the framework, then unbinds and stops the service.
        */
       private ServiceConnection mAidlMxFrameworkServiceConnection = new ServiceConnection()
        {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service)
                {
                        mMxFrameworkService = MxFrameworkServiceStub.asInterface(service);

                        if (mMxFrameworkService != null)
                        {
                           if(DEBUG)
                                Log.d(TAG,
                                      "onServiceConnected: Mx framework service is connected");
                         }

                        String returnValueFromFramework = null;

                        try
                        {
                      	  XmlDoc xdRegisterCSPString = new XmlDoc(mRegisterCSPString);
                      	  SymbolSecurityManager sm = new SymbolSecurityManager();
                      	  // The ETV value is computed from smPrivKey and written into the ETV parm
                      	  // of CspMgr in a copy of the registration XML.
                      	  String sETV = sm.getETV(smPrivKey);
                      	  XmlDoc xdETV = XmlHelper.changeParmValue(xdRegisterCSPString, "CspMgr", "ETV", sETV);
                          String sNewRegisterCSPString = xdETV.toString();
                          returnValueFromFramework = mMxFrameworkService.executeWithParams(
                        		  sNewRegisterCSPString,
                                          null);
                        }
                        catch (RemoteException e)
                        {
                        }
                        // A RemoteException is dropped, so in that case the logged response is
                        // null.
                        if(DEBUG) {
                        	Log.d( TAG, 
                        				"onServiceConnected: received Mx framework response: returnValueFromFramework="
                        				+ returnValueFromFramework);
                        }

                        // Unbinding and stopping happen after one attempt, whether the
                        // registration succeeded or not.
                        unbindService(mAidlMxFrameworkServiceConnection);
                        if(DEBUG)
                                Log.d(TAG, "onServiceConnected: unbindService");
                        stopSelf();
                        if(DEBUG)
                                Log.d(TAG, "onServiceConnected: stopSelf");
                }

                @Override
                public void onServiceDisconnected(ComponentName className)
                {
                        // Clears the reference so a lost framework service is not used again.
                        mMxFrameworkService = null;
                        if(DEBUG)
                                Log.d(TAG, "onServiceDisconnected");
                }
        };
  
}
