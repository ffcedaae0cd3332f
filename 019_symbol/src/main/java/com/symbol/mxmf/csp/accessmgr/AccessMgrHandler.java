/*
 * Base for AccessMgr parameter handlers: checkParam and checkParamValue return one of the RESULT_
 * codes, and callers then read getErrorCode for the outcome text. These defaults accept everything
 * and leave errorCode unchanged. paramValues and queryValues collect strings appended by the add
 * methods.
 */
package com.symbol.mxmf.csp.accessmgr;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.symbol.xmlutil.XmlDocument;

import java.util.ArrayList;

/**
 * Base handler for processing a single AccessMgr parameter characteristic;
 * subclasses override the check methods.
 */
public class AccessMgrHandler 
{
	/**
	 * Outcome codes returned by the check methods: 0 accepts, -1 aborts, 1 asks for a retry.
	 */
	public static int RESULT_OK = 0;
	public static int RESULT_ABORT = -1;
	public static int RESULT_RETRY = 1;

    public ArrayList paramValues = new ArrayList();
    public ArrayList queryValues = new ArrayList();
	
	public String errorCode = "ERR_SUCCESS";	
	
	public int checkParam(String param,XmlDocument xmlDoc) throws PackageManager.NameNotFoundException, RemoteException
	{
		return RESULT_OK;
	}
	
	public int checkParamValue(String param, String value, XmlDocument xmlDoc) throws RemoteException
	{			
		return RESULT_OK;
	}
	
	/**
	 * @return the error code of the last check
	 */
	public String getErrorCode()
	{	
		return errorCode;
	}

	/**
	 * Appends in array order and keeps existing entries and duplicates; a null array throws
	 * NullPointerException.
	 */
	public void addParamValues(String[] paramValues) 
	{  
        for (int i = 0; i < paramValues.length; i++) {
          this.paramValues.add(paramValues[i]);
        }
	}

	public void addQueryValues(String[] queryValues) 
	{  
        for (int i =0; i< queryValues.length; i++) {
          this.queryValues.add(queryValues[i]);
        }
	}

}
