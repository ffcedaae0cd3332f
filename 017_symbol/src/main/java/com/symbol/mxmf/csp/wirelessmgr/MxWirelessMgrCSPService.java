package com.symbol.mxmf.csp.wirelessmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerStub;
import com.symbol.osx.proxyframework.BluetoothModeChangeServiceStub;
import com.symbol.osx.proxyframework.IBluetoothModeChangeService;
import com.symbol.osx.proxyframework.ISettingsService;
import com.symbol.osx.proxyframework.SettingsServiceStub;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.util.Map;

/**
 * The WirelessMgr CSP: the MX framework binds it and hands it the WirelessMgr characteristic. It binds the
 * device's Bluetooth mode, settings and add-on services by action and hands each parm and parm-query to
 * WirelessMgrCharacteristic.
 */
public class MxWirelessMgrCSPService extends Service {

	public static Boolean debugEnabled = false;
	private final static String LOG_TAG = "MxWirelessMgrCSPService";
	static final String DSD_VERSION = "4.4";

	IBluetoothModeChangeService bluetoothService;
	ISettingsService settingsService;
	IMxAddonServiceManager addonService;

	private ServiceConnection bluetoothConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			bluetoothService = BluetoothModeChangeServiceStub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName name) {
			bluetoothService = null;
		}
	};
	private ServiceConnection settingsConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			settingsService = SettingsServiceStub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName name) {
			settingsService = null;
		}
	};
	private ServiceConnection addonConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			addonService = MxAddonServiceManagerStub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName name) {
			addonService = null;
		}
	};

	private final MxFrameworkServiceStub binder = new MxFrameworkServiceStub() {
		@Override
		public String processXml(String sRequest) {
			if (debugEnabled) Log.d(LOG_TAG, "processXml: sRequest=" + sRequest);
			XmlDocument document = new XmlDocument(sRequest);
			String version = XmlUtil.getText(document, "WirelessMgr");
			try {
				if (version != null && Float.valueOf(version) > Float.valueOf(DSD_VERSION)) {
					return XmlUtil.applyReplacement(document, "WirelessMgr", "The DSD version is higher than current supported DSD " + DSD_VERSION).toString();
				}
			} catch (NumberFormatException e) {
				return XmlUtil.applyReplacement(document, "WirelessMgr", "The DSD version is not a valid number").toString();
			}
			if (!"com.symbol.mxmf".equals(getPackageManager().getNameForUid(Binder.getCallingUid()))) {
				return XmlUtil.applyReplacement(document, "WirelessMgr", "Caller is Unauthorized").toString();
			}
			bindProxyServices();
			String result = processCharacteristics(sRequest);
			return XmlUtil.findChildNode(new XmlDocument(result), "WirelessMgr", DSD_VERSION).toString();
		}

		@Override
		public String executeWithParams(String request, Map mapParams) {
			return processXml(request);
		}
	};

	/** Hands each parm, then each parm-query, to the characteristic; an ERROR stops and answers its document. */
	final String processCharacteristics(String inXml) {
		String outXml = inXml;
		XmlDocument document = new XmlDocument(inXml);
		WirelessMgrCharacteristic handler = new WirelessMgrCharacteristic(this, bluetoothService, settingsService, addonService);
		String[] params = XmlUtil.getParameters(document, "WirelessMgr");
		for (int i = 0; i < params.length; i++) {
			try {
				int status = handler.checkWirelessMgrValue(params[i].trim(), XmlUtil.getAttribute(document, "WirelessMgr", params[i]), document);
				if (status == WirelessMgrCharacteristic.FAILURE) {
					outXml = handler.getResultCode();
					document = new XmlDocument(outXml);
				} else if (status == WirelessMgrCharacteristic.ERROR) {
					return handler.getResultCode();
				}
			} catch (Exception e) {
				if (debugEnabled) Log.d(LOG_TAG, "param exception " + e);
				return XmlUtil.applyReplacement(document, "WirelessMgr", "Failed to set " + params[i].trim()).toString();
			}
		}
		String[] queries = XmlUtil.getAttributeNames(document, "WirelessMgr");
		if (queries != null && queries.length > 0) {
			String[] answers = new String[queries.length];
			for (int i = 0; i < queries.length; i++) {
				try {
					if (handler.checkWirelessMgr(queries[i].trim(), document) == WirelessMgrCharacteristic.ERROR) {
						return handler.getResultCode();
					}
					answers[i] = handler.getResultCode();
				} catch (Exception e) {
					if (debugEnabled) Log.d(LOG_TAG, "query exception " + e);
					return XmlUtil.applyReplacement(document, "WirelessMgr", "Failed to query " + queries[i].trim()).toString();
				}
			}
			outXml = XmlUtil.replaceTokens(document, queries, answers);
		}
		return outXml;
	}

	/** Binds the device's services that are not bound yet, by action, and waits (up to about 3 s) until they are connected. */
	final void bindProxyServices() {
		try {
			if (bluetoothService == null) bindService(new Intent("com.symbol.osx.proxyframework.IBluetoothModeChangeService"), bluetoothConnection, BIND_AUTO_CREATE);
			if (settingsService == null) bindService(new Intent("com.symbol.osx.proxyframework.ISettingsService"), settingsConnection, BIND_AUTO_CREATE);
			if (addonService == null) bindService(new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager"), addonConnection, BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		for (int count = 0; (bluetoothService == null || settingsService == null || addonService == null) && count < 100; count++) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
