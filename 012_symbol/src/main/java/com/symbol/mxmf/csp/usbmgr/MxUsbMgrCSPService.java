/*
 * Runs as a started and bound Android service. onCreate binds the multi-user manager through
 * FrameworkHelper, loads the registration XML from assets and copies the DSD asset to the path it
 * names. Each start binds the framework service, whose connection registers this plugin and then
 * stops it. Queries arrive through the binder built by UsbMgrRequestProcessor. The package-level
 * methods answer them in XML, each building a fresh UsbFeatureHandler from the manager current at
 * that moment.
 */
package com.symbol.mxmf.csp.usbmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class MxUsbMgrCSPService extends Service {

	/**
	 * Characteristic queries are refused below this API level (KitKat, 19).
	 */
	static int minSdk = Build.VERSION_CODES.KITKAT;
	/**
	 * Set in onCreate and read by FrameworkConnection when it asks the signer for the ETV value.
	 */
	static String payload;

	/**
	 * Refreshed from the helper at every query, because the helper binding can connect after
	 * onCreate.
	 */
	static IMultiUserManager multiUserManager = null;

	IMxFrameworkService2 frameworkService;
	String lastResponse = null;
	String registerXml = null;

	FrameworkHelper helper = null;
	/**
	 * Set to RESULT_FAIL when a value query stops at a failing name, and reset to RESULT_OK at the
	 * start of each resolveValues call.
	 */
	int lastResult = CspState.RESULT_OK;

	ServiceConnection frameworkConnection = new FrameworkConnection(this);

	/**
	 * Built with the field initializers, so it exists before onCreate; onBind hands out this one
	 * instance to every client.
	 */
	private final MxFrameworkServiceStub serviceBinder = new UsbMgrRequestProcessor(this);

	public MxUsbMgrCSPService() {
	}

	/**
	 * Emits one UsbMgr/SelectedAccessDeviceStorageUsage element per name that matches ignoring
	 * case, with the handler's status summary as its text. Null, empty and other names add
	 * nothing, so two matching names give two elements.
	 */
	private String buildResponse( XmlDocument request, String[] validNames)
	{
		String value = null;
		String sXmlOutput = "";

		multiUserManager = helper.getManager();
		UsbFeatureHandler resolver = new UsbFeatureHandler(getApplicationContext(), multiUserManager);

		sXmlOutput += XmlDocument.documentStart();
		for (String each : validNames) {
			if ((each == null) || (each.isEmpty())){
				continue;
			} else if (each.equalsIgnoreCase("SelectedAccessDeviceStorageUsage")) {
				sXmlOutput += XmlDocument.charStart("UsbMgr");
				sXmlOutput += XmlDocument.charStart("SelectedAccessDeviceStorageUsage");

				value = resolver.getStatusSummary();
				sXmlOutput += value;
				sXmlOutput += XmlDocument.charEnd();
				sXmlOutput += XmlDocument.charEnd();
            }
        }
		
		sXmlOutput += XmlDocument.documentEnd();
		
		XmlDocument response = null;
		response = new XmlDocument(sXmlOutput);
		// If no UsbMgr node for "4.4" is found, the unfiltered document string is returned
		// instead.
		response = XmlUtil.findChildNode(response, "UsbMgr", "4.4");
		if (response !=null) {
			return response.toString();
		}
		return sXmlOutput;
		
	}

	/**
	 * Each line is trimmed and appended with no separator, so the asset comes back as one line and
	 * indentation is dropped. Any exception is printed and null is returned.
	 */
	private String readAssetText(String assetName)
	{
	
		String str = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open(assetName)));
			StringBuilder sb = new StringBuilder();
			while ((str = in.readLine()) != null) {
				sb.append(str.trim());
			}
			in.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Missing UsbMgr text counts as legacy. Otherwise the text is parsed as a float, so "4.4" and
	 * "4.0" are legacy and "5.0" is not. Non-numeric text throws NumberFormatException.
	 */
	boolean isLegacyVersion(XmlDocument request){
		String topLevel = XmlUtil.getText(request, "UsbMgr");
				
		if(topLevel==null) return true;
		return (Float.valueOf(topLevel) <= Float.valueOf("4.4"));
	}

	/**
	 * Queries the handler for each UsbMgr attribute name in order and stores its status. After the
	 * last name, replaceTokens writes the values into the request. For names a and b that both
	 * pass, the result is the request with both filled in. If b returns RESULT_FAIL, the result is
	 * b's status and lastResult is RESULT_FAIL. A null or empty name list yields null.
	 */
	final String resolveValues(XmlDocument request){
		String sXmlOutput = null;
		

		lastResult = CspState.RESULT_OK;

		multiUserManager = helper.getManager();
		UsbFeatureHandler resolver = new UsbFeatureHandler(getApplicationContext(),multiUserManager);
		String[] valueNames = XmlUtil.getAttributeNames(request,"UsbMgr");

		String []sVals = null;

		// valueNames is checked for null here as well as in bDone below.
		if (valueNames != null && valueNames.length > 0){
			sVals = new String[valueNames.length];
		}

		boolean bDone=(valueNames==null);
		int indx = 0;

		while (!bDone)
		{
			if (indx < valueNames.length){

				int iResult = CspState.RESULT_OK;
				
				{
					try {
						String eachName = valueNames[indx].trim();
						iResult = resolver.queryFeature(eachName, request);

						if (CspState.RESULT_FAIL == iResult) {
							lastResult = CspState.RESULT_FAIL;
							bDone = true;
							sXmlOutput = resolver.getStatus();
							// break leaves the while loop directly, so the replaceTokens branch is
							// skipped and the failure status is returned.
							break;
						}

						sVals[indx] = resolver.getStatus();
					}
					catch(Exception ex){
						// skip this name and go on with the next one
					}
					// Advancing outside the try means a name that throws, for example a null entry
					// failing trim, is skipped with its slot left null rather than retried
					// forever.
					indx++; 
				}
			}
			else{
				if ((sVals != null)&&(sVals.length > 0)){
					sXmlOutput = XmlUtil.replaceTokens(request, valueNames, sVals);
					bDone = true;
				}
				else{
					bDone=true;
				}
			}
		}
		return sXmlOutput;

	}


	/**
	 * Below minSdk it puts an error text into the request's UsbMgr node. Otherwise it reads the
	 * characteristic query names and lets buildResponse answer only when the supported name is
	 * present; if not, it writes an "Invalid" error. A request with no query names returns null.
	 */
	final String handleCharacteristicRequest(XmlDocument request){
		String sVal = null;
		
		if(Build.VERSION.SDK_INT < minSdk) {
			sVal = "Characteristic query not supported";
			sVal = XmlUtil.applyReplacement( request, "UsbMgr", sVal).toString();
			Log.e("MxUsbMgrCSPService","processXmlRequest: sError = "+sVal);
			return sVal;
		}

		
		String[] requestNames = XmlUtil.getCharacteristicQueries(request,"UsbMgr");
		
		if(requestNames!=null && requestNames.length > 0)
		{
			List<String> requestList = Arrays.asList(requestNames);
			// contains uses equals, so the case must match here, while buildResponse ignores case;
			// extra names alongside it still match and are simply ignored there.
			boolean matched = requestList.contains("SelectedAccessDeviceStorageUsage");
			if(matched == true) {
				sVal = buildResponse(request, requestNames);
			}
			else {
				sVal = "Invalid - Characteristic query not supported";
				sVal = XmlUtil.applyReplacement( request, "UsbMgr", sVal).toString();
				Log.e("MxUsbMgrCSPService","processXmlRequest: sError = "+sVal);
			}
		
		}
		return sVal;
	}
	
	/**
	 * Only a caller whose uid maps to the framework package passes. A uid with no name makes
	 * getNameForUid return null, which is refused.
	 */
	final boolean isCalledByFramework( ){
		boolean bVal = false;
		// getCallingUid gives the binder caller's uid only during an incoming call; outside one it
		// returns this process's own uid.
		if ("com.symbol.mxmf".equals(getPackageManager().getNameForUid(Binder.getCallingUid()))) {
			bVal = true;
		}
		return bVal;
	}
	
	private void bindFrameworkService() {

		Intent bindServiceIntent = new Intent();
		// Set Intent component name explicitly
		bindServiceIntent.setComponent(new ComponentName("com.symbol.mxmf",
		"com.symbol.mxmf.MxFrameworkService"));

		// Registration and stopSelf happen in FrameworkConnection once this binding connects; when
		// bindService returns false that is only logged and no registration is sent.
		boolean bBind = bindService(bindServiceIntent, frameworkConnection, Context.BIND_AUTO_CREATE);
		if (bBind==true) {
			Log.i("MxUsbMgrCSPService", "bindAidlMxFrameworkService:  bindServiceIntent=" + bindServiceIntent);
		} else {
			Log.i("MxUsbMgrCSPService", "bindAidlMxFrameworkService: bBind=" + bBind);
		}
	
	}


	/**
	 * Copies an asset in 1 KB chunks. Any failure, including the chmod, is logged.
	 */
	public void copyAssetToFile(String assetFileName,String outFile)
	{
        InputStream in = null;
        OutputStream out = null;
        try {
		    in = getAssets().open(assetFileName);
		    out = new FileOutputStream(outFile);
		    byte []buf=new byte[1024];
	
		    // read returns -1 at end of stream, which ends the loop; a zero-length read would also
		    // end it.
		    for(int len=in.read(buf) ; len>0;len=in.read(buf))
		    	out.write(buf,0,len);			    
		    
		    out.flush();
		    out.close();
		    in.close();
	        // chmod 644 makes the copied file readable by other users; exec does not wait for the
	        // process to finish.
	        Runtime.getRuntime().exec("chmod 644 "+outFile);
        } catch (Exception e) {
            Log.e("MxUsbMgrCSPService", "copyAssetToFile failed", e);
        } finally {
            try { if (out != null) out.close(); } catch (Exception e) { }
            try { if (in != null) in.close(); } catch (Exception e) { }
        }

	}
	@Override
	public IBinder onBind(Intent intent) {

		return serviceBinder;
	}

	/**
	 * onCreate always runs before onStartCommand, so payload and registerXml are set before any
	 * framework binding uses them. The helper binding starts first so the manager can connect
	 * meanwhile.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
        helper = new FrameworkHelper(getApplicationContext());
		helper.bindMultiUserService();
		payload = "EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC70D8958BC230DCD67FBD746825CB2D7C353EDA7D95EE644285A988142153C4F253879EB8C8FD4DCD97618058E39817168CC60912EB632257C8038AABBEE95A975CDECC948EA238E0647F8389F5B7A9791B2A3C006B1EE92E82C1DF5BE9897A953E47E634A61F4D541730D526E97FE5CB98FCA246EB36CC0D6BF78EE3AFB1A589230C59EEAD5183C871C1B829681EC9875BB17D15D8115C8B1D31EACE63F33AEB7921855C0D3C7FFD9B801C8FD39F0F6428C70D8A7B20C28F32EF69B6C1EA4C54DE5A22FA1BC4D3D6228BDD825BBAFA54C3FC0F4C25B83275745782E1CFD279B3771B3A2DB31458A160383796F83DE8D5A63C9F7C5AEC45C059A97261C5C6456BDEDFDDDCDDDE5EDDDCF0DD48657FDD5DF5EB52228B21256CF5C4B0B45D12AAC5BC259905DC3691EB985ED0E46501784C6AE6D4FD7427A27CC0D712ED6CB92A16F5124BF0956EB4E7D5D57CA1593FD833BE0DBD56E0DDEE764C881119102DA113179BB8B41474928BCE9F08725B8BCC61F8432A706218DACF12312C06EE413B894EEDFB2AD07DA026EFF4A9131C3824440B3BB868B5390FA12DB3428345E27C534E567233368A67DB04560F86B5CD1A49702429DCB3058C299940984534CDAB7791C5A56A6910D964FC9245C6DBA102D1263A5DF219C77A1D0660683EAE4012998CB56A65B67157B337D17E124BBBDAF01C67E57954597B78B371E416E7A9F093291EF353A7D5AB52EDDE5D5DDC3C777CA529A51F4C7887D5A047AB7C9FEEA7306E5C7453721FAC273EF627A91ED08C92225AC49397ACAC267C71547B592B06C71742D22C3D473322E740E8DBF19B41550ADEE4CA4539BD760C94325155E6997A4E7FA4861066BCDDF27B892891DC684C949FC839E2D2132E4B733ECA96A688008774A9CE3234044DA8724AAA79DE5D5DDC18DDDED253B6EB8CC16E2C9A5AEE0639DDD3F4B3531CB362D36BAAE1D3FD9C705BF8CA22C4C2CAFB1FB4844E8EC98B79BF9ECE70A014709E894877E3735A0FF6CEAD824CE65F7CE7198C9E1FE44F91463BB18B2CDA88FD912B8303FCA8E1BF9D5056F4574A0F037F65D6D21108068DDB7CB3ED0E3CA0D86EF0179FF73DD2E0F7DE5D5CA91BDFC9B0F2F0379EA11A2B83640EAA3B40EBA990F9CD9144A3E29092F8D04FAD95C4BCF15F1431139CF63E04493200E4CA961F338F2117DB7498F64F68BE421ACCE0C91450DA71C27A4445C33E5274D96499428D673EE1643ABFE4990469A1E459B3716EC002FCF2E77020233FCD68ADA80FC335774AD98CBF8B619B842D8DDE5D5DDC56DDF76D48142875E89CD5B142536CCCD132029572714CDCDE4C36B34FAB4A8D3F099987FFFCD725AF8019DC9D97997631A484F146726C47D8FA35B07136DC9883EB2F41C54ACF20DD6D1D8CEF9958C2118F330A0C413709E544DB9E4E497A519C7BDAB99E51B775478365506F4EDF2746666CC6D6A99B05F0EC2D066F874E5DDE5D5DDC5A5D35AA7F284CCC7F9472659BFCE9CB5F342CFB2B78324850BD05B1C7E3998683D727AD53AFB8AC4BCA9B9329C5416A47E568975AD7DF7E3EEB7DD7DC6B1B34A0E353EA03DF0C95FD4BBF0D594922FC4C0B74222F261DB828223977A61B3F38A007C3B2CC1B358F1AD21E5849655674D70D690D22BCFDAB0F97527E73566D63";
        registerXml = readAssetText("RegisterCSP.xml");
        // Only the first CspMgr child is used; its DsdFile attribute gives the destination path
        // for the UsbMgr.dsd asset, and at least one such child must exist.
        String[] csp = XmlUtil.getChildXml(new XmlDocument(registerXml), "CspMgr");
        copyAssetToFile("UsbMgr.dsd", XmlUtil.getAttributeValue(new XmlDocument(csp[0]), "DsdFile"));

		Log.i("MxUsbMgrCSPService","onCreate = "+registerXml);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("MxUsbMgrCSPService","onStartCommand: flags="+flags+" startId="+startId+" intent="+intent);
		bindFrameworkService();
		// With START_NOT_STICKY the system does not restart the service after its process is
		// killed; it runs again only on a new start request.
		return Service.START_NOT_STICKY;
	}
}
