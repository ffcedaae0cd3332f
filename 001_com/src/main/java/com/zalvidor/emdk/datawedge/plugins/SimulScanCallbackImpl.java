/*
 * Receives SimulScan engine events and passes three of them to the owning SimulScanPlugin:
 * FORM_PROCESSED, OPEN and STOP. All other events are only logged when DEBUG is set. The
 * constructor used decides the behaviour. One taking a plugin forwards events, while one taking
 * prefs leaves mPlugin null, so its callbacks only log.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.util.Log;

import com.symbol.emdk.simulscan.SimulScanEngine;
import com.symbol.emdk.simulscan.form.ProcessedForm;

/**
 * Implementation of the SimulScanCallback which implements the onSimulScanEvent()
 * method.
 * 
 * SimulScanEngine calls this method upon the events of a SimulScan.
 */

public class SimulScanCallbackImpl implements SimulScanEngine.SimulScanCallback {

	public final static String TAG = SimulScanCallbackImpl.class.getSimpleName();
	
	public dwSimulScanPrefs mPrefs = null;
	
	public static boolean started = false;
	
	public static boolean destroy = false;

	// Disable all logs by setting this variable to FALSE.
	public static boolean DEBUG = false;
	
	/**
	 * Null when built from prefs. Every forwarding branch checks it before calling.
	 */
	public SimulScanPlugin mPlugin = null;
	
	public SimulScanCallbackImpl(SimulScanPlugin plugin) {
		mPlugin = plugin;
	}

	public SimulScanCallbackImpl(dwSimulScanPrefs prefs) {
		mPrefs = prefs;
	}

	@Override
	public void onSimulScanEvent(SimulScanEngine.SimulScanEvent event, Object value) {
		
		// Handle SimulScan state changes and processed form.
		switch (event) {
		case TEMPLATE_SET:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : TEMPLATE_SET");
			break;
		case TEMPLATE_CHOSEN:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : TEMPLATE_CHOSEN");
			break;	
		case TEMPLATE_RESET:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : TEMPLATE_RESET");
			break;	
		case FORM_DECODED:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : FORM_DECODED");
			break;		
		case FORM_PROCESSED:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : FORM_PROCESSED");

			// The scan is stopped before the form is handed over. If value is not a ProcessedForm,
			// the scan still stops but no form is delivered.
			if (mPlugin != null){
				mPlugin.stopSimulScan();
				if(value instanceof ProcessedForm){
					ProcessedForm form = (ProcessedForm) value;
					mPlugin.onSimulScanFormProcessed(form);
				}
			}
			break;				
		case ID_TIMEOUT:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : ID_TIMEOUT");
			break;		
		case PROC_TIMEOUT:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : PROC_TIMEOUT");
			break;	
		case FETCH_TEMPLATE_COMPLETE:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : FETCH_TEMPLATE_COMPLETE");
			break;	
		case OPEN:
			if (DEBUG) Log.d(TAG,"SimulScanEvent: " + event);
			// Tells the plugin the engine is open. Without a plugin, the event is only logged.
			if (mPlugin != null){
				mPlugin.onSimulScanOpen();
			}
			break;
		case START:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : START");
			break;
		case STOP:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : STOP");
			// Notifies the plugin that scanning has stopped. This is separate from the
			// stopSimulScan call made on FORM_PROCESSED.
			if (mPlugin != null){
				mPlugin.onSimulScanStop();
			}
			break;
		case ERROR:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : ERROR");
			break;	
		case PARAM_CHANGED:
			if (DEBUG) Log.d(TAG,"SimulScanEvent : PARAM_CHANGED");
			break;	
		// Any event not listed above is ignored without logging.
		default:
			break;
		}
	}//onSimulScanEvent

}//SimulScanCallbackImpl
