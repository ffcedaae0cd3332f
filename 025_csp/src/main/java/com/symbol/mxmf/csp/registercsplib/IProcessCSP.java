package com.symbol.mxmf.csp.registercsplib;

/**
 * A CSP service that answers the MX framework's XML requests.
 */
public interface IProcessCSP {

	/**
	 * Process the request : gets the MX request XML and returns the response XML.
	 */
	public String processRequest(final String request);
}
