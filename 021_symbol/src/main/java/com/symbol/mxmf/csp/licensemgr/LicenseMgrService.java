/*
 * Runs an Android bound service that registers itself with the framework service named by
 * MX_FRAMEWORK_PKG, then answers that framework's XML requests to apply, remove and query
 * licenses. onCreate loads the registration XML from assets and copies the DSD asset to the path
 * that XML names. onStartCommand binds to the framework; the connection callback sets an ETV value
 * in the registration XML, sends it, unbinds and stops the service. Later calls come through the
 * binder stub, which checks the caller and the DSD version. It then routes characteristic queries
 * to processLicenseQuery and all other requests to processLicenseConfig, and answers parm queries
 * with processXMLRequest.
 */
package com.symbol.mxmf.csp.licensemgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.symbol.gll.data.Feature;
import com.symbol.gll.data.QueryFeatureResponse;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * License Manager CSP service.
 */
public class LicenseMgrService extends Service {
	private static final String TAG = "LicenseMgrService";
	/**
	 * Used as the characteristic type in every error document and as the element whose DSD version
	 * is read and written.
	 */
	public static final String DISPLAY_MGR_TLC = "LicenseMgr";

	/**
	 * Asset read in onCreate; its text is later sent to the framework, with the ETV parm replaced,
	 * as the registration request.
	 */
	private static final String REGISTER_CSP = "LicenseMgrRegistrationCSP.xml";
	/**
	 * Asset copied out to the path given by the DsdFile parm of the registration XML.
	 */
	private static final String CSP_DSD = "LicenseMgr.dsd";
	/**
	 * Highest DSD version accepted by validateDsd, compared as a float, and the version stamped
	 * into non-query replies.
	 */
	private static final String DSD_VERSION = "4.3";

    /**
     * Used both to build the explicit bind intent and as the only caller package that
     * validateCaller accepts, ignoring case.
     */
    private static final String MX_FRAMEWORK_PKG = "com.symbol.mxmf";
    private static final String MX_FRAMEWORK_SERVICE_CLS = "com.symbol.mxmf.MxFrameworkService";

