/*
 * Maps a command code to the commander that handles it. Enable and disable share
 * dwCommanderEnableDW, get_status gets dwCommanderStatus, and any other code returns null.
 */
package com.zalvidor.emdk.datawedge;

public class dwCommanderFactory
{
	public static dwCommander createCommander(String commandCode)
	{
		dwCommander commander = null;
		
		if(commandCode.equals(dwCommand.dwCommandCode.enable_datawedge.getValue()) ||
				commandCode.equals(dwCommand.dwCommandCode.disable_datawedge.getValue()))
		{
			commander = new dwCommanderEnableDW(commandCode);
		} else if(commandCode.equals(dwCommand.dwCommandCode.get_dwstatus.getValue()))
		{
			commander = new dwCommanderStatus();
		}
		
		return commander;
	}
}
