package com.symbol.tool.xmlparser;

public class BadNodeException  extends Exception {
	
	/**
	 * Constructor 
	 */
	public BadNodeException() {
		
	}
	
	/**
	 * Constructor
	 * @param msg Message
	 */
	public BadNodeException (String msg) {
		super(msg);
	}

}
