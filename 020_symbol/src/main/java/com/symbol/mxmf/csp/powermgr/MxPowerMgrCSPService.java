package com.symbol.mxmf.csp.powermgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Bound service that handles PowerMgr requests passed in by the MX framework, and registers itself
 * with that framework when started.
 */
public class MxPowerMgrCSPService extends Service {

		/**
		 * Shared across recursive processRequest calls. A nested call that sets CODE_CONTINUE or
		 * CODE_ERROR makes the enclosing PowerMgr loop stop early.
		 */
		int status = ParamHandler.CODE_OK;
		String cspConfig = null;
		PowerMgrProvider processor;
		IMxAddonServiceManager addonService;
		IMultiUserManager multiUserService;
		FileDetailsHandler fileDetailsHandler;
		private String resultText = "";
		static String payload;

		/**
		 * Returns the asset's lines trimmed and joined with no separator, or null if the asset
		 * cannot be read.
		 */
		private String readAsset(String path) {
	    	String content = null;

	    	try {
	    		BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(path)));

	        	StringBuilder builder = new StringBuilder();
	        	String line = null;
	        	while((line = reader.readLine()) != null) {
	        		// Trimming removes indentation, so the XML is stored as a single line. Text
	        		// that was split across lines is joined with no space.
	        		builder.append(line.trim());
	        	}
	        	reader.close();

