package com.symbol.mxmf.csp.touchmgr;

import android.content.pm.PackageManager;

import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.util.ArrayList;

/**
 * Base for one characteristic: subclasses fill the valid name lists, override the handlers, and
 * report detail through lastError.
 */
public class Characteristic {

	/**
	 * These codes are public non-final statics, so any assignment elsewhere changes what every
	 * handler returns and compares against.
	 */
	public static int SUCCESS = 0;
	public static int ERROR = -1;
	public static int EXCEPTION = 1;
	public static final String DSD_VERSION = "4.2";

	public ArrayList<String> validParmNamesList;
	public ArrayList<String> validQueryNamesList;
	
	public String lastError;

	public Characteristic() {
		validParmNamesList = new ArrayList<String>();
		validQueryNamesList = new ArrayList<String>();
		lastError = "ERR_SUCCESS";
	}
	
	/**
	 * Names are appended, not replaced; calling this twice leaves duplicates, and indexOf then
	 * finds the first copy.
	 */
	public void initializeParameterNames( String namesToAdd[] ) {
		for (int i=0; i < namesToAdd.length; i++) {
			validParmNamesList.add(namesToAdd[i]);
		}
	}
	
	public void initializeQueryNames( String namesToAdd[] ) {
		for (int i=0; i < namesToAdd.length; i++) {
			validQueryNamesList.add(namesToAdd[i]);
		}
	}
	
  /**
   * Get the last error added.
   *
   * @return lastError .
   */
	public String getLastError() {
		return lastError;
	}
	
	public int handleParameter( String parmName, String parmValue, XmlDoc doc ) throws Exception {
		return Characteristic.SUCCESS;
	}; 
	
	public int handleQuery( String parmName, XmlDoc doc ) throws PackageManager.NameNotFoundException, Exception {
		return Characteristic.SUCCESS;
	};

	/**
	 * Returns null here, so callers must handle the absence of sub-characteristics.
	 */
	public Characteristic createSubCharacteristic( String subCharacteristicName ) {
		return null;
	};
	
	public void commit() {
	}

	public void closeCharacteristic() {
	}

	/**
	 * Answers the MX framework's request for a CSP: only the framework (callerPackage com.symbol.mxmf)
	 * may call, and a request of a newer DSD version than DSD_VERSION is refused; the reply carries
	 * DSD_VERSION.
	 */
	public String processRequest( String callerPackage, String charType, String request ) {
		XmlDoc doc = new XmlDoc(request);
		String dsdVersion = XmlHelper.getDSDVersion(doc, charType);
		if (!"com.symbol.mxmf".equals(callerPackage)) {
			return XmlHelper.createCharErrorDoc(doc, charType, "Caller is Unauthorized").toString();
		} else if (dsdVersion != null && Float.valueOf(dsdVersion) > Float.valueOf(DSD_VERSION)) {
			return XmlHelper.createCharErrorDoc(doc, charType, "The DSD version is higher than current supported DSD " + DSD_VERSION).toString();
		}
		return XmlHelper.addOrChangeDSDVersion(new XmlDoc(handleRequest(charType, request)), charType, DSD_VERSION).toString();
	}

	/**
	 * Runs a request's parms of the given characteristic type through handleParameter, then its parm
	 * queries through handleQuery. ERROR stops with lastError; EXCEPTION goes on in the error
	 * document that lastError holds; the queries' answers are put into the reply.
	 */
	private String handleRequest( String charType, String request ) {
		XmlDoc doc = new XmlDoc(request);
		try {
			String[] parmNames = XmlHelper.getNormalParmNamesByCharacteristic(doc, charType);
			for (int i = 0; parmNames != null && i < parmNames.length; i++) {
				int result = handleParameter(parmNames[i], XmlHelper.getParmValue(doc, charType, parmNames[i]), doc);
				if (result == ERROR) {
					return lastError;
				} else if (result == EXCEPTION) {
					request = lastError;
					doc = new XmlDoc(request);
				}
			}
			String[] queryNames = XmlHelper.getParmQueryTypes(doc, charType);
			if (queryNames == null || queryNames.length == 0) {
				return request;
			}
			String[] queryResults = new String[queryNames.length];
			for (int i = 0; i < queryNames.length; i++) {
				if (handleQuery(queryNames[i], doc) == ERROR) {
					return lastError;
				}
				queryResults[i] = lastError;
			}
			return XmlHelper.convertParmQueriesString(doc, queryNames, queryResults);
		} catch (Exception e) {
			return XmlHelper.createCharErrorDoc(doc, charType, XmlDoc.ERR_EXCEPTION + ": " + e).toString();
		}
	}
}
