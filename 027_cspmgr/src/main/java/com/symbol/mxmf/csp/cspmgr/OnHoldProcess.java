/*
 * Handles a request to wait for a CSP to register. process reads Characteristic, Package and Class
 * from the request's first inner CspMgr characteristic, starts that component as a service, and
 * sleeps for 20 s. postprocess then checks whether a query result contains all three strings,
 * returning the request unchanged on a match or an error document on a miss. process must run
 * first, because it fills strData.
 */
package com.symbol.mxmf.csp.cspmgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

public class OnHoldProcess {
	Context contextMainService; 
	private static final String TAG = "MxCSPManagerService"; 
	private final long TOTAL_WAIT_TIME = 20000;//20 seconds
	String [] strData;
	
	protected OnHoldProcess(Context contextFrameworkService){
		// Slots 0, 1 and 2 hold Characteristic, Package and Class. Each stays null until process
		// sets it.
		strData = new String[3]; 
		contextMainService = contextFrameworkService; 
	}
	
	public void process(String inputxml){
		try {
			String [] innerCharStrRegCsp = XmlHelper.getXmlStringForInnerCharacteristics(new XmlDoc(inputxml), "CspMgr");
			// Only the first inner CspMgr characteristic is read. Exceptions other than
			// InterruptedException propagate to the caller.
			XmlDoc CspMgrdoc = new XmlDoc(innerCharStrRegCsp[0]);

			strData[0] = XmlHelper.getParmValue(CspMgrdoc, "Characteristic");
			strData[1] = XmlHelper.getParmValue(CspMgrdoc, "Package");
			strData[2] = XmlHelper.getParmValue(CspMgrdoc, "Class");

			// The service is started only when both package and class are present.
			if(strData[2] !=null && strData[1]!=null ){
				Intent startCSPIntent= new Intent();
				startCSPIntent.setComponent(
						new ComponentName(strData[1], strData[2])
				);
				this.contextMainService.startService(startCSPIntent);
			}
			// Sleeps whether or not a service was started.
			Thread.sleep(TOTAL_WAIT_TIME);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	String postprocess(String inputxml, String queryresult){
		boolean bResult = false; //default not found 
		XmlDoc doc = new XmlDoc(inputxml);
		String returnString; 
		
		if (strData.length == 3 && strData[0] != null && 
				strData[1] != null && strData[2] != null){
			// Each value only has to appear somewhere in the query text, not necessarily in the
			// same record.
			if ( queryresult.contains(strData[0]) && 
					queryresult.contains(strData[1]) && 
					queryresult.contains(strData[2])){
				bResult = true;
				Log.d(TAG, "### Found CSP in database");
			}
		}
		
		if (bResult) {
			returnString = inputxml;
		} else {
			doc = XmlHelper.createCharErrorDoc(doc, "CspMgr", "CSP registration error");
			// Marks the Characteristic parm, with its value from strData[0], as "Time out" on top
			// of the registration error.
			returnString = XmlHelper.createParmErrorString(doc, "CspMgr", "Characteristic", strData[0], "Time out");
		}

		Log.d(TAG, "### on hold return" + returnString);
		return returnString; 
	}
}
