package com.symbol.mxmf.csp.powermgr;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.symbol.xmlutil.XmlDocument;

import java.util.ArrayList;

/**
 * Base class for parameter handlers.  Subclasses register the parameter types and queries
 * they support, handle values and queries for them and leave their response in the
 * result field.
 */
public class ParamHandler {
	/**
	 * Status codes that handlers return: 0 means done, -1 means stop with the result, 1 means
	 * continue with the result as the new document.
	 */
	public static int CODE_OK;
	public static int CODE_ERROR;
	public static int CODE_CONTINUE;
	public ArrayList supportedTypes;
	public ArrayList supportedQueries;
	public String result;
	
	static {
		CODE_OK = 0;
		CODE_ERROR = -1;
		CODE_CONTINUE = 1;
	}
	
	/**
	 * The result defaults to "ERR_SUCCESS" until a handler sets something else.
	 */
	public ParamHandler() {
		supportedTypes = new ArrayList();
		supportedQueries = new ArrayList();
		result = "ERR_SUCCESS";
	}
	
	/**
	 * Handles a query for the given parameter.
	 * 
	 * @param param the queried parameter
	 * @param requestDoc the request document
	 * 
	 * @return 0 success, -1 fail, 1 continue
	 * @throws PackageManager.NameNotFoundException
	 */
	public int handleQuery(String param, XmlDocument requestDoc) throws PackageManager.NameNotFoundException {
		// The default handler accepts every query without doing anything.
		return CODE_OK;
	}
	
	/**
	 * Takes a param and value and sets that param in the parameter handler.
	 * 
	 * @param param
	 * @param value
	 * @param requestDoc the request document
	 * 
	 * @return 0 success, -1 fail, 1 continue
	 * 
	 * @see android.os.RemoteException
	 */
	public int handleValue(String param, String value, XmlDocument requestDoc) throws RemoteException {
		return CODE_OK;
	}
	
	public String getResult() {
		return this.result;
	}
	
	/**
	 * The order added sets the index that subclasses use in their switch statements.
	 */
	public void addSupportedTypes( String params[] ) {
		for(int i = 0; i < params.length; i ++ ) {
			supportedTypes.add(params[i]);
		}
	}
	
	public void addSupportedQueries( String queries[] ) {
		for(int i = 0; i < queries.length; i ++ ) {
			supportedQueries.add(queries[i]);
		}
	}
}
