/*
 * Handles ComponentMgr characteristic XML for the MX framework. onCreate reads RegisterCSP.xml
 * from the assets and copies ComponentMgr.dsd to the DsdFile path that file names, and
 * onStartCommand binds the framework service. processCharacteristics passes each parm, and then
 * each query, to a new ComponentMgrCharacteristic and builds the reply from the handler's status
 * strings. The addon manager and reporting service are held in static fields that
 * bindAddonServices, waitForServices, getMxVersion and unbindAddonService all consult.
 */
package com.symbol.mxmf.csp.componentmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.ISystemInformationReporting;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class MxComponentMgrCSPService extends Service {

	/**
	 * Static, so it is shared by every instance. processCharacteristics passes it to each new
	 * handler, and unbindAddonService checks it for null.
	 */
	static IMxAddonServiceManager addonService;
	static String payloadHex;
	/**
	 * bindAddonServices binds the reporting connection only while this is null, and getMxVersion
	 * and waitForServices read it.
	 */
	static ISystemInformationReporting reportingService = null;
	String registerXml = null; // initialized in function onCreate

	/**
	 * Gates all debug logging here and in StartComponentMgrCSPService; it defaults to false.
	 */
	public static Boolean debugEnabled = false;

	private final static String LOG_TAG = "MxComponentMgrCSPService";
	/**
	 * The lowest Android version on which the ComponentMgr characteristic is supported.
	 */
	static int minSdk = Build.VERSION_CODES.KITKAT;
	
	/**
	 * Replaced by a new handler on each ComponentMgr request, and read through getStatus after
	 * each call.
	 */
	private ComponentMgrCharacteristic commandHandler;

	// handle to the MX framework service
	IMxFrameworkService2 frameworkService;

	// the reporting service proxy
	private ISystemInformationReporting reportingProxy = null;
	
	/**
	 * Passed to bindService in bindFrameworkService, with this service given to its constructor.
	 */
	ServiceConnection frameworkConnection = new MxFrameworkConnection(this);

	/**
	 * Returned by every onBind call, so all clients share this one instance.
	 */
	private final MxFrameworkServiceStub binder = new ComponentMgrXmlHandler(this);
	
	/**
	 * Used for both the bind and the unbind of the addon manager, because unbindService needs the
	 * same connection object that was bound.
	 */
	private ServiceConnection addonConnection = new AddonServiceConnection(this);
	private ServiceConnection reportingConnection = new ProxyFrameworkConnection(this);

	/**
	 * Reads an asset line by line, trims each line and joins the lines with no separator, so "<a>"
	 * followed by "  <b/>" becomes "<a><b/>". Any exception is printed and null is returned.
	 */
	private String readAssetText(String assetName) {
		String result = null;
		BufferedReader readerXml = null;
		try {
			StringBuilder sb = null;
			readerXml = new BufferedReader(new InputStreamReader(getAssets().open(assetName)));
			sb = new StringBuilder();
			String line;

			while ((line = readerXml.readLine()) != null) {
				// Trimming removes indentation, and it also merges text that was split across
				// lines with no space between the parts.
				sb.append(line.trim());
			}
			readerXml.close();

			if (debugEnabled)
				Log.d(LOG_TAG, "getXml: >> sb.toString() = " + sb.toString());

			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/***
	 * function to check if xml data used for registration is legacy it is
	 * identified by a missing ComponentMgr version or a version of at most 4.4
	 * 
	 * @param xml
	 *            -- registration xml
	 * @return -> true legacy xml
	 */
	final boolean isLegacyVersion(String xml) {
		boolean isLegacy = false;
		XmlDocument doc = new XmlDocument(xml);
		String version = XmlUtil.getText(doc, "ComponentMgr");

		// Compares the values as floats. For example, "4.4" and "4.0" are legacy and "5.0" is not.
		// A missing ComponentMgr text gives null, which also counts as legacy.
		if( version == null || Float.valueOf(version) <= Float.valueOf("4.4") )
			isLegacy = true;
	
		return isLegacy;
	}
	
	/**
	 * Returns the reply XML for one request. If the first characteristic is not ComponentMgr, the
	 * reply is an error characteristic. Otherwise parms are processed first, in document order,
	 * and then queries, with each query token replaced by that query's status. A RESULT_STOP from
	 * either stage returns the handler's status at once.
	 */
	final String processCharacteristics(String inXml) { 
		String outXml = inXml;

		// These one-element arrays feed createElement with the single Reason parm of the error
		// reply.
		String names[] = new String[1];
		String values[] = new String[1];
		String types[] = new String[1];
		String charTypes[];
    	String queryValues[] = null;
    	String params[];
    	String queries[];

		//process characteristic 
		

		XmlDocument document = new XmlDocument(inXml);
		//get the characteristic type
		charTypes = XmlUtil.getAllNames(document);
		//process only if the characteristic is Component Mgr
		if( !charTypes[0].equalsIgnoreCase( "ComponentMgr" ) ) {
			// The error reply is a new ComponentMgr element carrying the error text and a Reason
			// parm; it does not echo the input.
			names[0] = "Reason"; 
			values[0] = "Not Found";
			types[0] = "Characteristic Types is not Component Mgr"; 
			outXml = XmlUtil.createElement(null, "ComponentMgr", "Characteristic Error", names, values, types).toXml(false);
		} else {
			if(debugEnabled)Log.d(LOG_TAG, "Type is " + charTypes[0] );
			
			// A fresh handler per request keeps its status and its names and values lists from
			// carrying over from an earlier request.
			commandHandler = new ComponentMgrCharacteristic( this, addonService );
			
			// Lists only the parm children of the first characteristic whose type matches
			// ComponentMgr, ignoring case.
			params = XmlUtil.getParameters(document, "ComponentMgr");
			for( int i=0; i < params.length; i++ ) {
				if(debugEnabled) Log.d(LOG_TAG, "param Type is " + params[i] );
				int result = ComponentCommand.RESULT_NONE;
				try {
					// The name and value are trimmed before dispatch. If getAttribute returns
					// null, the trim throws, the catch below handles it, and that parm is skipped.
					result = commandHandler.processParam(params[i].trim(), XmlUtil.getAttribute(document, "ComponentMgr", params[i]).trim(), document);
					// RESULT_RETRY makes the handler's status the working document. The loop still
					// walks the original params array, but later value lookups and the query stage
					// read the new document.
					if( ComponentMgrCharacteristic.RESULT_RETRY == result ) {
						outXml = commandHandler.getStatus();
						document = new XmlDocument(outXml);
					} else if (ComponentMgrCharacteristic.RESULT_STOP == result ) {
						outXml = commandHandler.getStatus();
						// Unbinds before the early return, just as the normal path does at the
						// end.
						unbindAddonService();
						return outXml;
					}
				} catch( Exception e ) {
					if (debugEnabled)Log.d(LOG_TAG, "param Type Exception "+e.getMessage());	
					e.printStackTrace();
				}
			}
	
			// Query names come from the current document, which may be a RETRY replacement.
			queries = XmlUtil.getAttributeNames(document, "ComponentMgr");
			if(debugEnabled)Log.d(LOG_TAG, "param Query length"+queries.length );	
			// With zero queries, queryValues stays null, so the replacement below is skipped and
			// outXml keeps its earlier value.
			if( queries.length > 0 )
				queryValues = new String[queries.length];
			
			if( queries != null ) {
				for( int i=0; i < queries.length; i++ ) {
					int result = ComponentCommand.RESULT_NONE;
					if(debugEnabled)Log.d(LOG_TAG, "param Query is " + queries[i] );
				
					try {
						result = commandHandler.processQuery(queries[i].trim(), document);
						if( ComponentCommand.RESULT_STOP == result ) {
							outXml = commandHandler.getStatus();
							// Like the stop path for parameters, this early return unbinds the
							// addon service first.
							unbindAddonService();
							return outXml;
						} else { 
							// Stores each status at index i, so queries and queryValues stay
							// aligned. A query that throws leaves its slot null.
							queryValues[i] = commandHandler.getStatus();
						}
					} catch( Exception e ) {
						if (debugEnabled)Log.d(LOG_TAG, "param query Exception "+e.getMessage());	
					}
				}
				
				// The result becomes the reply. XmlUtil.replaceTokens returns null for an invalid
				// document or when the editor throws.
				if( queryValues != null && queryValues.length > 0 )
					outXml = XmlUtil.replaceTokens( document, queries, queryValues );
			}
		
			// A normal finish also unbinds the addon service.
			unbindAddonService();
		}

		return outXml;
	}

    /**
     * Binds by explicit component name with BIND_AUTO_CREATE. A false result from bindService is
     * only logged (when debugEnabled), and nothing is retried.
     */
    private void bindFrameworkService() {
        String serviceClass = "com.symbol.mxmf.MxFrameworkService";
        Intent bindServiceIntent = new Intent();
        bindServiceIntent.setComponent(new ComponentName("com.symbol.mxmf", serviceClass));
        boolean bBind = bindService(bindServiceIntent, frameworkConnection, BIND_AUTO_CREATE);

        if (bBind) {
            if (debugEnabled)Log.d(LOG_TAG, "bindAidlMxFrameworkService:  bindServiceIntent=" + bindServiceIntent);
        } else if (debugEnabled) {
            Log.e(LOG_TAG, "bindAidlMxFrameworkService: bBind=" + bBind);
        }
    }
    
	/**
	 * Maps the Binder calling UID to a package name and accepts only com.symbol.mxmf. It is
	 * meaningful only while handling an incoming binder call; outside one, Binder reports this
	 * process's own UID.
	 */
	final boolean isCallerFramework() {
		boolean result = false;
		
		//verify the calling package
        int callingUid = Binder.getCallingUid();
        // getNameForUid can return null for an unknown uid, which is refused below.
        String callingPackage = getPackageManager().getNameForUid(callingUid);
        
        if( "com.symbol.mxmf".equals( callingPackage ) ) 
        	result = true;
        else
        	result = false;

		return result;
	}
	
	/**
	 * Binds the addon manager and, if reportingService is null, also the reporting service, each
	 * through an intent made explicit by toExplicitIntent. The result is true only when every
	 * attempted bind returned true. A caught exception keeps the value set by the binds before it.
	 */
	final boolean bindAddonServices() {
		boolean result = false;
		
		try {

			Intent intent = toExplicitIntent( new Intent( "com.symbol.osx.proxyframework.IMxAddonServiceManager" ) );
			result = bindService(intent, addonConnection, BIND_AUTO_CREATE);
			if( reportingService == null ) {
				intent = toExplicitIntent( new Intent( ISystemInformationReporting.class.getName()) );
				// The &= keeps true only if this bind succeeds as well as the addon bind.
				result &= bindService(intent, reportingConnection, BIND_AUTO_CREATE );			
			}

		} catch( SecurityException e) {
			e.printStackTrace();
		} catch( IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Sets the package and class of the service the package manager resolves for the action. With
	 * no match, the intent is returned unchanged and is still implicit.
	 */
	private Intent toExplicitIntent(Intent intent) {
		ResolveInfo info = getPackageManager().resolveService(intent, 0);
		if (info != null && info.serviceInfo != null)
			intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
		return intent;
	}
	
	/**
	 * Unbinds only while addonService is non-null; the field itself is not cleared here.
	 */
	private void unbindAddonService() {
		if( addonService != null ) {
			unbindService( addonConnection );
		}
	}

	/**
	 * Returns the first three characters of the third '_'-separated part of the reporting
	 * service's version string. For example, "A_B_7.2.1" splits into parts[2] = "7.2.1", which
	 * gives "7.2". A RemoteException is printed and leaves version null.
	 */
	final String getMxVersion() {
		String mxVersion = null;
		String version = null;
		
		try {
			if (debugEnabled) Log.d(LOG_TAG, "system reporting :" + MxComponentMgrCSPService.reportingService);
			if(MxComponentMgrCSPService.reportingService != null) {
				version = MxComponentMgrCSPService.reportingService.getMXVersionInfo();
			}
			if( debugEnabled )
			Log.d( LOG_TAG, "Version:"+version );
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		
		// Expects at least three '_'-separated parts, with the third part at least three
		// characters long. A null version, for example when reporting is unbound, returns null.
		if (version == null)
			return mxVersion;
		String[] parts = version.split("_");
		mxVersion = parts[2].substring(0, 3);
		
		return mxVersion;
	}
	
	/**
	 * Copies an asset to the given path in 1 KB chunks, overwriting any existing file, then runs
	 * chmod 755 on it. Failures are logged only when debugEnabled, and the finally block closes
	 * both streams whichever step failed.
	 */
	public void copyAssetToFile(String assetName, String toFilename) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getAssets().open(assetName);
			out = new FileOutputStream(toFilename);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();

			out.close();
			in.close();

			// Makes the copied file readable and executable by all, writable by the owner only.
			// Failures, including this exec, are logged.
			Runtime.getRuntime().exec("chmod 755 " + toFilename);

		} catch (Exception e) {
			if (debugEnabled) Log.e(LOG_TAG, "copyAssetToFile: " + e.getMessage());
		} finally {
			try { if (out != null) out.close(); } catch (Exception e) { }
			try { if (in != null) in.close(); } catch (Exception e) { }
		}
	}

	/**
	 * Polls every 30 ms, up to 100 counted passes (about 3 seconds), until both static services
	 * are non-null, and returns whether both are set. An interrupted sleep does not count, so it
	 * adds one more pass.
	 */
	public boolean waitForServices() {
		boolean result = false;
		
		int count = 0;
		while (((addonService == null) || (reportingService == null)) && (count < 100)) {
			try {
				Thread.sleep(30);
				count++;
			} catch (InterruptedException e) {
			}
		}

		if ((addonService != null) && (reportingService != null))
			result = true;
		
		return result;

	}
	
	/**
	 * Returns the same binder for any intent.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		payloadHex = "EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC70D8958BC230DCD67FBD746825CB2D7C353EDA7D95EE644285A988142153C4F253879EB8C8FD4DCD97618058E39817168CC60912EB632257C8038AABBEE95A975CDECC948EA238E0647F8389F5B7A9791B2A3C006B1EE92E82C1DF5BE9897A953E47E634A61F4D541730D526E97FE5CB98FCA246EB36CC0D6BF78EE3AFB1A589230C59EEAD5183C871C1B829681EC9875BB17D15D8115C8B1D31EACE63F33AEB7921855C0D3C7FFD9B801C8FD39F0F6428C70D8A7B20C28F32EF69B6C1EA4C54DE5A22FA1BC4D3D6228BDD825BBAFA54C3FC0F4C25B83275745782E1CFD279B3771B3A2DB31458A160383796F83DE8D5A63C9F7C5AEC45C059A97261C5C6456BDEDFDDDCDDDE5EDDDCF0DD48657FDD5DF5EB52228B21256CF5C4B0B45D12AAC5BC259905DC3691EB985ED0E46501784C6AE6D4FD7427A27CC0D712ED6CB92A16F5124BF0956EB4E7D5D57CA1593FD833BE0DBD56E0DDEE764C881119102DA113179BB8B41474928BCE9F08725B8BCC61F8432A706218DACF12312C06EE413B894EEDFB2AD07DA026EFF4A9131C3824440B3BB868B5390FA12DB3428345E27C534E567233368A67DB04560F86B5CD1A49702429DCB3058C299940984534CDAB7791C5A56A6910D964FC9245C6DBA102D1263A5DF219C77A1D0660683EAE4012998CB56A65B67157B337D17E124BBBDAF01C67E57954597B78B371E416E7A9F093291EF353A7D5AB52EDDE5D5DDC3C777CA529A51F4C7887D5A047AB7C9FEEA7306E5C7453721FAC273EF627A91ED08C92225AC49397ACAC267C71547B592B06C71742D22C3D473322E740E8DBF19B41550ADEE4CA4539BD760C94325155E6997A4E7FA4861066BCDDF27B892891DC684C949FC839E2D2132E4B733ECA96A688008774A9CE3234044DA8724AAA79DE5D5DDC18DDDED253B6EB8CC16E2C9A5AEE0639DDD3F4B3531CB362D36BAAE1D3FD9C705BF8CA22C4C2CAFB1FB4844E8EC98B79BF9ECE70A014709E894877E3735A0FF6CEAD824CE65F7CE7198C9E1FE44F91463BB18B2CDA88FD912B8303FCA8E1BF9D5056F4574A0F037F65D6D21108068DDB7CB3ED0E3CA0D86EF0179FF73DD2E0F7DE5D5CA91BDFC9B0F2F0379EA11A2B83640EAA3B40EBA990F9CD9144A3E29092F8D04FAD95C4BCF15F1431139CF63E04493200E4CA961F338F2117DB7498F64F68BE421ACCE0C91450DA71C27A4445C33E5274D96499428D673EE1643ABFE4990469A1E459B3716EC002FCF2E77020233FCD68ADA80FC335774AD98CBF8B619B842D8DDE5D5DDC56DDF76D48142875E89CD5B142536CCCD132029572714CDCDE4C36B34FAB4A8D3F099987FFFCD725AF8019DC9D97997631A484F146726C47D8FA35B07136DC9883EB2F41C54ACF20DD6D1D8CEF9958C2118F330A0C413709E544DB9E4E497A519C7BDAB99E51B775478365506F4EDF2746666CC6D6A99B05F0EC2D066F874E5DDE5D5DDC5A5D35AA7F284CCC7F9472659BFCE9CB5F342CFB2B78324850BD05B1C7E3998683D727AD53AFB8AC4BCA9B9329C5416A47E568975AD7DF7E3EEB7DD7DC6B1B34A0E353EA03DF0C95FD4BBF0D594922FC4C0B74222F261DB828223977A61B3F38A007C3B2CC1B358F1AD21E5849655674D70D690D22BCFDAB0F97527E73566D63";
	
		// The registration XML is kept in registerXml, and the DsdFile value of its first CspMgr
		// child is the path the DSD asset is copied to on every create.
		registerXml = readAssetText("RegisterCSP.xml");
		
		XmlDocument doc = new XmlDocument(registerXml);
		String[] cspMgrChildren = XmlUtil.getChildXml(doc, "CspMgr");
		XmlDocument cspMgrDoc = new XmlDocument(cspMgrChildren[0]);
		String dsdFile = XmlUtil.getAttributeValue(cspMgrDoc, "DsdFile");
		
		copyAssetToFile("ComponentMgr.dsd", dsdFile );

		if (debugEnabled) Log.d(LOG_TAG, "onCreate = " + registerXml);


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each start binds the framework service again. With START_NOT_STICKY, the system does not
	 * restart the service after killing it unless new start intents are pending.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        if (debugEnabled)Log.d(LOG_TAG, "onStartCommand: flags=" + flags + " startId=" + startId + " intent=" + intent);

		bindFrameworkService();
		return Service.START_NOT_STICKY;
	}

}
