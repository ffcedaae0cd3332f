/*
 * Receives clock requests through the MX framework binder and passes them to MxCSPClockService.
 * processXml first rejects requests that fail the service's version or caller checks, adding a
 * message under the clock element. For accepted requests it may turn on automatic time zone,
 * refreshes the service's AlarmManager and delegates the first characteristic. It then writes
 * "4.4" into the clock element of the returned XML. executeWithParams ignores its map and follows
 * the same path.
 */
package com.symbol.mxmf.csp.clock;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xml.XmlDocument;

import java.util.Map;

import static com.symbol.xml.XmlUtils.setElementValue;
import static com.symbol.xml.XmlUtils.findValue;
import static com.symbol.xml.XmlUtils.getAttributeValue;
import static com.symbol.xml.XmlUtils.listCharacteristics;
import static com.symbol.xml.XmlUtils.addChild;

class ClockCspHandler extends MxFrameworkServiceStub  {
    /**
     * Owning service.
     */
    final MxCSPClockService service;

    /**
     * Creates a new handler instance. Saves a reference to the given service.
     *
     * @param service instance which creates this helper.
     */
    ClockCspHandler(MxCSPClockService service) {
        this.service = service;
    }

    @Override
    public String processXml(String xml) {
        String action = "";
        String result = "";

        XmlDocument inputDoc = new XmlDocument(xml);
            // The version check runs before the caller check, so a request failing both reports
            // only the version message.
            if (!service.isLegacyClock(xml)) {
                return addChild(inputDoc, MxCSPClockService.clockTag, "The DSD version is higher than current supported DSD 4.4").toString();
            } else if (!service.isCallerMxmf()) {
                return addChild(inputDoc, MxCSPClockService.clockTag, "Caller is Unauthorized").toString();
            } else {

                int automatic_timezone = 0;
                int automatic = 0;
                // The names found under the clock element are also published in the shared static
                // tempStrings for the service to read.
                String[] names = findValue(inputDoc, MxCSPClockService.clockTag);
                MxCSPClockService.tempStrings = names;
                // Stops at the first AutoTimeZone, so an AutoTime listed after it is never
                // counted; either way an explicit AutoTimeZone blocks the implicit switch below.
                for (int i=0; i < names.length; i++) {
                    if (names[i].equalsIgnoreCase("AutoTimeZone")) {
                        automatic_timezone = 1;
                        break;
                    }
                    else if (names[i].equalsIgnoreCase("AutoTime")) {
                        automatic = 1;
                    }
                }
                // Turning on automatic time without an explicit AutoTimeZone also turns on automatic time zone
                if(automatic == 1 && automatic_timezone == 0 && (getAttributeValue(inputDoc, MxCSPClockService.clockTag, "AutoTime").trim().equals("true"))) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Settings.Global.putInt(service.getApplicationContext().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
                    } else {
                        Settings.System.putInt(service.getApplicationContext().getContentResolver(), Settings.System.AUTO_TIME_ZONE, 1);
                    }
                }
                // Fetched again on every request and stored on the service, which uses it during
                // processXml.
                service._alarmMgr = (AlarmManager)service.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                // Only the first characteristic in the document is passed on; an empty list would
                // throw here.
                action = listCharacteristics(inputDoc)[0];

                result = service.processXml(action, inputDoc, xml);
                // Whatever version the service's reply carries, the clock element's value is
                // overwritten with "4.4".
                result = setElementValue(new XmlDocument(result), MxCSPClockService.clockTag,

                        "4.4").toString();
                if (MxCSPClockService.debugLogging)
                    Log.d("MxClockService", "Result from ClockCSP " + result);
                return result;
            }
    }
 
    @Override
    public String executeWithParams(String input, Map args) {
        return processXml(input);
    }
}
