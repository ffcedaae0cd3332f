package com.symbol.mxmf.csp.appmgr;

import android.content.pm.PackageManager;

import com.symbol.xml.XmlDocument;

import java.util.ArrayList;

/**
 * Base for CSP actions: keeps the accepted parameter names and the status string reported back.
 */
public class ActionBase {
    
	/**
	 * Position in these lists is significant; subclasses switch on indexOf.
	 */
	public ArrayList setParamNames;
	public ArrayList queryParamNames;
    
	/**
	 * Holds either an error result from rendering or a query result value such as the version
	 * name.
	 */
	public String status;
    
    public ActionBase() {
    	setParamNames = new ArrayList();
    	queryParamNames = new ArrayList();
    	status = "ERR_SUCCESS";
    }
    
    /**
     * This method should be overriden by the sub classes to provide specific functionality
     * for handling a given parameter.
     * @param paramName - the description on the query action
     * @param rspElement  - the element where the status will be attached
     * @return a status code. Business logic indicates it 0 is success -1 is failure
     */
    public int queryParam(String paramName, XmlDocument rspElement) throws PackageManager.NameNotFoundException{
    	// Default handles nothing and reports success.
    	return 0;
    }
    
    /**
     * This method should be overriden by the sub classes to provide specific functionality
     * for handling a given parameter.
     * @param paramName - the description on the action
     * @param paramValue - the parsed text in the XML
     * @param rspElement  - the element where the status will be attached
     * @return a status code. Business logic indicates it 0 is SUCCESS or -1 is FAILURE.
     */
    public int setParam(String paramName, String paramValue, XmlDocument rspElement) {
    	// Default accepts any parameter and reports success.
    	return 0;
    }
    
    public String getResponse(){
    	return status;
    }
    
    /**
     * Adds a set parameter to the ActionBase class.
     * @param params - list of available parameters
     */
    public void addSetParams(String[] params) {
        // Appends in order, so the index of each name equals its position in the array.
        int length = params.length;
        for (int i = 0; i < length; i++) {
            setParamNames.add(params[i]);
        }
    }
    
    /**
     * Adds a query parameter to the ActionBase class.
     * @param params - list of available parameters
     */
    public void addQueryParams(String[] params) {
        int length = params.length;
        for (int i = 0; i < length; i++) {
        	queryParamNames.add(params[i]);
        }
    }
}
