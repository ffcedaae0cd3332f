/*
 * Base characteristic whose handlers report SUCCESS by default, whose commit does nothing, and
 * whose createSubCharacteristic yields null. It also holds the name lists and lastError for
 * subclasses.
 */
package com.symbol.mxmf.csp.gprsmgr;

import android.content.pm.PackageManager;

import com.symbol.tool.xmlparser.XmlDoc;

import java.util.ArrayList;

public class Characteristic {

    public static final String DSD_VERSION = "4.2";      // Reference to DSD version
    /**
     * Status codes: 0 success, -1 error, 1 exception.
     */
    public static int SUCCESS = 0;
    public static int ERROR = -1;
    public static int EXCEPTION = 1;
    public ArrayList<String> validParmNamesList = new ArrayList<String>();
    public ArrayList<String> validQueryNamesList = new ArrayList<String>();
    public String lastError = "ERR_SUCCESS";
    public Characteristic createSubCharacteristic(String identifier) {
		return null;
	}

	public void commit() {
		
	}
	
	public int handleParameter(String parmName, String parmValue, XmlDoc doc) throws Exception {
		return Characteristic.SUCCESS;
	}
  public int handleQuery(String parmName, XmlDoc doc) throws PackageManager.NameNotFoundException {
        return SUCCESS;
    }
    /**
     * Appends names exactly as given, without changing case, so a second call adds duplicates.
     */
    public void initializeParameterNames(String[] list){
        for(int i=0; i<list.length; i++)
            validParmNamesList.add(list[i]);
    }
  public void initializeQueryNames(String[] list){
        for(int i=0; i<list.length;i++)
            validQueryNamesList.add(list[i]);
    }
public String getLastError(){
        return lastError;
    }

}
