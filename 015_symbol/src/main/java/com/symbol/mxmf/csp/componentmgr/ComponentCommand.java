/*
 * Base class for component-manager commands. processQuery and processParam return 0, which is the
 * value of RESULT_NONE, and getStatus returns the status string. addNames and addValues append
 * array elements to the names and values lists in array order.
 */
package com.symbol.mxmf.csp.componentmgr;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.symbol.xmlutil.XmlDocument;

import java.util.ArrayList;

public class ComponentCommand {
	
	/**
	 * processCharacteristics in the service compares returned codes with these values: RESULT_STOP
	 * ends a request early.
	 */
	public static int RESULT_NONE = 0;
	public static int RESULT_STOP = -1;
	public static int RESULT_RETRY = 1;
	
	public ArrayList names = new ArrayList();
	public ArrayList values = new ArrayList();
    public String status = "ERR_SUCCESS";
    
    public int processQuery( String name, XmlDocument doc) throws PackageManager.NameNotFoundException, RemoteException {
    	return 0;
    }
    
    public int processParam( String name, String value, XmlDocument doc ) throws RemoteException, InterruptedException {
    	return 0;
    }
    
    public String getStatus() {
    	return status;
    }
    
    public void addNames( String[] name ) {
    	for( int i=0; i < name.length; i++ ) {
    		names.add(name[i]);
    	}
    }
    
    public void addValues( String[] value ) {
    	for( int i=0; i < value.length; i++ ) {
    		values.add(value[i]);
    	}
    }
}
