/*
 * Applies clock NTP parameters passed in by name: a server address, one of four fixed sync
 * intervals, or a request to sync now. executeWithArg checks the name against the list the
 * constructor registers, then dispatches by the name's position. The branches call helpers that
 * write Android system, global or secure settings through the context's content resolver, or call
 * the add-on manager. Each call resets resultCode and statusMessage. Errors are reported by
 * rendering an AutoTimeDetails element into doc and keeping it in statusMessage. Successful steps
 * return RESULT_PENDING.
 */
package com.symbol.mxmf.csp.clock;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class NtpServerCharacteristicHandler extends ClockTask {

	private static String logTag = "NtpServerCharacteristic";
	String statusText = "";
	private int resultCode = RESULT_PENDING;
	private Context context;
	/**
	 * Registered through addNames in the constructor; executeWithArg switches on a name's index in
	 * names, so cases 0, 1 and 2 rely on this order.
	 */
	private String[] supportedParams = {"NTPSERVER", "SYNCINTERVAL", "INITIATESYNC"};
	
	public NtpServerCharacteristicHandler(Context context)
	{
		addNames(supportedParams);
		this.context = context;
	}

	/**
	 * set sync interval
	 * 
	 * @param interval
	 *            in seconds
	 * @return true if the setting was stored
	 */
	private boolean setSyncInterval(int interval) {
        // The device check decides both the settings table and the unit; on TC55 the seconds
        // become milliseconds computed in long, e.g. 1800 becomes 1,800,000.
        if (Build.DEVICE.equalsIgnoreCase("TC55")) {
            // TC55 keeps the polling interval in milliseconds
            long longInterval = 1L * interval * 1000L;
            return Settings.Global.putLong(context.getContentResolver(),
                    "network_polling_interval", longInterval);
        } else {
            // Other devices keep the interval in seconds as an int in the system table.
            return Settings.System.putInt(context.getContentResolver(), "interval_time", interval);
        }
	}

	/**
	 * set NTP server
	 * 
	 * @param value
	 * @return true if the setting was stored
	 */
	private boolean setNtpServer(String value) {
        return Settings.Secure.putString(context.getContentResolver(), "ntp_server", value);
	}
	
	/**
	 * Validating NTP server given as a dotted IPv4 address.
	 * 
	 * @param value
	 * @return 1 for a valid address, 2 for a value that is not a numeric dotted address,
	 *         -1 for a wrong length, -2 for an out of range address, -3 on a pattern error
	 */
	public int validateServer(String value) {
		
        // A value with no dot is taken as a host name and reported as 2, which the caller accepts
        // just like a valid address.
        if (!value.contains(".")) {
            return 2;
        }
        String[] parts = value.split("\\.");
        // Counts dots by deleting them; anything other than exactly three, e.g. "1.2.3", is also
        // treated as a name (2).
        if (3 != value.length() - value.replace(".", "").length()) {
            return 2;
        }
        try {
            for (int i = 0; i < parts.length; i++) {
                // Any part that is not an integer, e.g. "a.b.c.d", makes it a name too; parseInt
                // accepts a sign, so "1.2.3.-4" passes here and is rejected later by the pattern
                // with -2.
                Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return 2;
        }
        value = value.trim();
        if (value.length() < 6 || value.length() > 15) {
            return -1;
        }
        try {
            Pattern pattern = Pattern.compile("^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
            Matcher matcher = pattern.matcher(value);
            if (matcher.matches()) {
                return 1;
            } else {
                return -2;
            }
        } catch (PatternSyntaxException e) {

        }
        return -3;
	}

	/** handle parameter based on paramType*/
	@Override
	public int executeWithArg(String paramName, String value,
			XmlDocument doc) throws RemoteException {
		
		    // State is reset per call so a status from an earlier parameter never leaks into this
		    // one.
		    resultCode = RESULT_PENDING;
			statusMessage = "ERR_SUCCESS";

			if(MxCSPClockService.debugLogging){
				Log.d(logTag, "param Type is in handleParameter:: " + paramName);
			}
	
			// Names are compared in upper case, so "ntpserver" and "NtpServer" both reach case 0.
			if (names.contains(paramName.toUpperCase())) {
				if(MxCSPClockService.debugLogging){
					Log.d(logTag, "param Type is in handleParameter:: " + paramName
						+ "  value is ::" + value);
				}
				// A null or empty value never reaches the switch and yields ERROR_INVALID_VALUE
				// with RESULT_ERROR.
				if (value != null && !value.isEmpty()) {
					switch (names.indexOf(paramName.toUpperCase())) {
					case 0: // NTP server	
						// TC55 devices below KitKat reject both the server and the interval
						// parameters with ERROR_UNSUPPORTED.
						if (Build.DEVICE.equalsIgnoreCase("TC55") && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							statusMessage = XmlUtils.renderElement(
									XmlUtils.addChild(doc, "AutoTimeDetails", XmlDocument.ERROR_UNSUPPORTED),
									"AutoTimeDetails", paramName, value,
									Build.DEVICE +" doesn't support this feature");
							return RESULT_ERROR;
						}
						int ntpServerExist = validateServer(value);
						Log.i(logTag,"Reslt value for NTP server check::"+ ntpServerExist);	
						// Codes 1 and 2 are stored as given; -1, -2 and -3 become a format error.
						if(ntpServerExist ==1 || ntpServerExist ==2){
						if (setNtpServer(value)) {
							resultCode = RESULT_PENDING;
						} else {
							statusMessage = XmlUtils.renderElement(
							XmlUtils.addChild(doc,"AutoTimeDetails", XmlDocument.ERROR_FAILED),
							"AutoTimeDetails", paramName, value, "Error in setting ntp-server");
							// A failed settings write yields an ERROR_FAILED element but returns
							// RESULT_OK, while invalid values return RESULT_ERROR.
							return RESULT_OK;
							}
					    } else {
					    	statusMessage = XmlUtils.renderElement(
							XmlUtils.addChild(doc,
							"AutoTimeDetails", XmlDocument.ERROR_FAILED),
							"AutoTimeDetails", paramName, value, "Format Error: Server IP/name format is wrong");
							return RESULT_OK;
					    }
						break;
					case 1: // sync interval
						if (Build.DEVICE.equalsIgnoreCase("TC55") && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							statusMessage = XmlUtils.renderElement(
									XmlUtils.addChild(doc, "AutoTimeDetails", XmlDocument.ERROR_UNSUPPORTED),
									"AutoTimeDetails", paramName, value,
									Build.DEVICE + "doesn't support this feature");
							return RESULT_ERROR;
						}
						// Only four exact strings are accepted, compared ignoring case; "00:30:00"
						// maps to 1800 seconds, "00:60:00" to 3600 and "24:00:00" to 86400.
						if (value.equalsIgnoreCase("00:30:00")) {
							if (setSyncInterval(30 * 60)) {
								resultCode = RESULT_PENDING;
							} else {
								statusMessage = XmlUtils
								.renderElement(
								XmlUtils.addChild(doc,
								"AutoTimeDetails", XmlDocument.ERROR_FAILED),
								"AutoTimeDetails", paramName, value, "Error in updating sync interval");
								return RESULT_OK;
							}
						} else if (value.equalsIgnoreCase("00:60:00")) {
							if (setSyncInterval(60*60)) {
								resultCode = RESULT_PENDING;
							} else {
								statusMessage = XmlUtils
								.renderElement(
								XmlUtils.addChild(doc,
								"AutoTimeDetails", XmlDocument.ERROR_FAILED),
								"AutoTimeDetails", paramName, value, "Error in updating sync interval");
								return RESULT_OK;
							}
						} else if (value.equalsIgnoreCase("06:00:00")) {
							if (setSyncInterval(6 * 60 * 60)) {
								resultCode = RESULT_PENDING;
							} else {
								statusMessage = XmlUtils
								.renderElement(
								XmlUtils.addChild(doc,
								"AutoTimeDetails", XmlDocument.ERROR_FAILED),
								"AutoTimeDetails", paramName, value, "Error in updating sync interval");
								return RESULT_OK;
							}
						} else if (value.equalsIgnoreCase("24:00:00")) {
							if (setSyncInterval(24 * 60 * 60)) {
								resultCode = RESULT_PENDING;
							} else {
								statusMessage = XmlUtils
								.renderElement(
								XmlUtils.addChild(doc,
								"AutoTimeDetails", XmlDocument.ERROR_FAILED),
								"AutoTimeDetails", paramName, value, "Error in updating sync interval");
								return RESULT_OK;

							}
						} else {
							if(MxCSPClockService.debugLogging){
								Log.i(logTag,"Retrun value from handleParameter of NtpServerCharacteristic in error:: "
								+ RESULT_ERROR);
							}
							statusMessage = XmlUtils
							.renderElement(
							XmlUtils.addChild(doc,
							"AutoTimeDetails", XmlDocument.ERROR_INVALID_VALUE),
							"AutoTimeDetails", paramName, value, "Wrong value of param-name");
							// Any other interval string, such as "01:00:00", is rejected here with
							// ERROR_INVALID_VALUE.
							return RESULT_ERROR;
						}
						break;
					case 2: // initiate sync
						// Throws NumberFormatException if the reported MX version is not a plain
						// number; a device that reports none is unsupported.
						String mxVersion = MxCSPClockService.getMxVersion();
						// The parsed float 4.4f widens to slightly above the double 4.4, so a
						// reported "4.4" passes this check.
						if(mxVersion != null && Float.parseFloat(mxVersion) >= 4.4)
						{
							// "0" succeeds without contacting the add-on manager; only "1" starts
							// a sync.
							if(value.equalsIgnoreCase("0"))
							{
								resultCode = RESULT_PENDING;
							}
							else if(value.equalsIgnoreCase("1"))
							{
								// A false result from the add-on manager is reported as
								// ERROR_FAILED but still returns RESULT_OK.
								if(MxCSPClockService.addonManager.initiateNtpSync())
								{
									resultCode = RESULT_PENDING;
								}else
								{
									statusMessage = XmlUtils.renderElement(XmlUtils.addChild(doc,
											"AutoTimeDetails", XmlDocument.ERROR_FAILED),
											"AutoTimeDetails", paramName, value, "Error in Initiating NTP sync");
									return RESULT_OK;
								}
							}
							else
							{
								statusMessage = XmlUtils
								.renderElement(
								XmlUtils.addChild(doc,
								"AutoTimeDetails", XmlDocument.ERROR_UNSUPPORTED),
								"AutoTimeDetails", paramName, value, "Wrong value of param-name");
								return RESULT_ERROR;
							}
						}else
						{
							statusMessage = XmlUtils
									.renderElement(
											XmlUtils.addChild(doc,
													"AutoTimeDetails", XmlDocument.ERROR_UNSUPPORTED),
													"AutoTimeDetails", paramName, value, "Parm is Unsupported");
							return RESULT_ERROR;
						}
						break;

					// Reached only for a name found in names at a position beyond the three
					// handled here.
					default:
						
						statusMessage = XmlUtils
						.renderElement(
						XmlUtils.addChild(doc,
						"AutoTimeDetails", XmlDocument.ERROR_INVALID_PARAM),
						"AutoTimeDetails", paramName, value, "Wrong value of param-name");
						return RESULT_ERROR;
	
					}
					if(MxCSPClockService.debugLogging){
						Log.i(logTag, "Retrun value from handleParameter of NtpServerCharacteristic :: "
						+ resultCode);
					}
					// Reaching this line means every step succeeded, so resultCode is still
					// RESULT_PENDING.
					return resultCode;
				} else {
					statusMessage = XmlUtils.renderElement(
							XmlUtils.addChild(doc,
									"AutoTimeDetails", XmlDocument.ERROR_INVALID_VALUE),
							"AutoTimeDetails", paramName, value, "Param value is null");
					return RESULT_ERROR;
				}
			} else {
				statusMessage = XmlUtils.renderElement(
						XmlUtils.addChild(doc,
								"AutoTimeDetails", XmlDocument.ERROR_UNSUPPORTED), 
						"AutoTimeDetails", paramName, value, "Param type is not supported");
				return RESULT_ERROR;
			}
		
	}
}
