package com.symbol.mxmf;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface of the Mx framework service ("com.symbol.mxmf.IMxFrameworkService").
 */
public interface IMxFrameworkService2 extends IInterface
{
    /**
     * Processes an XML request.
     * @param xmlRequest {@link String}
     * @return String result XML
     * @throws RemoteException {@link RemoteException}
     */
	public String processXml( String xmlRequest ) throws RemoteException;

	/**
     * Variant of processXml with additional parameters
     * @param xmlRequest {@link String}
	 * @param map {@link Map}
	 * @return String result XML
     * @throws RemoteException {@link RemoteException}
	 */
	public String executeWithParams( String xmlRequest, Map map ) throws RemoteException;

    /**
     * Get a simple key-value mapping
     * @param sKey {@link String}
     * @return String String object value
     * @throws RemoteException {@link RemoteException}
     */
	String getValue( String sKey ) throws RemoteException;

}
