/*
 * Base for the handlers the service drives. It holds the shared status codes, the lists of
 * accepted setting and query names, and resultMessage. getError returns resultMessage whether it
 * holds an error element, a query answer or "ERR_SUCCESS".
 */
package com.symbol.mxmf.csp.intent;

import android.content.pm.PackageManager;

import com.symbol.xml.XmlDocument;

import java.util.ArrayList;

public class ParamHandler {
	public static int STATUS_OK = 0;
	public static int STATUS_ERROR = 1;
	public static int STATUS_FAILED = -1;

	public String resultMessage;
	/**
	 * Subclasses look names up with toUpperCase(), so names must be added in upper case.
	 */
	public ArrayList paramNames = new ArrayList();
	public ArrayList queryNames = new ArrayList();
	public String sourceName;

	public ParamHandler() {
		resultMessage = "ERR_SUCCESS";
	}

	public int queryParam(String paramName, XmlDocument xml)
			throws PackageManager.NameNotFoundException {
		return STATUS_OK;
	}

	public int setParam(String paramName, String value, XmlDocument xml) {
		return STATUS_OK;
	}

	public ParamHandler createExtraHandler(String extraName) {
		return null;
	}

	public String getError() {
		return resultMessage;
	}

	public void addParamNames(String[] parms) {
		for (int i = 0; i < parms.length; i++) {
			paramNames.add(parms[i]);
		}
	}

	public void addQueryNames(String[] parms) {
		for (int i = 0; i < parms.length; i++) {
			queryNames.add(parms[i]);
		}
	}

}
