/*
 * Holds the three status codes that characteristic processing compares against, the text reported
 * through getErrorMessage, and two lists of names. Both resolve methods here return 0 for any
 * input, which equals RESULT_OK.
 */
package com.symbol.mxmf.csp.uimgr;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.symbol.xmlutil.XmlDocument;

import java.util.ArrayList;

public class CharacteristicResult {
	
	public static int RESULT_OK = 0;
	public static int RESULT_ERROR =-1;
	public static int RESULT_UPDATED =1;
	
	public ArrayList typeNames = new ArrayList();
	public ArrayList queryNames = new ArrayList();
	
	public int resolveParam(String params,XmlDocument Query) throws PackageManager.NameNotFoundException, RemoteException{
		return 0;
		
	}
	public String errorMessage = "ERR_SUCCESS";
	
	public int resolveParamWithValue(String params, String value, XmlDocument query) throws RemoteException{
		
		return 0;
		
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Appends every element in array order. A null array throws NullPointerException, and a name
	 * that is already in the list is added again.
	 */
	public void addTypeNames(String[] type)
	{
		int i = 0;
		for(i=0;i<type.length;i++)
		{
			typeNames.add(type[i]);
		}
	}
	
	/**
	 * Works like addTypeNames, but fills queryNames.
	 */
	public void addQueryNames(String[] query)
	{
		int i = 0;
		for(i=0;i<query.length;i++)
		{
			queryNames.add(query[i]);
		}
	}
}
