package com.symbol.mxmf.csp.touchmgr;

import android.content.pm.PackageManager;

import com.symbol.tool.xmlparser.XmlDoc;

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
	
	public int handleQuery( String parmName, XmlDoc doc ) throws PackageManager.NameNotFoundException {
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
}
