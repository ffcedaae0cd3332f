/*
 * Applies and reads Android clock settings for the CLOCK characteristic. executeWithArg handles
 * set requests: time zone, date, time, auto time, 24-hour format, auto time zone and date format.
 * execute answers queries: version, auto time zone, 24-hour format and date format. Both
 * upper-case the incoming name, find it in the names or values list filled by the constructor, and
 * switch on its index. Results go through the inherited statusMessage; a rejected input leaves an
 * XML error element rendered into the given document there. Accepted changes and answered queries
 * return RESULT_PENDING. Writes pick Settings.Global or Settings.System by SDK level, and clock
 * and zone changes go through the AlarmManager passed in.
 */
package com.symbol.mxmf.csp.clock;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.symbol.xml.XmlDocument;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static com.symbol.xml.XmlDocument.ERROR_NAME;
import static com.symbol.xml.XmlDocument.ERROR_PARAM;
import static com.symbol.xml.XmlDocument.ERROR_SETTING;
import static com.symbol.xml.XmlDocument.ERROR_VALUE;
import static com.symbol.xml.XmlUtils.addChild;
import static com.symbol.xml.XmlUtils.renderElement;

/**
 * Holds the context and AlarmManager given at construction and reuses them for every request;
 * resultCode and dateFormat are per-instance state that each call overwrites.
 */
public class ClockCharacteristic extends ClockTask {
    private Context context;
    private static String logTag = "ClockCSPCharacteristic";
    /**
     * Settings.Global exists from API 17 (JELLY_BEAN_MR1); earlier releases keep AUTO_TIME and
     * AUTO_TIME_ZONE in Settings.System, so every read and write of those keys branches on this
     * level.
     */
    private static int globalSettingsMinSdk = Build.VERSION_CODES.JELLY_BEAN_MR1;
    String text = "";
    /**
     * Replaced by a new "yyyy-MM-dd HH:mm:ss" parser on each DATE or TIME request, so no parse
     * state carries between calls.
     */
    SimpleDateFormat dateFormat;
    AlarmManager alarmManager;
    /**
     * Reset to RESULT_PENDING at the start of both execute and executeWithArg, so a result from an
     * earlier call never leaks into the next.
     */
    private int resultCode = RESULT_PENDING;

    /**
     * Order matters: executeWithArg switches on the index of the name, so 0 is TIMEZONE and 6 is
     * DATEFORMAT; reordering this array without reordering the cases changes which setting is
     * applied.
     */
    private String[] setParams = {"TIMEZONE", "DATE", "TIME", "AUTOTIME", "MILITARYTIME", "AUTOTIMEZONE", "DATEFORMAT"};
    /**
     * Index order drives the switch in execute: 0 VERSION, 1 AUTOTIMEZONE, 2 MILITARYTIME, 3
     * DATEFORMAT.
     */
    private String[] queryParams = {"VERSION", "AUTOTIMEZONE", "MILITARYTIME", "DATEFORMAT"};

    /**
     * Request option n (1 to 4) selects entry n-1, so option 1 stores an empty format. A query
     * maps a stored match at index i back to i+1 and reports an empty or missing value as 1, so
     * options round-trip.
     */
    private String[] dateFormatPatterns = {"","MM-dd-yyyy","dd-MM-yyyy","yyyy-MM-dd"};

    /**
     * Registers the set names and query names with the ClockTask lists that executeWithArg and
     * execute later search.
     */
    public ClockCharacteristic(Context context, AlarmManager alarmManager) {
        super();
        addNames(setParams);
        addValues(queryParams);
        this.context = context;
        this.alarmManager = alarmManager;
    }

    /**
     * Writes 0 or 1 to AUTO_TIME in the settings table for this SDK level and passes back the
     * provider's success flag.
     */
    private boolean setAutoTime(int val) {

        boolean result = false;

        if (Build.VERSION.SDK_INT >= globalSettingsMinSdk) {
            result = Settings.Global.putInt(context.getContentResolver(),
                    Settings.Global.AUTO_TIME, val);
        } else {
            result = Settings.System.putInt(context.getContentResolver(),
                    Settings.System.AUTO_TIME, val);
        }
        return result;
    }

    /**
     * Stores the pattern string as given. An empty string, used for option 1, is written as is
     * rather than cleared.
     */
    private boolean setDateFormat(String val) {

        return Settings.System.putString(context.getContentResolver(),
                    Settings.System.DATE_FORMAT, val);
    }

