package com.symbol.mxmf.csp.clock;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.symbol.xml.XmlDocument;

import java.util.ArrayList;

public class ClockTask
{
	/**
	 * Status codes returned by execute and executeWithArg; the service compares them by value, and
	 * any other number counts as neither success nor error.
	 */
	public static int RESULT_PENDING = 0;
	public static int RESULT_ERROR = -1;
	public static int RESULT_OK = 1;
	public ArrayList names;
	public ArrayList values;
	public String statusMessage = "ERR_SUCCESS";
	public ClockTask()
	{
		names = new ArrayList();
		values = new ArrayList();
	}
	/**
	 * The base implementations do nothing and report pending; subclasses supply the behaviour.
	 */
	public int execute(String prmName, XmlDocument doc) throws PackageManager.NameNotFoundException
	{
		return 0;
	}

	public int executeWithArg(String prmName, String prmVal, XmlDocument doc) throws RemoteException
	{
		return 0;
	}
	public String getStatus()
	{
		return this.statusMessage;
	}
	public void addNames(String[] parms)
	{
		for (int i = 0;i < parms.length;i++)
		{
			names.add(parms[i]);
		}
	}

	public void addValues(String[] vals)
	{
		for (int i = 0;i < vals.length;i++)
		{
			values.add(vals[i]);
		}
	}

}
