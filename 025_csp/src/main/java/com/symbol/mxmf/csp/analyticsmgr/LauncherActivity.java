/*
 * Reads a settings file from a fixed path into a string when the Stage handler runs. If any text
 * was read, it passes that text and this activity to AnalyticsMgrCSPProcess.processMxRequest;
 * otherwise it logs an error and stops.
 */
package com.symbol.mxmf.csp.analyticsmgr;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.symbol.mxmf.csp.analyticsmgr.business.AnalyticsMgrCSPProcess;
import com.symbol.mxmf.csp.analyticsmgr.business.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LauncherActivity extends Activity {

	private static final String TAG = "LauncherActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
	}
	
	public void Stage(View view) {

		String settings ="";
		settings = ProcessDSDwithMX(new File(Constants.SERIALIZE_FILE_PATH + Constants.SETTING_FILE_NAME));
		AnalyticsMgrCSPProcess process = new AnalyticsMgrCSPProcess();
		// An empty string stands for a missing file, a read error or an empty file alike, because
		// ProcessDSDwithMX returns an empty string in each of those cases.
		if (!settings.isEmpty())
		{
			process.processMxRequest(settings,this);
		}
		else {
			Log.e(TAG,"Setting file not found. Stage cancelled");
		}
	}
	
	/**
	 * Copies the file in 1024-byte chunks into a byte buffer and decodes it with the platform
	 * default charset. On any failure it logs the error and returns the empty starting value,
	 * never null.
	 */
	private String ProcessDSDwithMX(File dsdfile){
		String settingsXML="";
		try {
			FileInputStream istream = new FileInputStream(dsdfile);
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			Log.d(TAG, "DSD settings file found, sending it to MX to process it.");
			int buffSize = 1024;
			byte[] buff = new byte[buffSize];
			int len = 0;
			try {
				while ((len = istream.read(buff)) != -1) {
					byteBuffer.write(buff, 0, len);
				}
				byteBuffer.close();
				istream.close();
				settingsXML=byteBuffer.toString();
			} catch (IOException e) {
				Log.e(TAG,"Error While sending DSD setting to MX framework "+e.getMessage());
			}

		} catch (FileNotFoundException e) {
			Log.e(TAG,"Error While sending DSD setting to MX framework "+e.getMessage());
		}
		Log.d(TAG,"Setting Content: "+settingsXML);
		return settingsXML;
	}

}
