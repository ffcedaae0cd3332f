/*
 * Queries and changes the Bluetooth, NFC, GPS and WWAN state of the device, reporting each outcome
 * through the shared resultCode text and an int status. The constructor registers the settable
 * names as required and the queryable names as optional. It then keeps the context, the three
 * remote service handles and the default Bluetooth adapter for later calls. checkWirelessMgr reads
 * one property and leaves its answer, or an error formatted by reportResult, in resultCode.
 * checkWirelessMgrValue takes "0" to leave a setting alone, "1" to turn it on and "2" to turn it
 * off. Both methods reset status and resultCode on entry, so each call reports only its own
 * outcome.
 */
package com.symbol.mxmf.csp.wirelessmgr;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.IBluetoothModeChangeService;
import com.symbol.osx.proxyframework.ISettingsService;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

public class WirelessMgrCharacteristic extends CommandHandler{
	/**
	 * Values returned by both methods: ERROR marks an unknown name, an empty value, an unbound
	 * service or a failed query, while FAILURE marks a set request that was refused or could not
	 * be carried out.
	 */
	public static int SUCCESS = 0;
	public static int ERROR = -1;
	public static int FAILURE = 1;
	/**
	 * Result of the latest call, overwritten by each method before it is returned.
	 */
	private int status = SUCCESS;
	/**
	 * The set switch handles index 0 as BLUETOOTH through index 4 as WWANSTATE, the same order as
	 * this array.
	 */
	private String[] setParams = { "BLUETOOTH","BLUETOOTHSTATE","NFCSTATE","GPSSTATE","WWANSTATE" };
	/**
	 * VERSION comes first here, so each query index is one higher than the set index for the same
	 * name.
	 */
	private String[] queryParams = { "VERSION","BLUETOOTH","BLUETOOTHSTATE","NFCSTATE","GPSSTATE","WWANSTATE" };
	private IBluetoothModeChangeService bluetoothService;
	private Context context;
	private ISettingsService settingsService;
	private IMxAddonServiceManager addonService;
	/**
	 * Null when the device has no Bluetooth; the BLUETOOTHSTATE query and set paths check for this
	 * before using it.
	 */
	BluetoothAdapter bluetoothAdapter;
	
	public WirelessMgrCharacteristic(Context context, IBluetoothModeChangeService bluetoothService,
			ISettingsService settingsService, IMxAddonServiceManager addonService) {
		addRequiredNames(setParams);
		addOptionalNames(queryParams);
		this.context = context;
		this.bluetoothService = bluetoothService;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.settingsService = settingsService;
		this.addonService = addonService;
	}

	/**
	 * Writes the error code into the response and then formats the element; resultCode holds the
	 * formatted text.
	 */
	private void reportResult(String command, String param,
			XmlDocument response, String errorCode, String message) {
		XmlDocument replacement = XmlUtil.applyReplacement(response, "WirelessMgr",
				errorCode);
		resultCode = XmlUtil.formatElement(replacement, "WirelessMgr", command,
				param, message);
	}

