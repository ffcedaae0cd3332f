/*
 * A bound Android service that answers XML provisioning requests for the AudioVolUIMgr
 * characteristic and keeps audio profile XML files in a persistent folder. executeWithParams can
 * toggle debug logging and then hands the request to processXml. processXml checks the caller's
 * package and the DSD version, then prepares the folder and factory preset. It then answers a
 * CurrentUIProfile query from the active file, or a Version query from package info, or adds and
 * removes profile files and notifies the volume-control package. The validators leave their error
 * text in the static msError, which processXml reads right after the failing check.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

public class MxAudioVolUICSPService extends Service {

    private static final String TAG = "MXAudioVolUIMgr";
    private static final String MX_CSP_TLC = "AudioVolUIMgr";
    private static final String DSD_VERSION = "4.4";
    private static final String MX_FRAMEWORK_PKG = "com.symbol.mxmf";
    private static final String MX_ZVC_PKG = "com.symbol.zebravolumecontrol";
    private static final String MX_ZVC_SERVICE_CLS = "com.symbol.zebravolumecontrol.ZVCService";
    /**
     * The system property audiovoluimgr.dir overrides the default folder. The default ends with a
     * separator, so file names are appended to it directly.
     */
    public static String folderPath = System.getProperty("audiovoluimgr.dir", File.separator+"enterprise"+File.separator+"usr"+File.separator+"persist"+File.separator+"audiovoluimgr"+File.separator);
	public static String factoryPresetPath = File.separator + "system" + File.separator + "etc" + File.separator;
	public static String factoryPresetName = "factoryPreset";   
    /**
     * Both copies take folderPath's value when the class loads, so later changes to folderPath do
     * not reach them.
     */
    private static String MX_ZVC_Location = folderPath;
    private static String MX_ZVC_Folder = folderPath;
    /**
     * Static, so one connection is created once and reused on later calls.
     */
    private static ConnectToService mhelperConnection=null;
    private IPrivilegedCommandRunner mPrivilegedCommandRunner;
    /**
     * Written by validateCaller and validateDsd and read by processXml just after a failed check,
     * so it holds only the latest error.
     */
    private static String msError = null;
       
    private final MxFrameworkServiceStub mCSPBinder = new MxFrameworkServiceStub() {
   

        @Override
        public String executeWithParams(String sRequest, Map aMap) {
          // Boolean.parseBoolean is true only for "true" in any case. "TRUE" turns debug logging
          // on, "yes" turns it off, and a missing LogD entry leaves it unchanged.
          if(aMap != null){
	        String sLogD = (String) aMap.get("LogD");
	        if(sLogD != null && Boolean.parseBoolean(sLogD)){
	          MXDebug.D = true;
	        } else if (sLogD != null && !Boolean.parseBoolean(sLogD)){
	          MXDebug.D = false;
	        }
          }
	        
          if(MXDebug.D) Log.d(TAG, "processXmlRequest: received Mx framework request: sRequest=" + sRequest + ", mapExtra=" + aMap);
            return processXml(sRequest);
        }

        // Returns the trimmed lines of the active file in the profile folder, joined with no
        // separator, so " Loud \n1" gives "Loud1". If the file is missing or cannot be read, it
        // returns null.
        private String GetCurrentAudioProfile() {
			String fileName = MX_ZVC_Folder;
			fileName += "active";	
	        String text = null;
	    	Log.d(TAG, "###  "+fileName);
	    	try {
	    	File f = new File(fileName);
	    	if (f.exists())
	    	{
	    	    //Read text from file
	    	    
	    	    BufferedReader br = new BufferedReader(new FileReader(fileName));
	    	    
	    	    StringBuilder sb = new StringBuilder();
	    	    String line;
	    	    try {
	    	        while ((line = br.readLine()) != null) {
	    	            sb.append(line.trim());
	    	        }
	    	    } finally {
	    	        br.close();
	    	    }
		   	     text = sb.toString();
		         return text;
	    	}
    		}
    		catch (Exception e) {
    			Log.e(TAG, "Cannot read " + fileName, e);
    		}
	        return text;

		}


        // Synchronized, so concurrent binder calls are handled one at a time and msError is not
        // overwritten between a check and its use.
        @Override
        public synchronized String processXml(String sRequest) {
            String ReturnString = null; 
            if(!validateCaller()){
                ReturnString = msError;
            }
            else
            {
	            if(MXDebug.D) Log.d(TAG, "processXML: received Mx framework request: sRequest=" + sRequest);
	            XmlDoc xdRequest = new XmlDoc(sRequest);
	            // Do DSD version compatibility check
	            if (!validateDsd(xdRequest)) {
	                // msError here holds the text left by validateDsd, and the reply is stamped
	                // with this service's DSD version.
	                XmlDoc xdResponse = new XmlDoc(msError);
	                xdResponse = XmlHelper.addOrChangeDSDVersion(xdResponse, MX_CSP_TLC, DSD_VERSION);
	                ReturnString = xdResponse.toString();
	            }
	            else{
		            // Add/change the DSD version to latest version supported by service
		            xdRequest = XmlHelper.addOrChangeDSDVersion(xdRequest, MX_CSP_TLC, DSD_VERSION);

					// A request with exactly one inner characteristic query is treated as a
					// profile query. Any other count goes on to the parm-query and set path.
					String innerQueries[] = XmlHelper.getInnerCharQueries(xdRequest, MX_CSP_TLC);
					// Runs on every authorised request with an acceptable DSD version, so the
					// folder and preset are in place before any query or set is handled.
					checklocation();
					if(innerQueries.length==1) {
						if (!innerQueries[0].equalsIgnoreCase("CurrentUIProfile")) {
							String []returnKeyNameArray = new String[1];
							String []returnValueArray = new String[1];
							String []returnerror = new String[1];
							returnKeyNameArray[0] = "Reason";
							returnValueArray[0] = "Not Found";
							returnerror[0] = "Characteristic Types is not " + MX_CSP_TLC;
							XmlDoc return_doc = XmlHelper.genReturnXMLDoc( null, MX_CSP_TLC, "Query Error", returnKeyNameArray, returnValueArray, returnerror );
							ReturnString = return_doc.toXmlWholeDoc(false);
						} else {
							// The name read from the active file is placed between two fixed
							// fragments. The reply always reports action 1 and option 1, whatever
							// the request held.
							String first_part = "<wap-provisioningdoc><characteristic type=\""+MX_CSP_TLC+"\"> <parm name=\"CurrentProfileAction\" value=\"1\" /><characteristic type=\"CurrentUIProfile\"><parm name=\"CurrentProfileName\" value=\"";
							String second_part = "\"/><parm name=\"SetCurrentProfileOption\" value=\"1\" />\t</characteristic></characteristic></wap-provisioningdoc>";
							String profilename = GetCurrentAudioProfile();
							ReturnString = first_part + profilename + second_part;
						}


					} else {

					// Check for Version query
					String[] pQueries = XmlHelper.getParmQueryTypes(xdRequest, MX_CSP_TLC);
					// The version reply is chosen only when "Version" is among the parm query
					// names.
					boolean versionQuery = Arrays.asList(pQueries).contains("Version");
					if( true == versionQuery ) {
						try {
							// Get Version of installed package
					       String[] parmName = {"Version"};
						   String[] parmValue = new String[]{MxAudioVolUICSPService.this.getPackageManager().getPackageInfo(MxAudioVolUICSPService.this.getPackageName(), 0).versionName};
						   String[] errors = {null};
						    // A null versionName is turned into an exception, so it gets the same
						    // error reply as a missing package.
						    if (parmValue[0] == null) {
                              throw new Exception();
                            }
						

						   // Return back the Version string
						   XmlDoc xdResponse = XmlHelper.genReturnXMLDoc(null, MX_CSP_TLC, null, parmName, parmValue, errors);
						   xdResponse = XmlHelper.addOrChangeDSDVersion(xdResponse, MX_CSP_TLC, DSD_VERSION);
						   ReturnString = xdResponse.toString();
						}
						catch(Exception e) {
							// If version string could not be obtained create response document with error
							String[] parmValue = new String[]{""};
							
							// The queried parms are filled with empty values before the character
							// and parm errors are attached.
							XmlDoc tmpdoc = XmlHelper.convertParmQueriesDoc(xdRequest, pQueries, parmValue);
							tmpdoc = XmlHelper.createCharErrorDoc(tmpdoc, MX_CSP_TLC, "Could not return version");
							String sError = XmlHelper.createParmErrorString(tmpdoc, MX_CSP_TLC, "Version", "", "Could not return version");
							if(MXDebug.D) Log.d(TAG, "processXML: sError = " + sError);
							XmlDoc xdResponse = new XmlDoc(sError);
							xdResponse = XmlHelper.addOrChangeDSDVersion(xdResponse, MX_CSP_TLC, DSD_VERSION);
							ReturnString = xdResponse.toString();
						}
					}
                    // Requests with characteristic queries are rejected below
					else if(XmlHelper.getCharacteristicQueryTypes(xdRequest) == null){
						boolean SendIntentToZVC = false;
						Log.i(TAG, "processXML: xml = " + sRequest);
						// Parsed again from the raw text, so this second DSD check sees the
						// request's own version, not the one stamped onto xdRequest.
						XmlDoc doc = new XmlDoc(sRequest);
						String last_error;
		                // Also check the DSD version of the document
		                if(!validateDsd(doc) ) {
		                    last_error = "DSD Version is not correct";
		                    Log.e(TAG, "processXmlRequest: " + last_error);
		                    ReturnString = XmlHelper.createCharErrorString(doc, MX_CSP_TLC, last_error);
		                }
						else {
								doc = XmlHelper.addOrChangeDSDVersion(doc, MX_CSP_TLC, DSD_VERSION);
								String AudioProfileActionStr = XmlHelper.getParmValue(doc,"UIProfileAction");
								String CurrentActiveProfileActionStr = XmlHelper.getParmValue(doc,"CurrentProfileAction");
								String MuteVibrateState = XmlHelper.getParmValue(doc,"MuteVibrateState");
								// A missing action becomes empty, so the comparisons below need no
								// null check. Any value other than "1" or "2" writes or deletes
								// nothing.
								if (AudioProfileActionStr == null) AudioProfileActionStr = "";
								if (AudioProfileActionStr.equalsIgnoreCase("1")) {	
									String []innerCharStr = XmlHelper.getXmlStringForInnerCharacteristics(doc, MX_CSP_TLC);
									// With two inner characteristics the second holds the profile
									// body; with one, the first does. Any other count writes
									// nothing and sends no intent.
									if (innerCharStr.length == 2) {
									XmlDoc Profiledoc = new XmlDoc(innerCharStr[1]);
									Log.i(TAG, "Profiledoc " + Profiledoc);
									String ProfileName = XmlHelper.getParmValue(Profiledoc, "ProfileName");
									Log.i(TAG, "The 1 Profile name: is " + ProfileName);
										// The profile is saved as folder + ProfileName + ".xml";
										// for example, ProfileName "Quiet" gives
										// ".../audiovoluimgr/Quiet.xml". A failed write returns
										// the error at once and skips both notifications.
										if(!WriteZVCFile(ProfileName, innerCharStr[1])) {
											doc = XmlHelper.createCharErrorDoc(doc, MX_CSP_TLC, "Cannot create new audio profile");
											ReturnString = XmlHelper.createParmErrorString(doc, MX_CSP_TLC, "ProfileName", AudioProfileActionStr, "Error");
											return ReturnString;	
										}
										SendIntentToZVC = true;
									}
									else
									if (innerCharStr.length == 1) {
									XmlDoc Profiledoc = new XmlDoc(innerCharStr[0]);
									String ProfileName = XmlHelper.getParmValue(Profiledoc, "ProfileName");
									Log.i(TAG, "The 0 Profile name: is " + ProfileName);
									// As in the two-characteristic case, a failed write here is
									// reported to the caller.
									if(!WriteZVCFile(ProfileName, innerCharStr[0])) {
										doc = XmlHelper.createCharErrorDoc(doc, MX_CSP_TLC, "Cannot create new audio profile");
										ReturnString = XmlHelper.createParmErrorString(doc, MX_CSP_TLC, "ProfileName", AudioProfileActionStr, "Error");
										return ReturnString;
									}
									SendIntentToZVC = true;							
									}	
								}
								else
								if (AudioProfileActionStr.equalsIgnoreCase("2")) {
									Log.i(TAG, "Remove Profile ");
									String []innerCharStr = XmlHelper.getXmlStringForInnerCharacteristics(doc, MX_CSP_TLC);
										// A request with no inner characteristic fails at index 0
										// here, and the catch below turns that, or a parse
										// failure, into the remove error reply.
										try {
										Log.i(TAG, "innerCharStr 0 " + innerCharStr[0]);
										XmlDoc Profiledoc = new XmlDoc(innerCharStr[0]);
										Log.i(TAG, "Profiledoc " + Profiledoc);
										String ProfileName = XmlHelper.getParmValue(Profiledoc,"ProfileName");
											String path = MX_ZVC_Folder + ProfileName + ".xml";
	        								Log.i(TAG, "path " + path);
											File file = new File(path);
											// The file is deleted only when its canonical path
											// lies inside the profile folder, so a ProfileName
											// such as "../x" is rejected before any delete.
											if (!isInsideProfileFolder(file) || !file.delete()) {
			        							doc = XmlHelper.createCharErrorDoc(doc, MX_CSP_TLC, "Remove Audio Profile Error");
												ReturnString = XmlHelper.createParmErrorString(doc, MX_CSP_TLC, "ProfileName", AudioProfileActionStr, "Error");
												return ReturnString;
											}
											SendIntentToZVC = true;
										}
										catch (Exception e) {
			        						doc = XmlHelper.createCharErrorDoc(doc, MX_CSP_TLC, "Remove Profile Audio Error");
											ReturnString = XmlHelper.createParmErrorString(doc, MX_CSP_TLC, "ProfileName", AudioProfileActionStr, "Error");
											return ReturnString;										
										}										
								}
				
					        	// Only after a successful add or remove is the whole raw request
					        	// passed to the volume-control service.
					        	if (SendIntentToZVC) {	
					        		ZVCSendIntent(sRequest);
					        	}     
								
								// Separately from profile changes, a mute/vibrate state or
								// current-profile action is broadcast with the package name as the
								// intent action and the raw request as the xml extra.
								if ((MuteVibrateState != null) || (CurrentActiveProfileActionStr != null)) {
					        		Log.i(TAG, "Send out Intent");
									Intent i = new Intent(MX_ZVC_PKG);
									i.putExtra("xml", sRequest);
									MxAudioVolUICSPService.this.sendBroadcast(i);
									
								}
								
        					Log.i(TAG,"Return"+ xdRequest.toString());
							// On success the request is echoed back with its DSD version set to
							// this service's version.
							ReturnString = xdRequest.toString();
					    	}
						}
                        else {
                            String sError = XmlHelper.createCharErrorString(xdRequest, MX_CSP_TLC, "Input xml is wrong."); 
                            Log.e(TAG, "processXML: sError = " + sError);
                            XmlDoc xdResponse = new XmlDoc(sError);
                            xdResponse = XmlHelper.addOrChangeDSDVersion(xdResponse, MX_CSP_TLC, DSD_VERSION);
                            ReturnString = xdResponse.toString();
                        }
					} // else
				} // else
            } // else
	            
            return ReturnString;
        }
 
    };
 
    @Override
    public void onCreate() {
        super.onCreate();
    }
 
    @Override
    public IBinder onBind(Intent intent) {
        if(MXDebug.D) Log.d(TAG, "onBind: intent = " + intent);
 
        // Every bind returns the same binder object.
        return mCSPBinder;
    }
  
    /**
     * The caller's package name must equal the framework package; msError is set
     * only when it does not.
     */
    private boolean validateCaller() {
        // Only allow Mx Framework package to call this service
        int callingUid = Binder.getCallingUid();
        // getNameForUid gives null for an unknown uid, which fails the equality check below.
        String sCallerName = getPackageManager().getNameForUid(callingUid);
        if (MX_FRAMEWORK_PKG.equals(sCallerName)) {
          return true;  
        } 
        else {
            String [] saParm = new String[0];
            String [] saValue = new String[0];
            String [] saError = new String[0];
            // The message joins TAG and the caller name with no space between them.
            msError = XmlHelper.genReturnXMLString(null, "Permission Error", TAG + sCallerName + " is Unauthorized!", saParm, saValue, saError); 
            Log.e(TAG, "return sError=" + msError);
            return false;
        }
    
    }
    
    /**
     * A request with no DSD version passes. Otherwise versions compare as floats: "4.4" passes,
     * "5.0" fails, and "4.10" reads as 4.1 and passes.
     */
    private boolean validateDsd(XmlDoc xdRequest) {
        // Get the DSD version in request document
        String xmlDsdVersion = XmlHelper.getDSDVersion(xdRequest, MX_CSP_TLC);
        
        if(xmlDsdVersion != null){
            // Do the check
            if(!(Float.valueOf(xmlDsdVersion) <= Float.valueOf(DSD_VERSION))){
                msError = XmlHelper.createCharErrorString(xdRequest, MX_CSP_TLC, "The DSD version is higher than current supported DSD");
                Log.e(TAG, "processXmlRequest: sError = " + msError);
                return false;
            }
        }
        
        return true;
    }      
    
    /**
     * Starts the service by explicit component, with the whole request in the data extra.
     */
    private void ZVCSendIntent(String request){
        Intent intentZVC = new Intent();
        intentZVC.putExtra("data", request);
        intentZVC.setComponent( new ComponentName(MX_ZVC_PKG, MX_ZVC_SERVICE_CLS) );
        startService(intentZVC);
    }
    
    /**
     * Runs when the folder or the copied preset is missing. Folder setup, runner binding with up to two waits of
     * about one second each, and the preset copy are all attempted, and every exception is
     * swallowed.
     */
    private void checklocation() {
        // Setup runs when either the folder or this copy of the preset is missing.
        File presetFile = new File(folderPath, factoryPresetName + ".xml");
        try {
			File volctrlFolder = new File(folderPath);           
            if(!volctrlFolder.exists() || !presetFile.exists()) {
            	// The result of mkdirs is not checked, and chmod runs as a separate process whose
            	// exit is not awaited.
            	volctrlFolder.mkdirs();
            	Thread.sleep(50);
            	Runtime.getRuntime().exec("chmod 770 "+folderPath);
            	Thread.sleep(50);
                if (mhelperConnection == null) {
                    mhelperConnection = new ConnectToService(getApplicationContext());
                }
                mhelperConnection.bindProxyServices();
				// Each wait polls up to 10 times at 100 ms, about one second.
				int nTimeout =0;
				while (mhelperConnection.getCommandRunner() == null && nTimeout < 10) {
					Log.e(TAG, "Helperconnection is null");
					nTimeout++;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}                
                // A second bind and wait are tried only when the first wait ended with no runner.
                if (mhelperConnection.getCommandRunner() == null) {
                	mhelperConnection.bindProxyServices();
					nTimeout =0;
					while (mhelperConnection.getCommandRunner() == null && nTimeout < 10) {
						Log.e(TAG, "PHelperconnection is null");
						nTimeout++;
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
                }
                // May still be null here. setProperty then logs the null runner and runs nothing,
                // returning -1.
                mPrivilegedCommandRunner = (IPrivilegedCommandRunner) mhelperConnection.getCommandRunner();  
                PropertySetting ps = new PropertySetting(getApplicationContext(),mPrivilegedCommandRunner);
                if( null != ps ) {
                	// The command ends with a space because setProperty appends the path to it
                	// directly.
                	ps.setProperty("chown system:system ", folderPath);
                }
                InputStream in = null;
                OutputStream out = null;
                // Copies the preset from the system etc folder in 1 KB chunks. The loop ends when
                // read returns 0 or -1.
                try {
                	File sourceFile = new File(factoryPresetPath);
                	in = new FileInputStream(sourceFile + File.separator + factoryPresetName + ".xml");        
                	out = new FileOutputStream(volctrlFolder + File.separator + factoryPresetName +".xml");
                	byte[] buf = new byte[1024];
               		int len;
               		while ((len = in.read(buf)) > 0) {
                    	out.write(buf, 0, len);
                	}
            	}
               	finally {
                // Ensure that the files are closed, even if exception was thrown
                	in.close();
                	out.close();
            	}
            	Thread.sleep(50);
            	Runtime.getRuntime().exec("chmod 770 "+volctrlFolder + File.separator + factoryPresetName + ".xml");
            	Thread.sleep(50);
            	if (ps != null) {
            		ps.setProperty("chown system:system ", volctrlFolder + File.separator + factoryPresetName + ".xml");
            	}
            }
        } catch (Exception e) {
            // Deleting the copied preset makes the next request see it as missing and run the
            // whole setup again.
            presetFile.delete();
        }
    }
    
    /**
     * Overwrites any existing file of that name and returns true only after the write and close
     * succeed. Null data logs and returns false without touching the disk. The file is then made
     * readable and writable by all users.
     */
    private boolean WriteZVCFile(String filename, String data) {
        String fn = MX_ZVC_Folder + filename + ".xml";
        BufferedWriter writer = null;
		boolean ret = false;
        if (data == null) Log.e(TAG,"ZVC data is empty" + fn);
        else
        try {
        	if (!isInsideProfileFolder(new File(fn))) {
        		Log.e(TAG,"Error Write ZVC File" + fn);
        		return false;
        	}
        	writer = new BufferedWriter(new FileWriter(fn));
       		writer.write(data);
        	writer.close();
            //Change the permission of files
            (new File(fn)).setReadable(true,false);
            (new File(fn)).setWritable(true,false);
			ret = true;
        } catch(Exception e) {
            Log.e(TAG,"Error Write ZVC File" + fn);
            if (writer != null) {
                try { writer.close(); } catch (IOException ce) { }
            }
        }
        return ret;  
    }
    
    /**
     * Canonical paths resolve ".." and links before the prefix test. The separator is appended so
     * a sibling such as "/enterprise/usr/persist/audiovoluimgr2/x.xml" does not match
     * "/enterprise/usr/persist/audiovoluimgr". If a canonical path cannot be found, the file is
     * treated as outside the folder.
     */
    private static boolean isInsideProfileFolder(File file) {
        try {
            String base = new File(MX_ZVC_Folder).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(MXDebug.D) Log.d(TAG, "onDestroy: ");
    }
 
  }