  	/**
  	 * Passed to SymbolSecurityManager.getETV when registering; the returned string becomes the ETV
  	 * parm of the CspMgr characteristic.
  	 */
  	private static String smPrivKey = "EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC70D8958BC230DCD67FBD746825CB2D7C353EDA7D95EE644285A988142153C4F253879EB8C8FD4DCD97618058E39817168CC60912EB632257C8038AABBEE95A975CDECC948EA238E0647F8389F5B7A9791B2A3C006B1EE92E82C1DF5BE9897A953E47E634A61F4D541730D526E97FE5CB98FCA246EB36CC0D6BF78EE3AFB1A589230C59EEAD5183C871C1B829681EC9875BB17D15D8115C8B1D31EACE63F33AEB7921855C0D3C7FFD9B801C8FD39F0F6428C70D8A7B20C28F32EF69B6C1EA4C54DE5A22FA1BC4D3D6228BDD825BBAFA54C3FC0F4C25B83275745782E1CFD279B3771B3A2DB31458A160383796F83DE8D5A63C9F7C5AEC45C059A97261C5C6456BDEDFDDDCDDDE5EDDDCF0DD48657FDD5DF5EB52228B21256CF5C4B0B45D12AAC5BC259905DC3691EB985ED0E46501784C6AE6D4FD7427A27CC0D712ED6CB92A16F5124BF0956EB4E7D5D57CA1593FD833BE0DBD56E0DDEE764C881119102DA113179BB8B41474928BCE9F08725B8BCC61F8432A706218DACF12312C06EE413B894EEDFB2AD07DA026EFF4A9131C3824440B3BB868B5390FA12DB3428345E27C534E567233368A67DB04560F86B5CD1A49702429DCB3058C299940984534CDAB7791C5A56A6910D964FC9245C6DBA102D1263A5DF219C77A1D0660683EAE4012998CB56A65B67157B337D17E124BBBDAF01C67E57954597B78B371E416E7A9F093291EF353A7D5AB52EDDE5D5DDC3C777CA529A51F4C7887D5A047AB7C9FEEA7306E5C7453721FAC273EF627A91ED08C92225AC49397ACAC267C71547B592B06C71742D22C3D473322E740E8DBF19B41550ADEE4CA4539BD760C94325155E6997A4E7FA4861066BCDDF27B892891DC684C949FC839E2D2132E4B733ECA96A688008774A9CE3234044DA8724AAA79DE5D5DDC18DDDED253B6EB8CC16E2C9A5AEE0639DDD3F4B3531CB362D36BAAE1D3FD9C705BF8CA22C4C2CAFB1FB4844E8EC98B79BF9ECE70A014709E894877E3735A0FF6CEAD824CE65F7CE7198C9E1FE44F91463BB18B2CDA88FD912B8303FCA8E1BF9D5056F4574A0F037F65D6D21108068DDB7CB3ED0E3CA0D86EF0179FF73DD2E0F7DE5D5CA91BDFC9B0F2F0379EA11A2B83640EAA3B40EBA990F9CD9144A3E29092F8D04FAD95C4BCF15F1431139CF63E04493200E4CA961F338F2117DB7498F64F68BE421ACCE0C91450DA71C27A4445C33E5274D96499428D673EE1643ABFE4990469A1E459B3716EC002FCF2E77020233FCD68ADA80FC335774AD98CBF8B619B842D8DDE5D5DDC56DDF76D48142875E89CD5B142536CCCD132029572714CDCDE4C36B34FAB4A8D3F099987FFFCD725AF8019DC9D97997631A484F146726C47D8FA35B07136DC9883EB2F41C54ACF20DD6D1D8CEF9958C2118F330A0C413709E544DB9E4E497A519C7BDAB99E51B775478365506F4EDF2746666CC6D6A99B05F0EC2D066F874E5DDE5D5DDC5A5D35AA7F284CCC7F9472659BFCE9CB5F342CFB2B78324850BD05B1C7E3998683D727AD53AFB8AC4BCA9B9329C5416A47E568975AD7DF7E3EEB7DD7DC6B1B34A0E353EA03DF0C95FD4BBF0D594922FC4C0B74222F261DB828223977A61B3F38A007C3B2CC1B358F1AD21E5849655674D70D690D22BCFDAB0F97527E73566D63";
  	private static String smAlias = "MxFrameworkBuildin";

  	/**
  	 * Registration XML as loaded in onCreate, or null if the asset could not be read; the
  	 * connection callback builds the outgoing request from it.
  	 */
  	private String mRegisterCSPString = null;
  	/**
  	 * These three helpers are rebuilt on every call of processLicenseConfig or
  	 * processLicenseQuery, so nothing in them carries over from one request to the next.
  	 */
  	private XmlParsing xmlparsing = null;
    private ProcessLicense processlicense;
    private WriteXml writeXml;

	/**
	 * The order matters: the registration XML must be loaded first, because the DSD copy target
	 * comes from its DsdFile parm. Only the first inner characteristic under CspMgr, index 0, is
	 * consulted for that path.
	 */
	@Override
    public void onCreate() {
        super.onCreate();

        mRegisterCSPString = getXml(REGISTER_CSP);
  		String[] innerCharStrRegCsp = XmlHelper.getXmlStringForInnerCharacteristics(new XmlDoc(mRegisterCSPString), "CspMgr");
      	String sDsdFileNameWithPath = XmlHelper.getParmValue(new XmlDoc(innerCharStrRegCsp[0]), "DsdFile");
      	transferBytes(CSP_DSD, sDsdFileNameWithPath);
      	if (StartLicenseMgrService.DEBUG) Log.d(TAG, "onCreate = " + mRegisterCSPString);
    }

