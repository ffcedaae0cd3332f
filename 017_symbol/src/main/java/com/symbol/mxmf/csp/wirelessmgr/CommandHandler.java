package com.symbol.mxmf.csp.wirelessmgr;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.symbol.xmlutil.XmlDocument;

import java.util.ArrayList;

/**
 * Base command. Subclasses override checkWirelessMgr (a parm-query) and checkWirelessMgrValue (a parm); after
 * each call resultCode holds the answer of a query or, on an error, the response document.
 */
public class CommandHandler {

	public ArrayList parameterNames = new ArrayList();
	public ArrayList optionalNames = new ArrayList();
	public String resultCode = "ERR_SUCCESS";

	public int checkWirelessMgr(String optProperty, XmlDocument response) throws PackageManager.NameNotFoundException {
		return 0;
	}

	public int checkWirelessMgrValue(String property, String value, XmlDocument response) throws RemoteException {
		return 0;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void addRequiredNames(String[] names) {
		for (int i = 0; i < names.length; i++) {
			parameterNames.add(names[i]);
		}
	}

	public void addOptionalNames(String[] names) {
		for (int i = 0; i < names.length; i++) {
			optionalNames.add(names[i]);
		}
	}
}