	        	content = builder.toString();
	    	}
	    	catch(Exception ex) {
	    		ex.printStackTrace();
	    	}

	    	return content;
	    }

		/**
		 * Processes one characteristic of the request, recursing into nested characteristics,
		 * and returns the response XML.
		 */
		final String processRequest(String name, XmlDocument requestDoc, String response) {
			String[] childNames;
			String[] childXmls;
			String[] queryResults;
			String[] parmNames;
			String[] queryNames;
			int index;
			// This is the fallback result; the branches below overwrite it as each parameter is
			// handled.
			this.resultText = response;
			
			// The name comparison ignores case and surrounding whitespace.
			if(name.trim().equalsIgnoreCase("PowerMgr")){
				childNames = XmlUtil.getChildNames(requestDoc, "PowerMgr");
				if(null != childNames && !childNames.equals("")) {
					childXmls = XmlUtil.getChildXml(requestDoc, "PowerMgr");
					for(index = 0; index < childNames.length; index++) {
						// Each child is processed as its own document, and its XML text is also
						// passed as the fallback response.
						resultText = processRequest(childNames[index], new XmlDocument(childXmls[index]), childXmls[index]);
						if((ParamHandler.CODE_CONTINUE == status) || (ParamHandler.CODE_ERROR == status)) {
							// The child's result is merged into the parent document and returned
							// at once, so the remaining children and parameters are skipped.
							resultText = XmlUtil.replaceElement(requestDoc, childNames[index], new XmlDocument(resultText)).toString();
							return resultText;
						}
					}
				}
				parmNames = XmlUtil.getParameters(requestDoc, "PowerMgr");
				if(parmNames != null) {
					for(index = 0; index < parmNames.length; index++) {
						try {
							// Values are applied in the order the document lists them.
							// CODE_CONTINUE replaces the document with the handler's result, so
							// later parameters read the updated XML.
							status = processor.handleValue(parmNames[index].trim(), XmlUtil.getAttribute(requestDoc, "PowerMgr", parmNames[index]).trim(), requestDoc);
							if(PowerMgrProvider.CODE_OK == status) {
								resultText = response;
							} else if(PowerMgrProvider.CODE_CONTINUE == status) {
								resultText = processor.getResult();
								requestDoc = new XmlDocument(resultText);
							} else if(PowerMgrProvider.CODE_ERROR == status) {
								resultText = processor.getResult();
								return resultText;
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception ends processing and returns a PARAM_EXCEPTION response
							// that carries the exception message.
							requestDoc = XmlUtil.applyReplacement(requestDoc, "PowerMgr", XmlDocument.PARAM_EXCEPTION );
							resultText = XmlUtil.formatElement(requestDoc, "PowerMgr", parmNames[index], XmlUtil.getAttribute(requestDoc, "PowerMgr", parmNames[index]), e.getMessage());
							return resultText;
						}
					}
				}
				// Queries run against the document as the value loop left it, including any
				// CODE_CONTINUE rewrites.
				queryNames = XmlUtil.getAttributeNames(requestDoc, "PowerMgr");
				if(queryNames.length > 0) {
					queryResults = new String[queryNames.length];
				} else { 
					queryResults = null; 
				}
				if(queryNames != null) {
					for(index = 0; index < queryNames.length; index++) {
						try {
							status = processor.handleQuery(queryNames[index].trim(), requestDoc);
							if(PowerMgrProvider.CODE_ERROR == status) {
								resultText = processor.getResult();
								return resultText;
							}
							// A query result is stored at the same index as its attribute name, so
							// both arrays stay aligned for replaceTokens.
							queryResults[index] = processor.getResult();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							requestDoc = XmlUtil.applyReplacement(requestDoc, "PowerMgr", XmlDocument.GENERAL_FAILURE);
							// A missing package marks the document as failed, but the loop still
							// runs the remaining queries.
							resultText = XmlUtil.formatElement(requestDoc, "PowerMgr", queryNames[index], queryNames[index], XmlDocument.GENERAL_FAILURE);
						}
					}
					if(null != queryResults && queryResults.length > 0) {
						resultText = XmlUtil.replaceTokens(requestDoc, queryNames, queryResults);
					}
				}
			}
			else if (name.trim().equalsIgnoreCase("file-details")){
				parmNames = XmlUtil.getParameters(requestDoc, "file-details");
				if(parmNames != null) {
					for(index = 0; index < parmNames.length; index++) {
						try {
							status = fileDetailsHandler.handleValue(parmNames[index].trim(), XmlUtil.getAttribute(requestDoc, "file-details", parmNames[index]).trim(), requestDoc);
							if(FileDetailsHandler.CODE_OK == status) {
								resultText = response;
							} else if(FileDetailsHandler.CODE_CONTINUE == status) {
								// Unlike the PowerMgr branch, the handler's result is appended to
								// the current text rather than replacing it.
								resultText = resultText + fileDetailsHandler.getResult();
								requestDoc = new XmlDocument(resultText);
							} else if(FileDetailsHandler.CODE_ERROR == status) {
								resultText = fileDetailsHandler.getResult();
								return resultText;
							}
						} catch (Exception e) {
							e.printStackTrace();
							requestDoc = XmlUtil.applyReplacement(requestDoc, "file-details", XmlDocument.GENERAL_FAILURE);
							// Here an exception does not stop the loop; the failure is recorded
							// and the next parameter is handled.
							resultText = XmlUtil.formatElement(requestDoc, "file-details", parmNames[index], parmNames[index], XmlDocument.GENERAL_FAILURE);
						}
					}
				}
				queryNames = XmlUtil.getAttributeNames(requestDoc, "file-details");
				if(queryNames.length > 0) {
					queryResults = new String[queryNames.length];
				} else { 
					queryResults = null; 
				}
				if(queryNames != null) {
					for(index = 0; index < queryNames.length; index++) {
						try {
							status = fileDetailsHandler.handleQuery(queryNames[index].trim(), requestDoc);
							if(FileDetailsHandler.CODE_ERROR == status) {
								resultText = fileDetailsHandler.getResult();
								return resultText;
							}
							queryResults[index] = fileDetailsHandler.getResult();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							requestDoc = XmlUtil.applyReplacement(requestDoc, "file-details", XmlDocument.GENERAL_FAILURE);
							resultText = XmlUtil.formatElement(requestDoc, "file-details", queryNames[index], queryNames[index], XmlDocument.GENERAL_FAILURE);
						}
					}
					if(null != queryResults && queryResults.length > 0) {
						resultText = XmlUtil.replaceTokens(requestDoc, queryNames, queryResults);
					}
				}
			}
			else {
				// An unknown element returns CODE_CONTINUE, so a PowerMgr parent merges this
				// unsupported response and stops.
				status = ParamHandler.CODE_CONTINUE;
				resultText = XmlUtil.formatElement(XmlUtil.applyReplacement(requestDoc, name, XmlDocument.UNSUPPORTED_PARAM), "PowerMgr", name, name, XmlDocument.UNSUPPORTED_PARAM);
			}
			return resultText;
		}

	/**
	 * A request with no version child is accepted. Otherwise the version must parse as a float no
	 * greater than 4.2, so "4.3" is rejected. Text that is not a number makes Float.valueOf throw.
	 */
	boolean isDsdVersionSupported(XmlDocument requestDoc)
	{
		String version;
		version = XmlUtil.getText(requestDoc, "PowerMgr");
		if(null == version) {
			return true;
		} else {
			return (Float.valueOf(version).floatValue() <= Float.valueOf("4.2").floatValue()) ? true : false;
		}
	}

	ServiceConnection frameworkConnection;
	{
		frameworkConnection = new FrameworkConnection(this);
	}

	IMxFrameworkService2 frameworkService = null;

	/**
	 * Binding leads to FrameworkConnection.onServiceConnected, which registers the service and
	 * then stops it.
	 */
	private void bindFramework() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.symbol.mxmf", "com.symbol.mxmf.MxFrameworkService"));

        if (true == bindService(intent, frameworkConnection, BIND_AUTO_CREATE)) {

        }
	}

	private ServiceConnection addonConnection = new AddonServiceConnection(this);
	private ServiceConnection multiUserConnection = new MultiUserConnection(this);
	private boolean addonBound = false;
	private boolean multiUserBound = false;

	/**
	 * Returns true only if both bindings were requested successfully. A SecurityException on
	 * either one leaves the result false.
	 */
	final boolean bindServices() {
		boolean ok = false;

		try {
			ok = bindService(new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager"),
				addonConnection, BIND_AUTO_CREATE);
			addonBound = true;

			ok &= bindService(new Intent("com.symbol.osx.proxyframework.IMultiUserManager"),
				multiUserConnection, BIND_AUTO_CREATE);
			multiUserBound = true;

		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return ok;
	}

	/**
	 * Every connection that was requested is unbound, whether or not it delivered a binder.
	 */
	final void unbindServices() {
		if (addonBound) { unbindService(addonConnection); addonBound = false; }
		if (multiUserBound) { unbindService(multiUserConnection); multiUserBound = false; }
	}
	
	/**
	 * If true then the caller is authorized to continue processing.  If false then it isn't.
	 *
	 * Checks the current caller's identity by UID to see if it is the MX framework package.
	 *
	 * @return true if caller is ok to continue the request.
	 */
	final boolean isCallerAuthorized() {
		// This is the UID of the process making the current binder call, so the check is only
		// meaningful inside a binder transaction.
		int uid = Binder.getCallingUid();

		String packageName = getPackageManager().getNameForUid(uid);
		if ("com.symbol.mxmf".equals(packageName)) {
		
			return true;
		}
		
		return false;
	}
	/**
	 * Copies an asset to destFilePath and makes the copy readable by all users.
	 */
	public void copyAssetToFile(String fileName, String destFilePath) {
		InputStream inputStream = null;
		OutputStream out = null;
		try {
			inputStream = getAssets().open(fileName);
			out = new FileOutputStream(destFilePath);
			byte[] buf = new byte[1024];
			int len;
			// Data is copied in 1024-byte chunks until read returns 0 or -1.
			while ((len = inputStream.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			inputStream.close();
			Runtime.getRuntime().exec("chmod 644 "
					+ destFilePath);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			closeQuietly(inputStream);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls every 30 ms for up to 100 tries, about 3 seconds. Returns whether both services
	 * connected in that time. Interrupts are ignored and do not count as a try.
	 */
	public boolean waitForServices()
	{
		int count = 0;

		while((addonService == null || multiUserService == null) && (count < 100)) {
			try {
				Thread.sleep(30);
				count++;
			} catch(InterruptedException exception) {}
		}
		return addonService != null && multiUserService != null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binderStub;
	}

    private final MxFrameworkServiceStub binderStub = new RequestStub(this);

	@Override
	public void onCreate() {
		super.onCreate();

		payload = "EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC70D8958BC230DCD67FBD746825CB2D7C353EDA7D95EE644285A988142153C4F253879EB8C8FD4DCD97618058E39817168CC60912EB632257C8038AABBEE95A975CDECC948EA238E0647F8389F5B7A9791B2A3C006B1EE92E82C1DF5BE9897A953E47E634A61F4D541730D526E97FE5CB98FCA246EB36CC0D6BF78EE3AFB1A589230C59EEAD5183C871C1B829681EC9875BB17D15D8115C8B1D31EACE63F33AEB7921855C0D3C7FFD9B801C8FD39F0F6428C70D8A7B20C28F32EF69B6C1EA4C54DE5A22FA1BC4D3D6228BDD825BBAFA54C3FC0F4C25B83275745782E1CFD279B3771B3A2DB31458A160383796F83DE8D5A63C9F7C5AEC45C059A97261C5C6456BDEDFDDDCDDDE5EDDDCF0DD48657FDD5DF5EB52228B21256CF5C4B0B45D12AAC5BC259905DC3691EB985ED0E46501784C6AE6D4FD7427A27CC0D712ED6CB92A16F5124BF0956EB4E7D5D57CA1593FD833BE0DBD56E0DDEE764C881119102DA113179BB8B41474928BCE9F08725B8BCC61F8432A706218DACF12312C06EE413B894EEDFB2AD07DA026EFF4A9131C3824440B3BB868B5390FA12DB3428345E27C534E567233368A67DB04560F86B5CD1A49702429DCB3058C299940984534CDAB7791C5A56A6910D964FC9245C6DBA102D1263A5DF219C77A1D0660683EAE4012998CB56A65B67157B337D17E124BBBDAF01C67E57954597B78B371E416E7A9F093291EF353A7D5AB52EDDE5D5DDC3C777CA529A51F4C7887D5A047AB7C9FEEA7306E5C7453721FAC273EF627A91ED08C92225AC49397ACAC267C71547B592B06C71742D22C3D473322E740E8DBF19B41550ADEE4CA4539BD760C94325155E6997A4E7FA4861066BCDDF27B892891DC684C949FC839E2D2132E4B733ECA96A688008774A9CE3234044DA8724AAA79DE5D5DDC18DDDED253B6EB8CC16E2C9A5AEE0639DDD3F4B3531CB362D36BAAE1D3FD9C705BF8CA22C4C2CAFB1FB4844E8EC98B79BF9ECE70A014709E894877E3735A0FF6CEAD824CE65F7CE7198C9E1FE44F91463BB18B2CDA88FD912B8303FCA8E1BF9D5056F4574A0F037F65D6D21108068DDB7CB3ED0E3CA0D86EF0179FF73DD2E0F7DE5D5CA91BDFC9B0F2F0379EA11A2B83640EAA3B40EBA990F9CD9144A3E29092F8D04FAD95C4BCF15F1431139CF63E04493200E4CA961F338F2117DB7498F64F68BE421ACCE0C91450DA71C27A4445C33E5274D96499428D673EE1643ABFE4990469A1E459B3716EC002FCF2E77020233FCD68ADA80FC335774AD98CBF8B619B842D8DDE5D5DDC56DDF76D48142875E89CD5B142536CCCD132029572714CDCDE4C36B34FAB4A8D3F099987FFFCD725AF8019DC9D97997631A484F146726C47D8FA35B07136DC9883EB2F41C54ACF20DD6D1D8CEF9958C2118F330A0C413709E544DB9E4E497A519C7BDAB99E51B775478365506F4EDF2746666CC6D6A99B05F0EC2D066F874E5DDE5D5DDC5A5D35AA7F284CCC7F9472659BFCE9CB5F342CFB2B78324850BD05B1C7E3998683D727AD53AFB8AC4BCA9B9329C5416A47E568975AD7DF7E3EEB7DD7DC6B1B34A0E353EA03DF0C95FD4BBF0D594922FC4C0B74222F261DB828223977A61B3F38A007C3B2CC1B358F1AD21E5849655674D70D690D22BCFDAB0F97527E73566D63";
		// The DSD destination path is taken from the DsdFile attribute of the first CspMgr child
		// in RegisterCSP.xml.
		cspConfig = readAsset("RegisterCSP.xml");
		String[] cspMgrChildren = XmlUtil.getChildXml(new XmlDocument(cspConfig),"CspMgr");
		String attr = XmlUtil.getAttributeValue(new XmlDocument(cspMgrChildren[0]), "DsdFile");
		copyAssetToFile("PowerMgr.dsd", attr);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		bindFramework();

		// The service is not restarted if it is killed; the broadcast receiver starts it again.
		return Service.START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