	 /**
	  * Trims each line and joins the lines with no separator, so "<a>\n  <b/>\n</a>" becomes
	  * "<a><b/></a>". Any exception, including a missing file, is printed and the method returns
	  * null. The reader and the stream are closed in the finally block on every path.
	  */
	 private String getLicenseXml(String filepath){
		  InputStream inputStream = null;
		 	  BufferedReader br = null;
			  try {
				inputStream = new FileInputStream(filepath);
		     	br = new BufferedReader(new InputStreamReader(inputStream));
			    String line;
			    StringBuilder sb=new StringBuilder();
			    while((line=br.readLine())!=null)
			    {
			    	sb.append(line.trim());
			    }
			    if (StartLicenseMgrService.DEBUG) Log.d(TAG, "getXml: >>>>>>>>>>>>>>>sb.toString() = "+sb.toString());
			    return sb.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
			try {
					if (br != null) {
						br.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
			 } catch (Exception e) {
					e.printStackTrace();
				}
			 }
			  return null;
			}

   /**
    * Reads an asset the same way as getLicenseXml: each line is trimmed and joined with no
    * separator. Returns null if the asset cannot be opened or read.
    */
   private String getXml(String filename) {
	    	try {
		    	BufferedReader br=new BufferedReader(new InputStreamReader(getAssets().open(filename)));
			    String line;
			    StringBuilder sb=new StringBuilder();
			    while((line=br.readLine())!=null)
			    {
			    	sb.append(line.trim());
			    }
			    br.close();
			    if (StartLicenseMgrService.DEBUG) Log.d(TAG, "getXml: >>>>>>>>>>>>>>>sb.toString() = "+sb.toString());
			    return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	return null;
    	}

    /**
     * Every client gets the same stub instance, so all framework calls end up in its
     * executeWithParams.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mLicenceMgrCSPBinder;
    }

    /**
	 * IO utility
	 */
	public void transferBytes(String inputFileName, String sOutputfileName) {
		// Copies an asset to a file path in 1024-byte chunks, then runs a shell chmod 777 on the
		// output path. If either name is null, nothing happens. Exceptions are printed and
		// swallowed, and the output stream is closed in the finally block.
		InputStream in = null;
		OutputStream out = null;
		try {
			if (inputFileName != null && sOutputfileName != null) {
				in = getAssets().open(inputFileName);
				if (sOutputfileName != null) {
					out = new FileOutputStream(sOutputfileName);

					byte[] buffer = new byte[1024];
					int read;

					// The loop stops when read returns 0 or -1.
					while((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
					in.close();
					Runtime.getRuntime().exec("chmod 777 " + sOutputfileName);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	private ServiceConnection mAidlMxFrameworkServiceConnection = new ServiceConnection(){
        // The connection is used for one round only: register, then unbind and stop the service.
        // Each onStartCommand therefore causes at most one registration.
        @Override
       public void onServiceConnected(ComponentName className,
              IBinder service) {
       	mMxFrameworkService = MxFrameworkServiceStub.asInterface(service);
       	if (mMxFrameworkService != null) {
	       	if (StartLicenseMgrService.DEBUG) Log.d(TAG, "onServiceConnected: Mx framework service is connected");
	       	String returnValueFromFramework = null;
	       	try {
				XmlDoc xdRegisterCSPString = new XmlDoc(mRegisterCSPString);
				SymbolSecurityManager sm = new SymbolSecurityManager();
				String sETV = sm.getETV(smPrivKey);

				// The ETV parm under CspMgr is replaced with the value getETV derives from
				// smPrivKey before the document is sent.
				XmlDoc xdETV = XmlHelper.changeParmValue(xdRegisterCSPString, "CspMgr", "ETV", sETV);
				String sNewRegisterCSPString = xdETV.toString();
				if (sNewRegisterCSPString != null) {
					returnValueFromFramework = mMxFrameworkService.executeWithParams(sNewRegisterCSPString, null);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
        	if (StartLicenseMgrService.DEBUG) Log.d(TAG, "onServiceConnected: received Mx framework response: returnValueFromFramework="+returnValueFromFramework);
        	// Unbinding and stopSelf run even after a RemoteException, so a failed registration is
        	// not retried within this start.
        	unbindService(mAidlMxFrameworkServiceConnection);
   			if (StartLicenseMgrService.DEBUG) Log.d(TAG, "onServiceConnected: unbindService");
	    	stopSelf();
	       	if (StartLicenseMgrService.DEBUG) Log.d(TAG, "onServiceConnected: stopSelf");
   		}
        }

        // Clears the proxy so no call goes through a disconnected binder.
        @Override
       public void onServiceDisconnected(ComponentName className) {
       	mMxFrameworkService = null;
       	if (StartLicenseMgrService.DEBUG) Log.d(TAG, "onServiceDisconnected");
        }
	};

	/**
	 * BIND_AUTO_CREATE starts the framework service if it is not running. If binding fails, this
	 * is only logged, and since stopSelf is only called from onServiceConnected, the service keeps
	 * running.
	 */
	private void bindAidlMxFrameworkService() {
		Intent bindServiceIntent = new Intent();
		bindServiceIntent.setComponent(new ComponentName(MX_FRAMEWORK_PKG, MX_FRAMEWORK_SERVICE_CLS));
		boolean bBind = bindService(bindServiceIntent, mAidlMxFrameworkServiceConnection, Context.BIND_AUTO_CREATE);
   		if (bBind) {
      		if (StartLicenseMgrService.DEBUG) Log.d(TAG, "bindAidlMxFrameworkService:  bindServiceIntent="+bindServiceIntent);
   		} else {
	      	if (StartLicenseMgrService.DEBUG) Log.e(TAG, "bindAidlMxFrameworkService: bBind="+bBind);
   		}
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it. Each start
     * command begins a fresh bind and registration.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       	if (StartLicenseMgrService.DEBUG) Log.d(TAG, "onStartCommand: flags="+flags+" startId="+startId+" intent="+intent);
        bindAidlMxFrameworkService();
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected.
     */
    private IMxFrameworkService2 mMxFrameworkService;

    private final MxFrameworkServiceStub mLicenceMgrCSPBinder = new MxFrameworkServiceStub() {

		// Delegates to executeWithParams with an empty extras map.
		@Override
		public String processXml(String request) {
			      	if (StartLicenseMgrService.DEBUG) Log.i(TAG, "processXML: received Mx framework request: sRequest="+request);
			String sResult = executeWithParams(request, new HashMap<String, String>());
			return sResult;
		}

		// Checks run in order: caller package first, then DSD version, then routing. An
		// unauthorized caller gets an error document without a DSD version. A DSD failure skips
		// processing but is still stamped with DSD_VERSION. A characteristic query returns the
		// query writer's string directly, with no stamp. A processing exception yields an error
		// document whose text ends in DSD_VERSION.
		@Override
		public String executeWithParams(String sRequest, Map mapExtra) {
       			if (StartLicenseMgrService.DEBUG) Log.i(TAG, "processXmlRequest: incoming Mx framework request: Request="+sRequest);
			XmlDoc xmlRequestDoc = new XmlDoc(sRequest);
			String sReturn = null;
			// The reply defaults to the request itself, so a config request without a parm query
			// is echoed back with the DSD version added.
			XmlDoc xmlRetResultData = xmlRequestDoc;
			if (!validateCaller()) {
				sReturn = XmlHelper.createCharErrorDoc(xmlRequestDoc, DISPLAY_MGR_TLC,
						"Caller is Unauthorized").toString();
			} else {
				// validateDsd runs outside the try block, so a NumberFormatException from a
				// non-numeric version propagates out of this method.
				if (!validateDsd(xmlRequestDoc)) {
					xmlRetResultData = XmlHelper.createCharErrorDoc(xmlRequestDoc, DISPLAY_MGR_TLC,
							"The DSD version is higher than current supported DSD "+DSD_VERSION);

				} else {
					try {
						if (StartLicenseMgrService.DEBUG) Log.d(TAG, "sRequest : " +sRequest + "\n \n");
					    if (sRequest != null && !sRequest.isEmpty()) {
					    	 // Routing is a case-insensitive substring test on the raw request
					    	 // text, not on the parsed element names.
					    	 if (sRequest.toLowerCase().contains("characteristic-query")) {
					    		 sReturn = processLicenseQuery(sRequest);
					    		 if(StartLicenseMgrService.DEBUG) Log.i(TAG, "result from process xml ::"+sReturn);
					    		 return sReturn;
					    	 } else {
					    	 		// The config is applied before the parm-query test, so a
					    	 		// request holding both is applied and also answered.
					    	 		processLicenseConfig(sRequest);
					    	 	if (sRequest.toLowerCase().contains("parm-query")) {
					    	 		xmlRetResultData = processXMLRequest(new XmlDoc(sRequest));
					    	 	}
					    	}
					    }
					}  catch(Exception ex) {
						ex.printStackTrace();
						xmlRetResultData = XmlHelper.createCharErrorDoc(xmlRequestDoc, DISPLAY_MGR_TLC,
								"The Error in LicenseConfig file processing "+DSD_VERSION);
					}
				}
				sReturn = XmlHelper.addOrChangeDSDVersion(xmlRetResultData, DISPLAY_MGR_TLC, DSD_VERSION).toString();
				if(StartLicenseMgrService.DEBUG) Log.i(TAG, "result from process xml ::"+sReturn);
			}
			return sReturn;
		}
	};

    /**
     * A request without a DSD version passes. Otherwise both strings are parsed as floats.
     */
    private boolean validateDsd(XmlDoc xmlRequestDoc) {
    	boolean bValidate = false;
    	String xmlDsdVersion = XmlHelper.getDSDVersion(xmlRequestDoc, DISPLAY_MGR_TLC);
    	if (xmlDsdVersion == null) {
    		bValidate = true;
    	} else {
    		// Validate DSD versions
    		Float xmlVersion = Float.valueOf(xmlDsdVersion);
    		Float tlcVersion = Float.valueOf(DSD_VERSION);
    		// For example, "4.3" and "4.30" both parse to 4.3 and pass, "4.10" parses to 4.1 and
    		// passes, and "5.0" fails.
    		if (xmlVersion <= tlcVersion) {
    			bValidate = true;
    		}
    	}
    	return bValidate;
    }

    /**
     * Binder.getCallingUid reports the remote caller only while an incoming transaction is being
     * handled, so this must run inside executeWithParams. The UID is mapped to a package name and
     * compared with MX_FRAMEWORK_PKG.
     */
    private boolean validateCaller() {
    	boolean bValid = false;
    	int callingUid = Binder.getCallingUid();
    	String packageNameFromUid = getPackageManager().getNameForUid(callingUid);
    	if(packageNameFromUid.equalsIgnoreCase(MX_FRAMEWORK_PKG)) {
    		bValid = true;
    	}
    	return bValid;
    }


    /**
     * Handles two actions, "apply" and "remove". The outcomes of apply and remove are only logged;
     * nothing is returned to executeWithParams, which replies based on the request alone. For the
     * feature-name parms, the literal string "null" means no constraint.
     */
    private void processLicenseConfig(String sXml) {

    	if (StartLicenseMgrService.DEBUG) Log.d(TAG, "######## Process LicenseConfig " + sXml);
    	this.xmlparsing = new XmlParsing(sXml);

    	this.processlicense = new ProcessLicense();
    	String action = xmlparsing.licenseAction();
        if(action.equals("apply")) {
        	String method = xmlparsing.licenseMethod();
        	if(method.equals("embed")) {
        		String sbase64blob = xmlparsing.licenseBlob();
             	// Embedded blobs are Base64 text; decodeLicense turns them into the license string
             	// that is then checked and applied.
             	String sdecodedblob = decodeLicense(sbase64blob);
             	String verifymethod = xmlparsing.verifyMethod();
        	String standardfeaturename = null;
        	String customfeaturename = null;
            String featurename = null;
        	boolean verifyfeature = true;
            // A verify method other than "1" or "2" skips the name check, and the blob is applied
            // unchecked.
            if((verifymethod.equals("1") || verifymethod.equals("2")) && sdecodedblob !=null) {
            	QueryFeatureResponse featureList = this.processlicense.pRetrieveFeatures(sdecodedblob);
            	if(featureList != null) {
            		// Only the first feature in the blob is compared with the requested names.
            		Feature feature = featureList.getListFeature().get(0);
            		featurename = feature.getFeatureName();

            		standardfeaturename = xmlparsing.verifyStandardFeatureName();
            		customfeaturename = xmlparsing.customFeatureName();
                    if (StartLicenseMgrService.DEBUG) Log.d(TAG, "StandardFeature Name = " + standardfeaturename + "  featureName = " + featurename);
                    if (StartLicenseMgrService.DEBUG) Log.d(TAG, "customfeaturename = " + customfeaturename + "  featureName = " + featurename);

                    // The standard name is checked first, and the custom name only if the standard
                    // one passes. For example, standard "null", custom "FeatX" and blob feature
                    // "FeatX" applies the blob; blob feature "FeatY" fails the custom check and
                    // nothing is applied.
                    if(!standardfeaturename.equals("null") && !standardfeaturename.equals(featurename)) {
                    	verifyfeature = false;
                    	Log.e(TAG, "standardfeaturename is not equal");
                    } else {
                    	if(!customfeaturename.equals("null") && !customfeaturename.equals(featurename)) {
                    		verifyfeature = false;
                    		Log.e(TAG, "customfeaturename is not equal");
                    	}
                    }
            	}
            }

            // verifyfeature is also still true when pRetrieveFeatures returned null, so such a
            // blob is still passed to pApplyLicense.
            if(verifyfeature) {
                if (StartLicenseMgrService.DEBUG) Log.d(TAG, " Trying to apply this blob : " + sdecodedblob);
        	boolean applicense = this.processlicense.pApplyLicense(sdecodedblob);
                if (StartLicenseMgrService.DEBUG) Log.d(TAG, "applylicense = " + applicense);
            } else {
            	Log.e(TAG, "Feature name invalid");
            }

        	} else if(method.equals("reference")) {
        		// Reference mode always compares the names, whatever the verify method, and
        		// applies only when features were retrieved and both checks pass.
        		String path = xmlparsing.licensePathAndFileName();
        		String rdecodedblob = getLicenseXml(path);
        		// An unreadable file makes getLicenseXml return null, and nothing is applied.
        		if(rdecodedblob != null) {
        			QueryFeatureResponse feature_List = this.processlicense.pRetrieveFeatures(rdecodedblob);

        			if(feature_List !=null) {
        				Feature rfeature = feature_List.getListFeature().get(0);
                		String rfeaturename = rfeature.getFeatureName();

                		String rstandardfeaturename = xmlparsing.verifyStandardFeatureName();
                		String rcustomfeaturename = xmlparsing.customFeatureName();
                        if (StartLicenseMgrService.DEBUG) Log.d(TAG, "StandardFeature Name = " + rstandardfeaturename + "  featureName = " + rfeature);
                        if (StartLicenseMgrService.DEBUG) Log.d(TAG, "customfeaturename = " + rcustomfeaturename + "  featureName = " + rfeature);

                        if(!rstandardfeaturename.equals("null") && !rstandardfeaturename.equals(rfeaturename)) {
                        	Log.e(TAG, "ref standardfeaturename is not equal");
                        } else {
                        	if(!rcustomfeaturename.equals("null") && !rcustomfeaturename.equals(rfeaturename)) {
                        		Log.e(TAG, "ref customfeaturename is not equal");
                        	} else {
                             	boolean applicense = processlicense.pApplyLicense(rdecodedblob);
                                if (StartLicenseMgrService.DEBUG) Log.d(TAG, "applylicense --> reference = " + applicense);
                        	}
                        }
        			}
        		}
        	}

        } else if (action.equals("remove")){
        	String qStandardfeaturename = xmlparsing.selectStandardFeatureName();
        	String qCustomfeaturename = xmlparsing.selectCustomFeatureName();

        	// An empty string and "null" both count as absent. The standard name takes precedence;
        	// the custom name is used only when the standard one is absent.
        	if(qStandardfeaturename.isEmpty() || qStandardfeaturename.equals("null")) {
        		if(qCustomfeaturename.isEmpty() || qCustomfeaturename.equals("null")) {
        			Log.e(TAG, " Feature to remove not found in the incoming XML");
        		} else {
                    if (StartLicenseMgrService.DEBUG) Log.d(TAG, "Trying to remove Customfeaturename = " + qCustomfeaturename);
        			boolean remlicense = this.processlicense.pRemoveLicense(qCustomfeaturename);
                    if (StartLicenseMgrService.DEBUG) Log.d(TAG, "removelicense = " + remlicense);
        		}
        	} else {
        	if (StartLicenseMgrService.DEBUG) Log.d(TAG, "Trying to remove Standardfeaturename = " + qStandardfeaturename);
        		boolean remlicense = this.processlicense.pRemoveLicense(qStandardfeaturename);
        		if (StartLicenseMgrService.DEBUG) Log.d(TAG, "removelicense = " + remlicense);
        	}

        }  else {
        	Log.e(TAG, "Invalid license action");
        }
    }

    /**
     * Answers two query kinds. "LicenseMgr" lists every installed feature; "ExistingLicense"
     * reports one custom feature by name. The return value can be null: when neither kind matches,
     * when the all-features list is empty, or when the single feature is licensed but its read
     * fails or finds no entry. executeWithParams returns that null to the caller as is.
     */
    private String processLicenseQuery(String qxml) {

    	this.xmlparsing = new XmlParsing(qxml);
    	this.writeXml = new WriteXml();
    	this.processlicense = new ProcessLicense();
    	String qWriteStr = null;


    	if (StartLicenseMgrService.DEBUG) Log.d(TAG, "######## Process query ");
        String queryValue = this.xmlparsing.queryLicenseMgr();

        if(queryValue.equals("LicenseMgr")) { //Get Features Installed

        	List<String> feature = new ArrayList<String>();
        	List<String> companyName = new ArrayList<String>();
        	List<String> licensetype = new ArrayList<String>();

        	QueryFeatureResponse qfeatureList = null;
			try {
				// If reading the main license throws, qfeatureList stays null, and the reply
				// becomes the not-licensed document.
				qfeatureList = this.processlicense.pReadMainLicense();
			} catch (Exception e) {
				if (StartLicenseMgrService.DEBUG) Log.d(TAG, e.getMessage());
			}

        	if(qfeatureList != null) {
        		 // Fills three parallel lists so that index i refers to the same feature in each;
        		 // they are passed in company, type, feature order.
        		 for(int i=0;i< qfeatureList.getListFeature().size();i++){
                 	 feature.add(qfeatureList.getListFeature().get(i).getFeatureName()); //add names to list
                 	 companyName.add(qfeatureList.getListFeature().get(i).getCompanyName());
                 	 licensetype.add(qfeatureList.getListFeature().get(i).getDeviceIdType());
                 }
        		if (StartLicenseMgrService.DEBUG) Log.d(TAG, "Featurename = " + feature +"Companyname = " + companyName + "  licenseType = " + licensetype);

                    if(!feature.isEmpty() && !companyName.isEmpty() && !licensetype.isEmpty())
        		qWriteStr = this.writeXml.wLicenseInstalled(companyName, licensetype, feature); //call to write xml
         } else {
        	 // write the error as no license is available
        	 if (StartLicenseMgrService.DEBUG) Log.d(TAG, "ProcesssLicenseQuery All - wFeatnotLicenseexit");
        	 qWriteStr = this.writeXml.wFeatureNotLicensed();
         }
      } else if (this.xmlparsing.queryExistingLicense().equals("ExistingLicense")) { //Check feature Installed

    	  String selectcustomfeatureName = this.xmlparsing.selectCustomFeatureName();
    	  if (StartLicenseMgrService.DEBUG) Log.d(TAG, "ProcesssLicenseQuery ExistingLicense - Enter  for selectcustomfeatureName : "+ selectcustomfeatureName);
    	    // The full license is read only after pIsLicensed confirms the feature, to copy its
    	    // company and device ID type into the reply.
    	    boolean query = this.processlicense.pIsLicensed(selectcustomfeatureName);

        	if(query){

        		String featurename = null;
        		String companyName = null;
                String licensetype = null;

        		QueryFeatureResponse qfeatureList = null;
    			try {
    				qfeatureList = this.processlicense.pReadMainLicense();
    			} catch (Exception e) {
    				if (StartLicenseMgrService.DEBUG) Log.d(TAG, e.getMessage());
    				return null;
    			}

            	if(qfeatureList != null) {
            		 // When several entries have the same name, the last one wins, because later
            		 // matches overwrite earlier ones.
            		 for(int i=0;i< qfeatureList.getListFeature().size();i++){
            			 String Featurename1 = qfeatureList.getListFeature().get(i).getFeatureName();
            			 if(Featurename1.equals(selectcustomfeatureName)) { //add names to list
            				 featurename =  qfeatureList.getListFeature().get(i).getFeatureName();
            				 companyName = qfeatureList.getListFeature().get(i).getCompanyName();
                             licensetype =  qfeatureList.getListFeature().get(i).getDeviceIdType();
            			 }
                     }

            		if(featurename != null && companyName != null && licensetype != null) {
               		 if (StartLicenseMgrService.DEBUG) Log.d(TAG, "Featurename = " + featurename +"Companyname = " + companyName + "  licenseType = " + licensetype);

            		   qWriteStr = writeXml.wFeatureLicensed(companyName, licensetype, featurename); //call to write xml
            		}
            	 }
        	  } else {

        		//write the error to say requested license not available
        		  if (StartLicenseMgrService.DEBUG) Log.d(TAG, "ProcesssLicenseQuery ExistingLicense wFeatureNotLicensed - Exit ");
        		qWriteStr = this.writeXml.wFeatureNotLicensed();
        	  }
  	  } else  {
    		//write log error for invalid query
    		  if (StartLicenseMgrService.DEBUG) Log.d(TAG, "Invalid queryValue");
    	  }
     return qWriteStr;
   }


    /**
     * If the first characteristic type is not LicenseMgr (ignoring case), the whole document is
     * replaced by a query error with Reason "Not Found". Otherwise each parm query is answered in
     * place, each step working on the document returned by the previous one. For example, queries
     * "Version" and "Foo" give the package's versionName for Version, and "unsupported" plus a
     * parm error for Foo.
     */
    private XmlDoc processXMLRequest(XmlDoc doc) {
        String [] qParmArray;
        String [] retValueArray;

        String [] returnKeyNameArray = new String[1];
        String [] returnValueArray = new String[1];
        String [] returnerror = new String[1];

        String [] characteristicTypes = XmlHelper.getCharacteristicTypes(doc);
        if (!characteristicTypes[0].equalsIgnoreCase("LicenseMgr")) {
            returnKeyNameArray[0]="Reason";
            returnValueArray[0]="Not Found";
            returnerror[0] = "Characteristic Types is not LicenseMgr";
            doc = XmlHelper.genReturnXMLDoc(null, "LicenseMgr", "Query Error", returnKeyNameArray, returnValueArray, returnerror);
        } else {
            qParmArray = XmlHelper.getParmQueryTypes(doc, "LicenseMgr");

            if(qParmArray != null && qParmArray.length > 0) {

                    for(int i=0; i<qParmArray.length; i++) {
                            if (qParmArray[i].equalsIgnoreCase("Version")) {
                        	// Kept as "Unknown" if the package info lookup throws.
                        	String sVersion = "Unknown";
                                try {
                                    sVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                retValueArray = new String[] { sVersion };
                                doc = XmlHelper.convertParmQueriesDoc(doc, new String[] {qParmArray[i]}, retValueArray);
                            } else {
                                retValueArray = new String[] { "unsupported" };
                                doc = XmlHelper.convertParmQueriesDoc(doc, new String[] {qParmArray[i]}, retValueArray);
                                doc = XmlHelper.createParmErrorDoc(doc, DISPLAY_MGR_TLC, qParmArray[i], null, "Unsupported parm");
                            }
                    }
            }
        }

        return doc;
    }
/**
 * Decodes the Base64 input with NO_PADDING, then builds a UTF-8 string from the bytes.
 * Base64.decode sits outside the try, so bad input throws IllegalArgumentException into the
 * caller's handler in executeWithParams, which answers with an error document.
 */
private String decodeLicense(String base64) {
	byte[] data = null;
	String text = null;
	data = Base64.decode(base64, Base64.NO_PADDING);
	try {
		text = new String(data, "UTF-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	} catch (Exception e) {
		e.printStackTrace();
	}

	return text;
}

}
