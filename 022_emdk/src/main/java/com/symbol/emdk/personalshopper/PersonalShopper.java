package com.symbol.emdk.personalshopper;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.emdk.EMDKBase;
import com.symbol.emdk.EMDKServiceConnection;

/**  
 *  PersonalShopper class is the top level class that provides a reference to all
 *  the sub level classes which enables access to the respective modules' functions
 */
public class PersonalShopper extends EMDKBase{

	private static String TAG = PersonalShopper.class.getCanonicalName();
	
	/** context to hold the application context */
	Context context = null;
	/** service connection from which PersonalShopper module was acquired */
	EMDKServiceConnection emdkServiceConnection = null;
	

	public Cradle cradle = null;
	public Diagnostic diagnostic = null;
	

	/**
	 * Initialize various modules within PersonalShopper
	 * @param context - Context
	 * @param emdkSrvConn - Service connection from which intend to acquire PersonalShopper module
	 * @throws PersonalShopperException 
	 */
	PersonalShopper (Context context, EMDKServiceConnection emdkSrvConn) throws PersonalShopperException
	{
		// A missing or disconnected service connection returns without throwing, leaving an object
		// whose connection, context, cradle and diagnostic are all null.
		if(emdkSrvConn == null || !emdkSrvConn.isServiceConnected())
		{
			Log.e(TAG, "Something is NUll");
			return;
		}
		
		this.emdkServiceConnection = emdkSrvConn;
		this.context = context;

		// Any model name not containing "MC18" is rejected before the service is asked to
		// initialize.
		if(!Build.MODEL.contains("MC18")){
			throw new PersonalShopperException(PersonalShopperResults.FEATURE_NOT_SUPPORTED);
		}
		try {
			int result = emdkServiceConnection.getService().PersonalShopperInitialize();
			// A nonzero result creates no modules and surfaces to the caller as a FAILURE
			// result.
			if (result ==0)
			{	   
				Log.d(TAG, "Initialized");
				cradle = new Cradle(context, emdkSrvConn);
				if(cradle == null)
				{
					Log.e(TAG, "Error creating a new Cradle object");
					throw new PersonalShopperException(PersonalShopperResults.FAILURE);
				}
				diagnostic = new Diagnostic(context, emdkSrvConn);
				if(diagnostic == null)
				{
					Log.e(TAG, "Error creating a new Diagnostic object");
					throw new PersonalShopperException(PersonalShopperResults.FAILURE);
				}
			}
			else
			{
				Log.e(TAG, "PersonalShopper initialization failed: " + result);
				throw new PersonalShopperException(PersonalShopperResults.FAILURE);
			}
		}
		catch (RemoteException e)
		{
			Log.e(TAG,"Error adding PersonalShopper");
			e.printStackTrace();
			// A remote failure surfaces to the caller as a generic FAILURE result.
			throw new PersonalShopperException(PersonalShopperResults.FAILURE);
		}
	}

	/**
	 * Release the various modules within PersonalShopper
	 */
	void release()
	{
		if(emdkServiceConnection != null && emdkServiceConnection.isServiceConnected())
		{
			try {
				// The service is uninitialized before the modules are released; a RemoteException
				// here is only printed, so module release still runs.
				emdkServiceConnection.getService().PersonalShopperUnInitialize();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		if(cradle != null)
		{
			try {
				cradle.release();
			} catch (CradleException e) {
				e.printStackTrace();
			}
		}
		if(diagnostic != null)
		{
			try {
				diagnostic.release();
			} catch (DiagnosticException e) {
				e.printStackTrace();
			}
		}

		// Fields are cleared even if a module release threw, so a second call skips the module
		// releases.
		cradle = null;
		diagnostic = null;
	   
	}

}
