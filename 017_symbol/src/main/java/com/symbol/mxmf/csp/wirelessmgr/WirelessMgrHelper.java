/*
 * Switches NFC on or off and sets the mobile radio by calling non-public framework methods through
 * reflection. Each method looks up the adapter or system service afresh and finds the method on
 * its runtime class. It then makes that method accessible, invokes it and returns its boolean
 * result. Reflection errors are printed and turn into false. The fields only hold the most
 * recently fetched objects, so the methods need no calling order.
 */
package com.symbol.mxmf.csp.wirelessmgr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WirelessMgrHelper 
{
    private Context context;
    private NfcAdapter nfcAdapter;
    private ConnectivityManager connectivityManager;

    public WirelessMgrHelper(Context context)
    {
    	this.context = context;
    }
    
    public boolean enableNfc()
    {
    	// The adapter is fetched on every call, so a stale reference is never reused.
    	nfcAdapter = NfcAdapter.getDefaultAdapter(context);
    	boolean state = false;
		try 
		{		
			if (nfcAdapter == null) return false;
			// getDeclaredMethod only sees methods declared on this runtime class itself, not
			// inherited ones.
			final Class<?> nfcManagerClass = Class.forName(nfcAdapter.getClass().getName());
			final Method enableMethod = nfcManagerClass.getDeclaredMethod("enable");
			// Needed so the invoke below can reach a method that is not public.
			enableMethod.setAccessible(true);
			// A ClassCastException from an unexpected return type is not among the caught
			// exceptions and reaches the caller.
			state = (Boolean) enableMethod.invoke(nfcAdapter);
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
			// The cause is the exception thrown inside the invoked method itself.
			Log.i("WirelessMgrHelper", "enableNfcState Exception " + e.getCause());
		}
    	return state;
    }
    
    /**
     * Calls the hidden setRadio(int, boolean) with TYPE_MOBILE and the requested flag, and returns
     * what that call reports. It returns false if any caught reflection step fails.
     */
    public boolean setRadioState(boolean turnOn)
    {	
    	Log.i("WirelessMgrHelper", "inside setRadioState state = " + turnOn);
    	connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	boolean wwanState = false;
		try 
		{
			//android.net.ConnectivityManager setRadio(int networkType, boolean turnOn)
			final Class<?> connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
			final Method setRadioMethod = connectivityManagerClass.getDeclaredMethod("setRadio", int.class, boolean.class); 
			setRadioMethod.setAccessible(true);
			wwanState = (Boolean) setRadioMethod.invoke(connectivityManager, ConnectivityManager.TYPE_MOBILE /*WWAN*/, turnOn);
			Log.i("WirelessMgrHelper", "setRadioState wwanState = " + wwanState);
		} catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
			Log.i("WirelessMgrHelper", "setRadioState Exception " + e.getCause());
		}
    	return wwanState;
    }
    
    /**
     * Works like enableNfc but invokes "disable". It returns false when there is no adapter or a
     * caught reflection error occurs.
     */
    public boolean disableNfc()
    {
    	nfcAdapter = NfcAdapter.getDefaultAdapter(context);
    	boolean state = false;
		try 
		{		
			if (nfcAdapter == null) return false;
			final Class<?> nfcManagerClass = Class.forName(nfcAdapter.getClass().getName());
			final Method disableMethod = nfcManagerClass.getDeclaredMethod("disable");
			disableMethod.setAccessible(true);
			// A non-Boolean result from the invoked method raises an exception that none of the
			// catches below handle.
			state = (Boolean) disableMethod.invoke(nfcAdapter);
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
			Log.i("WirelessMgrHelper", "enableNfcState Exception " + e.getCause());
		}
		return state;
    }
}