    /**
     * Same table choice as setAutoTime, applied to AUTO_TIME_ZONE.
     */
    private boolean setAutoTimeZone(int val) {

         boolean result = false;

        if (Build.VERSION.SDK_INT >= globalSettingsMinSdk) {
            result = Settings.Global.putInt(context.getContentResolver(),
                    Settings.Global.AUTO_TIME_ZONE, val);
        } else {
            result = Settings.System.putInt(context.getContentResolver(),
                    Settings.System.AUTO_TIME_ZONE, val);
        }

        return result;

    }


    /**
     * Callers pass only "24" or "12"; the query side reads "24" as 1 and any other stored value as
     * 2.
     */
    private boolean setTimeFormat(String val) {

         return Settings.System.putString(
                    context.getContentResolver(),
                    Settings.System.TIME_12_24, val);
    }

    /**
     * Any string starting with GMT is accepted without further parsing, so offsets such as
     * GMT+05:30 pass here and are only checked when the zone is applied.
     */
    private boolean isValidTimeZone(String s) {
        if (s == null) return false;
        // Strings shorter than three characters fall through to the ID lookup.
        if (s.startsWith("GMT")) return true;//timezone is in gmt
        // Exact, case-sensitive match against every ID the runtime knows; a name differing only in
        // case is rejected.
        String AvailableIDs[] = TimeZone.getAvailableIDs();
        for(String id: AvailableIDs) {
            if (id.equals(s)) return true;
        }
        return false;
    }
    /**
     * Asks AlarmManager to switch the system zone, then polls until the process default zone
     * reports the same ID. Returns true once it does, and false if it never does or anything
     * throws.
     */
    private boolean setTimeZone(String timeZone) {
        try {
            alarmManager.setTimeZone(timeZone);
            int i;
            // The change reaches TimeZone.getDefault() asynchronously, so the check is retried up
            // to 10 times with a 50 ms sleep, roughly half a second at most.
            for(i = 0; i < 10; i++) {
                String curZone = TimeZone.getDefault().getID();
                // getTimeZone normalizes the requested name and yields GMT for an unknown ID, so
                // the comparison is between canonical IDs rather than the raw input.
                String newZone = TimeZone.getTimeZone(timeZone).getID();
                if(MxCSPClockService.debugLogging)
                    Log.d(logTag, "timezone is " + curZone + i);
                if (curZone.equalsIgnoreCase(newZone)) {
                    break;
                } else {
                    Thread.sleep(50);
                }
            }
            // i only reaches 10 when no iteration broke out, meaning the default zone never
            // matched.
            if(i >= 10) return false;
            return true;
        } catch (Exception e) {
            return false;

        }
    }