	/**
	 * Upper-cases the name and switches on its position in optionalNames. For example, "gpsstate"
	 * becomes GPSSTATE at index 4 and yields "1" when the provider is on or "2" when it is off. On
	 * success resultCode holds the bare answer text; each error path calls reportResult and
	 * returns ERROR. A failed package lookup for VERSION is thrown to the caller.
	 */
	@Override
	public int checkWirelessMgr(String optProperty, XmlDocument response)
			throws PackageManager.NameNotFoundException {
		resultCode = "ERR_SUCCESS";
		status = SUCCESS;
		// Unknown names report NOT_SUPPORTED and never reach the switch.
		if (!optionalNames.contains(optProperty.toUpperCase())) {
			reportResult(optProperty, optProperty, response,
					XmlDocument.NOT_SUPPORTED,
					"Param query is not supported");
			status = ERROR;
		} else {
			switch(optionalNames.indexOf(optProperty.toUpperCase())){
			case 0:
				// VERSION answers with the version name of the package this code runs in.
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				resultCode = pInfo.versionName;
				status = SUCCESS;
				break;				
				
			case 1:
				boolean isBluetoothEnabled = false;
				try {
					// BLUETOOTH reads the mode service's status, which the set path treats as the
					// admin permission; BLUETOOTHSTATE reads the radio itself.
					isBluetoothEnabled = bluetoothService.getBluetoothStatus();
					resultCode = (isBluetoothEnabled ? "1" : "2");
				} catch (RemoteException e1) {
					e1.printStackTrace();
					reportResult(optProperty, optProperty, response,
							XmlDocument.OPERATION_FAILED, "Failed to query bluetooth");
					status = ERROR;
					// Return at once so the status = SUCCESS after the try does not replace the
					// error.
					return status;
				}
				status = SUCCESS;
				break;
				
			case 2:
				if (bluetoothAdapter != null) {
					boolean isBluetoothOn = bluetoothAdapter.isEnabled();
					resultCode = (isBluetoothOn ? "1" : "2");
				} else {
					// A device without an adapter still returns SUCCESS, with this message as the
					// answer.
					resultCode = "Bluetooth not supported by device";
				}
				status = SUCCESS;
				break;
				
			case 3:
				// The feature check must come first because the NFC adapter is only fetched on
				// devices that declare NFC.
				if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC))
				{
					NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
					boolean isNfcOn = nfcAdapter.isEnabled();
					resultCode = (isNfcOn ? "1" : "2");
				}
				else
				{
					resultCode = "NFC not supported by device";
				}
				status = SUCCESS;
				break;
				
			case 4:
				if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS))
				{
					boolean isLocationProviderEnabled = false;
					try {
						// The GPS provider state comes from the settings service; a remote failure
						// is reported as an error instead of an answer.
						isLocationProviderEnabled = settingsService.isLocationProviderEnabled(LocationManager.GPS_PROVIDER);
						resultCode = (isLocationProviderEnabled ? "1" : "2");
					} catch (RemoteException e) {
						e.printStackTrace();
						reportResult(optProperty, optProperty, response,
								XmlDocument.OPERATION_FAILED, "Failed to query GPS");
						status = ERROR;
						return status;
					}
				}
				else
				{
					resultCode = "GPS not supported by device";
				}
				status = SUCCESS;
				break;
				
			case 5:
				// WWAN is only read on these two device names and from KitKat on. Other devices
				// and older releases get a text answer with SUCCESS, since only the add-on service
				// can report WWAN here.
				if ((Build.DEVICE.equalsIgnoreCase("TC55")) || (Build.DEVICE.equalsIgnoreCase("TC75"))) {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //KitKat
						boolean isWWANEnabled = false;
						// A null add-on service means it was never bound, which is reported as a
						// binding error.
						if (addonService == null) {
							reportResult(optProperty, optProperty, response,
									XmlDocument.OPERATION_FAILED, "Binding Error");
							status = ERROR;
							return status;
						}
						try {
							isWWANEnabled = addonService.getWWANStatus();
							resultCode = (isWWANEnabled ? "1" : "2");
						} catch (RemoteException e) {
							e.printStackTrace();
							reportResult(optProperty, optProperty, response,
									XmlDocument.OPERATION_FAILED, "Failed to query WWAN");
							status = ERROR;
							return status;
						}
					} else {
						resultCode = "WWAN query not supported";
					}
				}
				else
				{
					resultCode = "WWAN not supported by device";
				}
				status = SUCCESS;
				break;
				
			// Reached only if optionalNames holds more entries than the cases handled here.
			default:
				reportResult(optProperty, optProperty, response,
					XmlDocument.INVALID_VALUE, "Wrong value of param - query");
				status = ERROR;
				break;
			}
		}
		return status;
	}

	/**
	 * Checks the name against parameterNames and rejects a null or empty value. It then acts only
	 * when both the Bluetooth mode and settings services are bound. Except for GPS and the
	 * pre-KitKat WWAN path, each handler reads the current state first and changes it only if it
	 * differs. So "1" for something already on succeeds without a call. Remote exceptions from
	 * every case except BLUETOOTH reach the caller.
	 */
	@Override
	public int checkWirelessMgrValue(String property, String value,
			XmlDocument response) throws RemoteException 
	{
		status = SUCCESS;
		resultCode = "ERR_SUCCESS";
		if (!parameterNames.contains(property.toUpperCase())) 
		{
			reportResult(property, value, response,
					XmlDocument.INVALID_TYPE,
					"Param type is not supported");
			status = ERROR;
		} 
		else if (value ==null||value.isEmpty()) 
		{
			reportResult(property, value, response,
					XmlDocument.INVALID_VALUE,
					"Param value is null");
			status = ERROR;
		}
		else 
		{	
			// Both services must be bound before any case runs, including the NFC and WWAN cases
			// that use neither.
			if((bluetoothService != null) && (settingsService != null))
			{	
				switch(parameterNames.indexOf(property.toUpperCase())) 
				{	
					case 0:
						// This try catches every exception in the BLUETOOTH case, so any failure
						// becomes FAILURE instead of propagating.
						try {
							if (value.equalsIgnoreCase("0")) {
								// 0: leave unchanged
							} 
							else if (value.equalsIgnoreCase("1")) {
								// If Bluetooth is already on, nothing is done and status stays
								// SUCCESS.
								if (!bluetoothService.getBluetoothStatus()) { //If BT in off state
									if (!bluetoothService.setBluetoothMode(true)) {
										reportResult(property, value, response,
												XmlDocument.OPERATION_FAILED,
												"Failed to enable bluetooth");
										status = FAILURE;
									}
								}
							} 
							else if (value.equalsIgnoreCase("2")) {
								if (bluetoothService.getBluetoothStatus()) { //If BT in on state
									if (!bluetoothService.setBluetoothMode(false)) {
										reportResult(property, value, response,
												XmlDocument.OPERATION_FAILED,
												"Failed to disable bluetooth");
										status = FAILURE;
									}
								}
							} 
							else {
								// A value outside 0 to 2 reports NOT_SUPPORTED, with that code
								// also used as the message.
								reportResult(property, value, response,
										XmlDocument.NOT_SUPPORTED,
										XmlDocument.NOT_SUPPORTED);
								status = FAILURE;
							}
						} catch (Exception e) {
							e.printStackTrace();
							reportResult(property, value, response,
									XmlDocument.OPERATION_FAILED,
									"Failed to set bluetooth");
							status = FAILURE;
						}
					break;
					
					case 1:
						if (value.equalsIgnoreCase("0")) {
							// 0: leave unchanged
						} 
						else if (value.equalsIgnoreCase("1")) {
							// The radio is only switched when the mode service reports Bluetooth
							// as allowed; otherwise the request fails without touching the
							// adapter.
							if (bluetoothService.getBluetoothStatus()) { //If BT is allowed by admin
								if (bluetoothAdapter == null) {
									reportResult(property, value, response,
											XmlDocument.NOT_SUPPORTED,
											"Bluetooth is not supported by device");
									status = FAILURE;
								} else if (!bluetoothAdapter.isEnabled()) { //If BT radio is off
									bluetoothAdapter.enable();
								}
							}
							else {
								reportResult(property, value, response,
										XmlDocument.OPERATION_FAILED,
										"Failed to Turn On. Bluetooth is disabled by admin");
								status = FAILURE;
							}	
										
						} 
						else if (value.equalsIgnoreCase("2")) {
							if (bluetoothService.getBluetoothStatus()) { //If BT is allowed by admin
								if (bluetoothAdapter == null) {
									reportResult(property, value, response,
											XmlDocument.NOT_SUPPORTED,
											"Bluetooth is not supported by device");
									status = FAILURE;
								} else if (bluetoothAdapter.isEnabled()) { //If BT radio is on
									bluetoothAdapter.disable();
								}
							}
							else {
								reportResult(property, value, response,
										XmlDocument.OPERATION_FAILED,
										"Failed to Turn Off. Bluetooth is disabled by admin");
								status = FAILURE;
							}
						} 
						else {
							reportResult(property, value, response,
									XmlDocument.NOT_SUPPORTED,
									XmlDocument.NOT_SUPPORTED);
							status = FAILURE;
						}
					break;		
					
					case 2:
						// An unset feature makes NFC requests fail before the adapter is fetched.
						if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC))
						{	
							NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
							// The helper switches NFC through reflection and returns false when
							// the adapter or the hidden method is unavailable.
							WirelessMgrHelper helper = new WirelessMgrHelper(context);
							if (value.equalsIgnoreCase("0")) {
								// 0: leave unchanged
							} 
							else if (value.equalsIgnoreCase("1")) {
								if(!nfcAdapter.isEnabled())
								{
									if(!helper.enableNfc()){
										reportResult(property, value, response, XmlDocument.OPERATION_FAILED,
											"Failed to enable Nfc");
										status = FAILURE;
									}
								}
							} 
							else if (value.equalsIgnoreCase("2")) {
								if(nfcAdapter.isEnabled())
								{
									if(!helper.disableNfc()){
										reportResult(property, value, response, XmlDocument.OPERATION_FAILED,
											"Failed to disable Nfc");
										status = FAILURE;
									}
								}
							} 
							else {
								reportResult(property, value, response,
										XmlDocument.NOT_SUPPORTED,
										XmlDocument.NOT_SUPPORTED);
								status = FAILURE;
							}
						}
						else
						{
							reportResult(property, value, response,
									XmlDocument.NOT_SUPPORTED,
									"NFC is not supported by device");
							status = FAILURE;
						}
					break;
					
					case 3:
						if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS))
						{
							if (value.equalsIgnoreCase("0")) {
								// 0: leave unchanged
							} 
							else if (value.equalsIgnoreCase("1")) {
								// GPS is written directly without reading its current state, and a
								// remote failure propagates to the caller.
								settingsService.setLocationProviderEnabled(LocationManager.GPS_PROVIDER, true);
							} 
							else if (value.equalsIgnoreCase("2")) {
								settingsService.setLocationProviderEnabled(LocationManager.GPS_PROVIDER, false);
							} 
							else {
								reportResult(property, value, response,
										XmlDocument.NOT_SUPPORTED,
										XmlDocument.NOT_SUPPORTED);
								status = FAILURE;
							}
						}
						else
						{
							reportResult(property, value, response,
									XmlDocument.NOT_SUPPORTED,
									"GPS is not supported by device");
							status = FAILURE;
						}
					break;
					
					case 4:
						if ((Build.DEVICE.equalsIgnoreCase("TC55")) || (Build.DEVICE.equalsIgnoreCase("TC75"))){
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //Kit Kat
								// On KitKat and later, WWAN goes through the add-on service, and a
								// missing binding gives ERROR rather than FAILURE.
								if(addonService!=null) {
									if (value.equals("0")) {
										// 0: leave unchanged
									}
									else if(value.equals("1")){
										// Only turn WWAN on when the add-on service reports it
										// off, so repeating "1" is a no-op.
										if(!addonService.getWWANStatus()) { //If WWAN is in off state
											if(!addonService.setWWANStatus(true)) { 
												reportResult(property, value, response,
														XmlDocument.OPERATION_FAILED,
														"Failed to Turn On WWAN");
												status = FAILURE;
											}
										}
									}
									else if(value.equals("2")){
										if(addonService.getWWANStatus()) { //If WWAN is in on state
											if(!addonService.setWWANStatus(false)) {
												reportResult(property, value, response,
														XmlDocument.OPERATION_FAILED,
														"Failed to Turn Off WWAN");
												status = FAILURE;
											}
										}
									}
									else {
										reportResult(property, value, response,
												XmlDocument.NOT_SUPPORTED,
												XmlDocument.NOT_SUPPORTED);
											status = FAILURE;
									}
								} else {
									reportResult(property, value, response,
											XmlDocument.OPERATION_FAILED,
											"Binding Error");
									status = ERROR;
								}
							} else { //Below KitKat
								// Below KitKat the helper sets the mobile radio through
								// reflection, without first reading its state.
								Log.i("WirelessMgrCharacteristic", "Reflection API call for WWAN");
								if (value.equals("0")) {
									// 0: leave unchanged
								}
								else if(value.equals("1")){
										if(!new WirelessMgrHelper(context).setRadioState(true)) {
											reportResult(property, value, response,
													XmlDocument.OPERATION_FAILED,
													"Failed to Turn On WWAN");
											status = FAILURE;
										}
								}
								else if(value.equals("2")){
										if(!new WirelessMgrHelper(context).setRadioState(false)) {
											reportResult(property, value, response,
													XmlDocument.OPERATION_FAILED,
													"Failed to Turn Off WWAN");
											status = FAILURE;
										}
								}	
								else {
									reportResult(property, value, response,
											XmlDocument.NOT_SUPPORTED,
											XmlDocument.NOT_SUPPORTED);
										status = FAILURE;
								}
							}
								
						} 
						else{
							// Any other device name makes a WWAN request fail with NOT_SUPPORTED.
							reportResult(property, value, response,
									XmlDocument.NOT_SUPPORTED,
									"WWAN not supported for this device");
							status = FAILURE;
						}
					break;
					
					default:
					// Reached only if parameterNames holds more entries than the cases handled
					// here.
					reportResult(property, value, response,
							XmlDocument.INVALID_TYPE,
							XmlDocument.INVALID_TYPE);
					status = ERROR;
					break;
				}
			}
			else
					{
					// Either service missing makes every set request fail as a binding error.
					reportResult(property, value, response,
							XmlDocument.OPERATION_FAILED,
							"Binding Error");
					status = ERROR;
					}
		}
	return status;
	}
}
