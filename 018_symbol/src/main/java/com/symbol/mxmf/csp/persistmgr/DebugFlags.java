package com.symbol.mxmf.csp.persistmgr;

/**
 * This class contains the logs flags for the PersistMgr Application.
 */
public class DebugFlags
{
	static boolean verboseEnabled = false;
	static boolean debugEnabled = false;
	static boolean errorEnabled = false;
}
