/*
 * Declares two binder calls: raw XML processing and a named call with a parameter map.
 */
package com.symbol.mxmf;

import android.os.IInterface;

import java.util.Map;

public interface IMxFrameworkService extends IInterface {

	String processXml(String parm1);

	String executeWithParams(String methodName, Map nameToValue);
	
}
