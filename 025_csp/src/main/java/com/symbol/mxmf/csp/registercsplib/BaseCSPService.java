/*
 * Base Android service that registers a plugin with the framework service. On each start it copies
 * a certificate and a DSD file out of its assets to paths named inside asset XML, then binds to
 * the framework service. Once the connection is up, it writes an ETV value into the register XML,
 * sends it in one executeWithParams call and unbinds. The public file-name fields must hold asset
 * names before onStartCommand runs. Subclasses supply processRequest, and onBind hands clients the
 * stub built with this service.
 */
package com.symbol.mxmf.csp.registercsplib;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;

public abstract class BaseCSPService extends Service implements
		IProcessCSP {

	protected static final String TAG = BaseCSPService.class.getName();
	protected static final String TAG_ETV = "ETV";

	/**
	 * Constants used for command string
	 */
	public static final String CERT_FILE_NAME = "CERT_FILE_NAME";

	public static final String CSP_DSD_FILENAME = "CSP_DSD";

	public static final String REGISTER_CSP_FILENAME = "REGISTER_CSP";
	public static final String INSTALL_CERT_XML_FILENAME = "INSTALL_CERT";
	public static final String ETV_ENCODED = "ETV_ENCODED";
	/**
	 * Set from the binder when the connection comes up and cleared when it drops; it is null
	 * before the first connection.
	 */
	private IMxFrameworkService2 mMxFrameworkService;

	/**
	 * Constants used for xml processing or string finding.
	 */
	private static final String TAG_CERT_MGR = "CertMgr";

	private static final String TAG_CERT_CLIENT = "CertFileClient";

	private static final String TAG_DSD_FILE = "DsdFile";
	private static final String TAG_CSP_MGR = "CspMgr";

	private static final String CHMODE_644 = "chmod 644 ";
	private static final String MX_FRAMEWORK_PKG = "com.symbol.mxmf";
	private static final String MX_FRAMEWORK_SERVICE_CLS = "com.symbol.mxmf.MxFrameworkService";

	/**
	 * Command strings received from Child service.
	 */
	public String mInstallCertXmlString = "";
	/**
	 * Filled by extractFilesFromAssests and read later in onServiceConnected, so it holds the
	 * register XML only after a start has run.
	 */
	public String mRegisterCSPString = "";
	/**
	 * This and the next three fields name assets to read; onStartCommand uses them, and they stay
	 * empty strings unless set first.
	 */
	public String mCertFileName = "";
	public String mRegisterCspFileName = "";
	public String mCspDsdFileName = "";
	public String mInstallCertFileName = "";
	/**
	 * Encoded input passed to SymbolSecurityManager.getETV; the log shows only whether it is set.
	 */
	public String mEtvEncoded = "";

	private ServiceConnection mAidlMxFrameworkServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mMxFrameworkService = MxFrameworkServiceStub.asInterface(service);
			if (mMxFrameworkService != null) {
				Log.d(TAG,
						"onServiceConnected: Mx framework service is connected");
			}
			String xmlStringRes = null;
			// Stays null and is passed as the second argument of executeWithParams.
			Map sMxFrameworkCommand = null;
			XmlDoc xdRegisterCSPString;
			try {
				xdRegisterCSPString = new XmlDoc(mRegisterCSPString);

				/**
				 * Mandatory: Get ETV.
				 */
				SymbolSecurityManager sm = new SymbolSecurityManager();
				String sETV = sm.getETV(mEtvEncoded);
				Log.d(TAG, "Before register sETV obtained");
				// Replaces the ETV parm inside the CspMgr characteristic with the value from
				// getETV and leaves the rest of the register XML as read from assets.
				XmlDoc xdETV = XmlHelper.changeParmValue(xdRegisterCSPString,
						TAG_CSP_MGR, TAG_ETV, sETV);

				String sNewRegisterCSPString = xdETV.toString();
				xmlStringRes = mMxFrameworkService.executeWithParams(
						sNewRegisterCSPString, sMxFrameworkCommand);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			Log.d(TAG,
					"onServiceConnected: received Mx framework response: returnValueFromFramework="
							+ xmlStringRes);
			// Unbinding right after the single call means each start sends the registration once
			// instead of keeping the connection open.
			unbindService(mAidlMxFrameworkServiceConnection);
			Log.d(TAG, "onServiceConnected: unbindService");
			Log.d(TAG, "onServiceConnected: stopSelf");
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mMxFrameworkService = null;
			Log.d(TAG, "onServiceDisconnected");
		}

	};

	// The Stub will provide the communication channels to child services
	private PluginCSPStub mpluginCSPStub = new PluginCSPStub(this);

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "In OnCREATE..");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		printAssestsFromChild(intent);
		// Extraction must come before binding, because onServiceConnected reads
		// mRegisterCSPString, which is set only during extraction.
		extractFilesFromAssests();
		/*
		 * Bind to the MX framework service.
		 */
		bindAidlMxFrameworkService();
		// START_STICKY asks Android to recreate the service after it is killed, which runs
		// extraction and registration again.
		return (START_STICKY);
	}

	private void printAssestsFromChild(Intent intent) {
		Log.d(TAG, "mRegisterCspFileName  :" + mRegisterCspFileName);
		Log.d(TAG, "mCspDsdFileName  :" + mCspDsdFileName);
		Log.d(TAG, "mInstallCertFileName  :" + mInstallCertFileName);
		Log.d(TAG, "mCertFileName  :" + mCertFileName);
		// A non-empty ETV input is masked as <set>, while a null or empty value is logged as it
		// is.
		Log.d(TAG, "mEtvEncoded  :" + (mEtvEncoded != null && !mEtvEncoded.isEmpty() ? "<set>" : mEtvEncoded));
	}

	private void extractFilesFromAssests() {
		Log.d(TAG, "extract Files From Assests ");
		/*
		 * Now extract the asset files one by one.
		 */
		mInstallCertXmlString = getXml(mInstallCertFileName);

		// The cert XML must have at least two top-level characteristics. The second one holds
		// CertMgr, and the first CertMgr match gives the CertFileClient path where the certificate
		// is written.
		XmlDoc xdmInstallCertXml = new XmlDoc(mInstallCertXmlString);
		String[] charNames = XmlHelper.getCharacteristicTypes(xdmInstallCertXml);
		String[] xmlString = XmlHelper.getXmlStringForCharacteristics(
				xdmInstallCertXml, charNames);

		/**
		 * Get the CertFileClient.
		 */
		String[] innerCharString = XmlHelper.getXmlStringForInnerCharacteristics(
				new XmlDoc(xmlString[1]), TAG_CERT_MGR);
		/**
		 * Get the certificate file name with its path.
		 */
		String sCertFileNameWithPath = XmlHelper.getParmValue(new XmlDoc(
				innerCharString[0]), TAG_CERT_CLIENT);

		transferBytes(mCertFileName, sCertFileNameWithPath);

		mRegisterCSPString = getXml(mRegisterCspFileName);
		Log.d(TAG, "mRegisterCSPString :" + mRegisterCSPString);
		/**
		 * Now find the inner <Characteristic name="CspMgr"> inside
		 * "REGISTER_CSP" xml.
		 */
		String[] innerCharStrRegCsp = XmlHelper
				.getXmlStringForInnerCharacteristics(new XmlDoc(
						mRegisterCSPString), TAG_CSP_MGR);

		/**
		 * Inside <CspMgr> , find "DsdFile" value (path of the DSD file).
		 */
		String sDsdFileNameWithPath = XmlHelper.getParmValue(new XmlDoc(
				innerCharStrRegCsp[0]), TAG_DSD_FILE);

		transferBytes(mCspDsdFileName, sDsdFileNameWithPath);
	}

	/*
	 * Read XML file from assets folder and prepare complete XML in string
	 * format.
	 */
	private String getXml(String fileName) {
		try {

			// Each line is trimmed and joined without a separator, so "<a>" and "  <b/>" on two
			// lines become "<a><b/>". Any exception is printed and null is returned.
			BufferedReader br = new BufferedReader(new InputStreamReader(
					getAssets().open(fileName)));

			String line;
			StringBuilder sb = new StringBuilder();

			while ((line = br.readLine()) != null) {
				sb.append(line.trim());
			}

			br.close();
			return sb.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies an asset to the given path in 1024-byte chunks, then runs chmod 644 on the copy.
	 */
	public void transferBytes(String inputFileName, String sOutputfileName) {
		Log.d(TAG, "transferBytes: inputFileName : " + inputFileName
				+ ", sOutputfileName :" + sOutputfileName);

		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			myInput = getAssets().open(inputFileName);

			myOutput = new FileOutputStream(sOutputfileName);

			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop, and each pass writes only the
			// bytes actually read.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
			// chmod runs only after the copy has been flushed and closed, and exec starts it
			// without waiting for it to finish.
			Runtime.getRuntime().exec(CHMODE_644 + sOutputfileName);
			Log.d(TAG, "transferBytes end");
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// On success the streams are already closed; these calls cover the exception path and
			// ignore any error from closing.
			if (myOutput != null) try { myOutput.close(); } catch (Exception ignored) { }
			if (myInput != null) try { myInput.close(); } catch (Exception ignored) { }
		}

	}

	private void bindAidlMxFrameworkService() {
		Intent bindServiceIntent = new Intent();
		bindServiceIntent.setComponent(new ComponentName(MX_FRAMEWORK_PKG,
				MX_FRAMEWORK_SERVICE_CLS));
		// BIND_AUTO_CREATE starts the framework service if it is not running. A false result is
		// only logged, and no registration happens for this start.
		boolean bBind = bindService(bindServiceIntent,
				mAidlMxFrameworkServiceConnection, Service.BIND_AUTO_CREATE);
		if (bBind)
			Log.d(TAG, "bindAidlMxFrameworkService:  bindServiceIntent="
					+ bindServiceIntent);
		else
			Log.e(TAG, "bindAidlMxFrameworkService: bBind=" + bBind);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return mpluginCSPStub;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public abstract String processRequest(final String request);

}
