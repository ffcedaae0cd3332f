/*
 * Answers the status command by asking the ScanningService set through setContext for its current
 * dwStatus and writing that status into a dwcmd reply XML. The data string is ignored.
 */
package com.zalvidor.emdk.datawedge;

import android.content.Context;

public class dwCommanderStatus implements dwCommander
{ 
	ScanningService mService; 
    /**
     * Each status maps to a fixed integer that is written into the reply's status element.
     */
    public enum dwStatus 
	{ 
	  dw_status_unknown(0), 
  	  dw_enabled_permanently(1), 
	  dw_enabled_temporally(2), 
	  dw_disabled_permanently(3), 
  	  dw_disabled_temporally(4), 
  	  dw_disabled_for_activity(5), 
  	  dw_disabled_for_package(6); 
	    
  	  private final int mStatusCode;
	 
  	  public int getValue()
  	  { 
  	      return mStatusCode; 
  	  } 
	 
  	  dwStatus(int value)
  	  { 
  	      mStatusCode = value;
  	  } 
  	} 
	 
	public dwCommanderStatus()
	{ 
		mService = null; 
	} 
	
    @Override 
    public void setCommandData(String dataString)
    { // does nothing - this command provides status and ignores any data
    } 
    @Override 
    public String processCommand()
    {
    	dwStatus result = dwStatus.dw_status_unknown; 
    	if(mService != null)
    	{
    		result = mService.getDWStatus(); 
    	}
	 
    	StringBuilder resultXML = new StringBuilder();
    	resultXML = resultXML.append("<dwcmd code=\"");
    	resultXML = resultXML.append(dwCommand.dwCommandCode.get_dwstatus.getValue());
    	resultXML = resultXML.append("\" return=\"");
    	// Only dw_status_unknown counts as failure. It is also the result when no service was
    	// supplied; the reply then carries return="fail" and status 0.
    	resultXML = resultXML.append((result.equals(dwStatus.dw_status_unknown) == true ? "fail" : "success")); 
    	resultXML = resultXML.append("\">"); 
    	resultXML = resultXML.append("<status>");
    	// The status is written as its integer code, not as the constant's name.
    	resultXML = resultXML.append(result.getValue());
    	resultXML = resultXML.append("</status>"); 
    	resultXML = resultXML.append("</dwcmd>"); 
    	return resultXML.toString(); 
	} 
    
    @Override 
    public void setContext(Context context)
    { 
    	if(context != null)
    	{ 
    		if(context instanceof ScanningService)
    		{ 
    			mService = (ScanningService)context; 
    		} 
    	} 
    	}
	
}
