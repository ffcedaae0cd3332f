package com.symbol.mxmf.csp.stats;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The framework starts this service with every request it takes (extras InputXML, callerName, AllEncryptParms) and
 * with its answer (OutputXML). Once the framework has asked the CSPs to register since the device booted (bRegistered
 * 1 in MxSTatsPrefsFile), each request is recorded as a file <order>-<callerName>-<version>.xml in the app's folder
 * "stats" (version: that of the request's first characteristic), holding the request and then its answer.
 */
public class MxStatsCSPService extends Service {

	private static final String TAG = "MxStats";
	public static final String PREFS_NAME = "MxSTatsPrefsFile";
	private ConnectToService mConnectToService;
	private File mLastRecord;

	@Override
	public void onCreate() {
		super.onCreate();
		mConnectToService = new ConnectToService(this);
		mConnectToService.bindProxyServices();
	}

	@Override
	public void onDestroy() {
		mConnectToService.unbindProxyServices();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
		if (intent == null || prefs.getInt("bRegistered", 0) != 1) {
			return START_NOT_STICKY;
		}
		try {
			if (intent.hasExtra("InputXML")) {
				String request = intent.getStringExtra("InputXML");
				String[] types = XmlUtil.getAllNames(new XmlDocument(request));
				String version = types == null || types.length == 0 ? null : XmlUtil.getText(new XmlDocument(request), types[0]);
				int order = prefs.getInt("nOrder", 0) + 1;
				prefs.edit().putInt("nOrder", order).commit();
				mLastRecord = new File(getDir("stats", Context.MODE_PRIVATE), order + "-" + intent.getStringExtra("callerName") + "-" + (version == null ? "" : version) + ".xml");
				write(mLastRecord, request, false);
			} else if (intent.hasExtra("OutputXML") && mLastRecord != null) {
				write(mLastRecord, intent.getStringExtra("OutputXML"), true);
			}
		} catch (IOException e) {
			Log.e(TAG, "onStartCommand: " + e);
		}
		return START_NOT_STICKY;
	}

	private static void write(File file, String xml, boolean append) throws IOException {
		FileOutputStream out = new FileOutputStream(file, append);
		try {
			out.write((xml + "\n").getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** The records, in order: id and order from the file name, with its caller (name), version and path. */
	public static List<XmlInformation> getRecords(Context context) {
		List<XmlInformation> records = new ArrayList<XmlInformation>();
		String[] files = context.getDir("stats", Context.MODE_PRIVATE).list();
		for (int i = 0; files != null && i < files.length; i++) {
			String[] parts = files[i].substring(0, files[i].length() - ".xml".length()).split("-", -1);
			int order = Integer.parseInt(parts[0]);
			records.add(new XmlInformation(order, parts[1], parts[2], new File(context.getDir("stats", Context.MODE_PRIVATE), files[i]).getPath(), order, 0, 0));
		}
		records.sort((a, b) -> a.getOrder() - b.getOrder());
		return records;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