    /**
     * Handles a query. A query missing from the values list gets an ERROR_PARAM element and
     * RESULT_ERROR. Otherwise statusMessage carries the answer, as a version name or a numeric
     * option string, and the method returns resultCode.
     */
    @Override
    public int execute(String query, XmlDocument document) throws PackageManager.NameNotFoundException{
        resultCode = RESULT_PENDING;
        if(!values.contains(query.toUpperCase())) {
            statusMessage = renderElement(addChild(document, "CLOCK", ERROR_PARAM), "CLOCK", query, query,
                    "Param query is not supported");
            return RESULT_ERROR;
        }
        switch(values.indexOf(query.toUpperCase())) {
            case(0)://VERSION
                // Reports the installed package's versionName; NameNotFoundException is not caught
                // here and reaches the caller.
                statusMessage = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                resultCode = RESULT_PENDING;
                break;
            case(1)://AUTOTIMEZONE
                try {
                    // A setting that has never been written reads as null and is reported as 0
                    // (off) without a second lookup.
                    if (Build.VERSION.SDK_INT >= globalSettingsMinSdk) {
                        if (Settings.Global.getString(
                                context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE) == null) {
                            statusMessage = "0";
                            break;
                        }
                    } else {
                        if (Settings.System.getString(
                                context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE) == null) {
                            statusMessage = "0";
                            break;
                        }
                    }
                    if (Build.VERSION.SDK_INT >= globalSettingsMinSdk) {
                        statusMessage = Settings.Global.getString(
                                context.getContentResolver(),
                                Settings.Global.AUTO_TIME_ZONE);

                    } else {
                        statusMessage = Settings.System.getString(
                                context.getContentResolver(),
                                Settings.System.AUTO_TIME_ZONE);
                    }
                    // Only a stored "1" counts as enabled; any other stored text is reported as 0.
                    if (statusMessage.equalsIgnoreCase("1")) {
                        statusMessage = "1";
                    }
                    else {
                        statusMessage = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case(2)://MILITARYTIME
                try {
                    // An unset TIME_12_24 is reported as 2, the same as an explicit 12-hour
                    // setting.
                    if (Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24) == null) {
                        statusMessage = "2";
                        break;
                    }
					
                        statusMessage = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
                        // Maps the stored hour format to the request numbering: "24" becomes 1,
                        // and anything else, such as "12", becomes 2.
                        if(statusMessage.equalsIgnoreCase("24"))
                            statusMessage = "1";
                        else {
                            statusMessage = "2";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                break;
            case(3)://DATEFORMAT
                try {
                    // A missing or empty DATE_FORMAT is reported as 1, matching the empty pattern
                    // that option 1 writes.
                    if (Settings.System.getString(context.getContentResolver(),
                            Settings.System.DATE_FORMAT) == null ||
                            Settings.System.getString(context.getContentResolver(),
                                    Settings.System.DATE_FORMAT).isEmpty()){

                        statusMessage = "1";
                    }
                    else{
                        statusMessage = Settings.System.getString(
                                context.getContentResolver(),
                                Settings.System.DATE_FORMAT);

                        // Index 0 is skipped because empty was handled above. For example, a
                        // stored "dd-MM-yyyy" matches i = 2 and is reported as "3". A stored value
                        // matching no pattern is returned unchanged.
                        for(int i=1;i<dateFormatPatterns.length;i++) {
                            if(statusMessage.equals(dateFormatPatterns[i])){
                                statusMessage = Integer.toString(i+1);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reached only if the values list holds more entries than the four handled cases.
            default:
                statusMessage = renderElement(addChild(document, "CLOCK", ERROR_PARAM), "CLOCK", query, query,
                        "Wrong value of param - query");
                resultCode = RESULT_ERROR;
                break;
        }
        return resultCode;
    }

    /**
     * Handles a set request. The name is checked first: an unknown name gets an ERROR_VALUE
     * element. Then a null or empty value gets an ERROR_PARAM element. Each case then validates
     * its value and applies it.
     */
    @Override
    public int executeWithArg(String paramName, String paramVal, XmlDocument document) {
        resultCode = RESULT_PENDING;
        // Preset so that any accepted change leaves this success text as the status.
        statusMessage = "ERR_SUCCESS";
        if (MxCSPClockService.debugLogging)
            Log.d(logTag, "param Type is in handleParameter:: " + paramName);
        String strActualTime;
        if(!names.contains(paramName.toUpperCase())) {
            statusMessage = renderElement(addChild(document, "CLOCK", ERROR_VALUE), "CLOCK", paramName, paramVal,
                    "Param type is not supported");
            return RESULT_ERROR;
        }
        if (MxCSPClockService.debugLogging)
            Log.d(logTag, "param Type is in handleParameter:: " + paramName + "  value is ::" + paramVal);
        if (paramVal == null || paramVal.isEmpty()) {
            statusMessage = renderElement(addChild(document, "CLOCK", ERROR_PARAM), "CLOCK", paramName, paramVal,
                    "Param value is null");
            return RESULT_ERROR;
        }
        switch (names.indexOf(paramName.toUpperCase())) {
            case (0)://TIMEZONE
                if (isValidTimeZone(paramVal)) {
                    if (MxCSPClockService.debugLogging)
                        Log.d(logTag,"Set Time Zone" + paramVal);
                    if (!setTimeZone(paramVal)) {
                        // A valid zone that never takes effect is reported in statusMessage while
                        // RESULT_OK is returned, whereas an unknown zone name below returns
                        // RESULT_ERROR.
                        statusMessage = renderElement(addChild(document, "CLOCK", "Cannot set clock"), "CLOCK", paramName, paramVal,
                                "TimeZone Error");
                        return RESULT_OK;
                    } else{
                        resultCode = RESULT_PENDING;
                    }
                } else {
                    statusMessage = renderElement(addChild(document, "CLOCK", "Cannot set clock"), "CLOCK", paramName, paramVal,
                            "Invalid TimeZone");
                    return RESULT_ERROR;
                }
                break;
            case (1)://DATE
                try {
                    // Keeps the current wall-clock time and replaces only the date. For example, a
                    // value in yyyy-MM-dd form, read at 14:30:05, is parsed as that date followed
                    // by "14:30:05".
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat ddf = new SimpleDateFormat("HH:mm:ss");
                    strActualTime = ddf.format(cal.getTime());
                    if (MxCSPClockService.debugLogging)
                        Log.i(logTag, "new date::" + paramVal);
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Any value not matching yyyy-MM-dd throws ParseException and is reported as a
                    // Format Error.
                    Date strnewTime = dateFormat.parse(paramVal + " " + strActualTime);
                    if (MxCSPClockService.debugLogging)
                        Log.i(logTag, "new date format::" + strnewTime);
                    // Remembers the current zone, switches to UTC around the AlarmManager call,
                    // then restores the zone. The boolean results of both setTimeZone calls are
                    // not checked.
                    String id = TimeZone.getDefault().getID();
                    setTimeZone("UTC");
                    // The parsed Date is already an epoch value in milliseconds, computed in the
                    // zone that was default when the parser was created.
                    alarmManager.setTime(strnewTime.getTime());
                    setTimeZone(id);
                    resultCode = RESULT_PENDING;
                } catch (Exception e) {
                    statusMessage = renderElement(addChild(document, "CLOCK", "Cannot set clock"), "CLOCK", paramName, paramVal,
                            "Format Error");
                    return RESULT_ERROR;
                }
                break;
            // Mirror of DATE: keeps today's date and replaces the time, so "08:15:00" becomes
            // today's date followed by 08:15:00 before the same UTC switch-and-restore.
            case(2)://TIME
                try {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    strActualTime = currentDateFormat.format(cal.getTime());
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date strnewTime = dateFormat.parse(strActualTime + " " + paramVal);
                    String id = TimeZone.getDefault().getID();
                    setTimeZone("UTC");
                    alarmManager.setTime(strnewTime.getTime());
                    setTimeZone(id);
                    resultCode = RESULT_PENDING;
                } catch (Exception e) {
                    statusMessage = renderElement(addChild(document, "CLOCK", "Cannot set clock"), "CLOCK", paramName, paramVal,
                            "Format Error");
                    return RESULT_ERROR;
                }
                break;
            case(3)://AUTOTIME
                // Accepts 0/false and 1/true without regard to case. A provider write failure
                // returns RESULT_OK with an ERROR_SETTING element; any other value returns
                // RESULT_ERROR.
                if (paramVal.equalsIgnoreCase("0") || paramVal.equalsIgnoreCase("false")) {
                    if (setAutoTime(0))
                        resultCode = RESULT_PENDING;
                    else {
                        statusMessage = renderElement(addChild(document, "CLOCK", ERROR_SETTING), "CLOCK", paramName, paramVal,
                                "Error in setting auto time");
                        return RESULT_OK;
                    }
                } else if (paramVal.equalsIgnoreCase("1") || paramVal.equalsIgnoreCase("true")) {
                    if (setAutoTime(1))
                        resultCode = RESULT_PENDING;
                    else {
                        statusMessage = renderElement(addChild(document, "CLOCK", ERROR_SETTING), "CLOCK", paramName, paramVal,
                                "Error in setting auto time");
                        return RESULT_OK;
                    }
                } else {
                    statusMessage = renderElement(addChild(document, "CLOCK", ERROR_VALUE), "CLOCK", paramName, paramVal,
                            "Wrong value of Auto time");
                    return RESULT_ERROR;
                }
                break;
            case(4)://MILITARYTIME
                // Option 0 changes nothing and still counts as accepted; 1 stores "24" and 2
                // stores "12".
                if (paramVal.equalsIgnoreCase("0"))
                    resultCode = RESULT_PENDING;
                else if (paramVal.equalsIgnoreCase("1")) {
                    if (setTimeFormat("24"))
                        resultCode = RESULT_PENDING;
                    else {
                        statusMessage = renderElement(addChild(document, "CLOCK", ERROR_SETTING), "CLOCK", paramName, paramVal,
                                "Error in setting MILITARY time");
                        return RESULT_OK;
                    }
                } else if (paramVal.equalsIgnoreCase("2")) {
                    if (setTimeFormat("12"))
                        resultCode = RESULT_PENDING;
                    else {
                        statusMessage = renderElement(addChild(document, "CLOCK", ERROR_SETTING), "CLOCK", paramName, paramVal,
                                "Error in setting MILITARY time");
                        return RESULT_OK;
                    }
                }
                else {
                    statusMessage = renderElement(addChild(document, "CLOCK", ERROR_VALUE), "CLOCK", paramName, paramVal,
                            "Wrong value of parm");
                    return RESULT_ERROR;
                }
                break;
            case(5)://AUTOTIMEZONE
                // Same value rules and result codes as AUTOTIME, applied to the automatic time
                // zone setting.
                if (paramVal.equalsIgnoreCase("0") || paramVal.equalsIgnoreCase("false")) {

                        if (setAutoTimeZone(0))
                            resultCode = RESULT_PENDING;
                        else {
                            statusMessage = renderElement(addChild(document, "CLOCK", ERROR_SETTING), "CLOCK", paramName, paramVal,
                                    "Error in setting auto time zone");
                            return RESULT_OK;
                        }
                    } else if (paramVal.equalsIgnoreCase("1") || paramVal.equalsIgnoreCase("true")) {

                        if (setAutoTimeZone(1))
                            resultCode = RESULT_PENDING;
                        else {
                            statusMessage = renderElement(addChild(document, "CLOCK", ERROR_SETTING), "CLOCK", paramName, paramVal,
                                    "Error in setting auto time zone");
                            return RESULT_OK;
                        }
                    } else {
                        statusMessage = renderElement(addChild(document, "CLOCK", ERROR_VALUE), "CLOCK", paramName, paramVal,
                                "Wrong value of Auto time zone");
                        return RESULT_ERROR;
                    }

                    break;
              case(6)://DATEFORMAT
                  // Option 0 leaves the format untouched. Options 1 to 4 write
                  // dateFormatPatterns[0] to [3], so 2 writes "MM-dd-yyyy".
                  if (paramVal.equalsIgnoreCase("0"))
                      resultCode = RESULT_PENDING;
                  else if (paramVal.equalsIgnoreCase("1")) {
                      if (setDateFormat(dateFormatPatterns[0]))
                          resultCode = RESULT_PENDING;
                      else {
                          statusMessage = renderElement(addChild(document, "CLOCK", ERROR_SETTING), "CLOCK", paramName, paramVal,
                                  "Error in setting DateFormat");
                          return RESULT_OK;
                      }
                  } else if (paramVal.equalsIgnoreCase("2")) {
                      if (setDateFormat(dateFormatPatterns[1]))
                          resultCode = RESULT_PENDING;
                      else {
                          statusMessage = renderElement(addChild(document, "CLOCK", ERROR_SETTING), "CLOCK", paramName, paramVal,
                                  "Error in setting DateFormat");
                          return RESULT_OK;
                      }
                  } else if (paramVal.equalsIgnoreCase("3")) {
                      if (setDateFormat(dateFormatPatterns[2]))
                          resultCode = RESULT_PENDING;
                      else {
                          statusMessage = renderElement(addChild(document, "CLOCK", ERROR_SETTING), "CLOCK", paramName, paramVal,
                                  "Error in setting DateFormat");
                          return RESULT_OK;
                      }
                  } else if (paramVal.equalsIgnoreCase("4")) {
                      if (setDateFormat(dateFormatPatterns[3]))
                          resultCode = RESULT_PENDING;
                      else {
                          statusMessage = renderElement(addChild(document, "CLOCK", ERROR_SETTING), "CLOCK", paramName, paramVal,
                                  "Error in setting DateFormat");
                          return RESULT_OK;
                      }
                  }
                  else {
                      statusMessage = renderElement(addChild(document, "CLOCK", ERROR_VALUE), "CLOCK", paramName, paramVal,
                              "Wrong value of parm");
                      return RESULT_ERROR;
                  }
                  break;
            // Reached only if the names list holds more entries than the seven handled cases.
            default:
                statusMessage = renderElement(addChild(document, "CLOCK", ERROR_NAME), "CLOCK", paramName, paramVal,
                        "Wrong value of param-name");
                return RESULT_ERROR;
        }
        // Only accepted changes reach this point; every rejection returned earlier with its own
        // code.
        if (MxCSPClockService.debugLogging)
            Log.i(logTag,"Retrun value from handleParameter of ClockCSPCharacteristic :: "+resultCode);
        return resultCode;
    }

}
