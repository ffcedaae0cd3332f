/*
 * Carries out the enable and disable commands. The constructor picks the direction from the
 * command code, setCommandData may replace the default mode with one read from the data XML, and
 * setContext supplies the ScanningService. processCommand asks the service to apply the change and
 * wraps the outcome in a dwcmd reply XML; without a service it reports failure. setCommandData and
 * setContext must come before processCommand, because the mode and the service are read only at
 * that point.
 */
package com.zalvidor.emdk.datawedge;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class dwCommanderEnableDW implements dwCommander
{
	private boolean mEnableCommand;
	private boolean mPersist;
	private Document mDataXML;

	private ScanningService mService;
	/**
	 * Holds the numeric value of a dwEnableMode or a dwDisableMode constant, depending on
	 * mEnableCommand.
	 */
	private int mMode;

	public enum dwEnableMode
	{
		permenent(0),
		temporary(1);
		
		private final int mode;
		dwEnableMode(int val)
		{
			mode = val;
		}					
		
		public static boolean isValid(int val)
		{
			boolean ret = false;
			for(dwEnableMode code : dwEnableMode.values())
			{
				if(code.getValue() == val)
				{
					ret = true;
					break;
				}
			}
			return ret;
		}		

		public int getValue()
		{
			return mode;
		}
	};	
	
	public enum dwDisableMode
	{
		permenent(0),
		temporary(1),
		for_current_activity(2),
		for_current_package(3);
		private final int mode;
		dwDisableMode(int val)
		{
			mode = val;
		}
		
		public static boolean isValid(int val)
		{
			boolean ret = false;
			for(dwDisableMode code : dwDisableMode.values())
			{
				if(code.getValue() == val)
				{
					ret = true;
					break;
				}
			}
			return ret;
		}		
		
		public int getValue()
		{
			return mode;
		}
	};

	/**
	 * Each outcome pairs a success flag with the reason string written into the reply. Enable and
	 * disable outcomes share reason strings, so only the code attribute in the reply tells them
	 * apart.
	 */
	public enum dwEnableCommandReturnVal
	{
		dw_enable_success(true, "1"),
		dw_enable_failed(false, "0"),	
		dw_enable_already_enabled_permanantly(false, "2"),
		dw_enable_already_enabled_temporaly(false, "3"),
		
		dw_disable_success(true, "1"),
		dw_disable_failed(false, "0"),	
		dw_disable_already_disabled_permanantly(false, "2"),
		dw_disable_already_disabled_temporaly(false, "3"),
		dw_disable_already_disabled_for_activity(false, "4"),
		dw_disable_already_disabled_for_package(false, "5");

		private boolean mSuccess;
		private String mReason;
	
		private dwEnableCommandReturnVal(boolean success, String reason)
		{
			mSuccess = success;
			mReason = reason;
		}
		
		public boolean isSuccess()
		{
			return mSuccess;
		}
		
		public String getReason()
		{
			return mReason;
		}
	}

	
	public dwCommanderEnableDW(String commandCode)
	{
		//set up the command with reasonable defaults
		mPersist = true;
		mDataXML = null;
		mService = null;
		// 0 is valid in both dwEnableMode and dwDisableMode, so this default passes either isValid
		// check.
		mMode = dwEnableMode.permenent.getValue(); //The most sensible default for both
		
		if(commandCode.equals((dwCommand.dwCommandCode.disable_datawedge.getValue())) == true)
		{
			mEnableCommand = false;
		} else
		{ //Default to enable if enable or error
			mEnableCommand = true;
		}
	}
	
	@Override
	public String processCommand()
	{
		// Starts from the failed outcome for the chosen direction, so without a service the reply
		// carries return="fail" and reason "0".
		dwEnableCommandReturnVal result = dwEnableCommandReturnVal.dw_enable_failed;
		if(mEnableCommand == false)
		{
			result = dwEnableCommandReturnVal.dw_disable_failed;
		}
		if(mService != null)
		{	
			result = mService.enableDataWedge(mEnableCommand, mMode);
		}
		
		StringBuilder resultXML = new StringBuilder();
		resultXML = resultXML.append("<dwcmd code=\"");
		resultXML = resultXML.append(mEnableCommand ? dwCommand.dwCommandCode.enable_datawedge.getValue() : dwCommand.dwCommandCode.disable_datawedge.getValue());
		resultXML = resultXML.append("\" return=\"");
		resultXML = resultXML.append(result.isSuccess() ? "success" : "fail");
		resultXML = resultXML.append("\">");
		resultXML = resultXML.append("<reason>");
		resultXML = resultXML.append(result.getReason());
		resultXML = resultXML.append("</reason>");
		resultXML = resultXML.append("</dwcmd>");
		return resultXML.toString();
	}

	@Override
	public void setCommandData(String dataString)
	{
		mDataXML = dwCommand.getDocumentFromString(dataString);
		if(mDataXML != null)
		{
			try
			{				
				// The mode is the text inside the root element's first child. For example,
				// <data><mode>2</mode></data> gives "2", which is accepted for disable but
				// rejected for enable, because dwEnableMode holds only 0 and 1.
				Node modeNode = mDataXML.getFirstChild().getFirstChild();
				if(modeNode != null)
				{
					String val = modeNode.getFirstChild().getNodeValue();
					if((val != null) && (val.isEmpty() == false))
					{
						int nVal = Integer.parseInt(val);
						if(mEnableCommand == true)
						{
							if(dwEnableMode.isValid(nVal) == true)
							{
								mMode = nVal;
							}
						} else
						{
							if(dwDisableMode.isValid(nVal) == true)
							{
								mMode = nVal;
							}
						}
					}
				}
			} catch(Exception e)
			{
				//If any of the above checks fail, the current mode is kept
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setContext(Context context)
	{
		if(context != null)
		{
			// Any other Context type is ignored; mService then stays null and processCommand
			// reports failure.
			if(context instanceof ScanningService)
			{
				mService = (ScanningService)context;
			}
		}
	}
}
