/*
 * Base class for CSP characteristic handlers. It keeps lists of accepted parameter and query
 * names, a last-error string and shared status codes. Here handleParameter and handleQuery return
 * 0, createSubCharacteristic returns null and closeCharacteristic does nothing, so any real
 * behaviour comes from subclasses.
 */
package com.symbol.mxmf.csp.powerkeymgr;

import android.content.pm.PackageManager;

import com.symbol.tool.xmlparser.XmlDoc;

import java.util.ArrayList;

public class Characteristic {

	public static final String DSD_VERSION = "4.3";
    /**
     * These status codes are static but not final, so any code can reassign them.
     */
    public static int SUCCESS = 0;
    public static int ERROR = -1;
    public static int EXCEPTION = 1;
    // put here all DSD valid parm names that are configurable
    public ArrayList<String> validParmNamesList = new ArrayList<String>();
    public ArrayList<String> validQueryNamesList = new ArrayList<String>();
    public String lastError= "ERR_SUCCESS";
    
    /**
     * Names are appended in array order and duplicates are kept; a null array throws
     * NullPointerException.
     */
    public void initializeParameterNames(String[] nameArray) {
    	for(int i =0; i < nameArray.length; i++) {
    		validParmNamesList.add(nameArray[i]);
    	}
    }
    
    public void initializeQueryNames(String[] nameArray) {
    	for(int i = 0; i < nameArray.length; i++) {
    		validQueryNamesList.add(nameArray[i]);
    	}
    }
    
    public String getLastError() {
    	return lastError;
    }
    
   
    public int handleParameter(String name, String value, XmlDoc doc) throws Exception {
    	return 0;
    }
     
    public int handleQuery(String name, XmlDoc doc) throws PackageManager.NameNotFoundException, Exception {
    	return 0;
    }
     
    public Characteristic createSubCharacteristic(String type) {
    	return null;
    }
    
    public void closeCharacteristic() {
    }
    
}
