/*
 * Holds the result codes shared by the service, two name lists that callers grow from string
 * arrays, and a status string that starts at "ERR_SUCCESS". processRequest here always answers
 * false.
 */
package com.symbol.mxmf.csp.usbmgr;

import android.os.RemoteException;

import java.util.ArrayList;

public class CspState {
	public static int RESULT_OK=0;
	/**
	 * Only RESULT_FAIL (-1) stops a multi-name value query in the service; any other code lets it
	 * go on to the next name.
	 */
	public static int RESULT_FAIL=-1;
	public static int RESULT_CONTINUE=1;
	
	public ArrayList requestNames = new ArrayList();
	public ArrayList valueNames = new ArrayList();

	public String status="ERR_SUCCESS";

	public String getStatus(){return status;}
	
	 /**
	  * A null array throws NullPointerException; duplicate names are kept in order.
	  */
	 public void addRequestNames(String[] names){
		 int index=0;
		 for (index=0; index < names.length;index++) {
			 requestNames.add(names[index]);
		 }
	 }

	 public boolean processRequest(String data, String valueRequest) throws RemoteException {
		 return false;
	 }

	 public void addValueNames(String[] names){
		 int index=0;
		 for (index=0; index<names.length;index++){
			 valueNames.add(names[index]);
		 }
	 }

 
 
}
