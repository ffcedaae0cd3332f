/*
 * Applies and reports input-method settings for the InputMethodDetails characteristic.
 * resolveParamWithValue is called once per parameter. The option value picks one of three built-in
 * keyboards or flags a third-party one, while the package and class name parameters fill
 * comma-separated lists. validateParams then checks that both lists are present and of equal
 * length, and restoreDefaults writes the package/class pairs into the secure settings through
 * setInputMethod. getDefaultInputMethodPart reads back the current default, and every error is
 * reported in errorMessage, built from the request document.
 */
package com.symbol.mxmf.csp.uimgr;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

/**
 * InputMethodHandler class is used to handle input method charactristics and validate the characteristics
 */

public class  InputMethodHandler extends CharacteristicResult {

    private static String logTag = "InputMethodDetailsCharacteristic";
    /**
     * Static, so the last option value handled by any instance is visible to all; only option
     * value 4 sets it to true.
     */
    public static boolean inputMethodOverride = false;
    /**
     * Reset to RESULT_OK at the start of each resolveParamWithValue call and returned as its
     * result when a parameter is accepted.
     */
    private int lastResult = RESULT_OK;
    /**
     * Order matters: resolveParamWithValue switches on the index of the upper-cased name in
     * typeNames, where 0 is the option, 1 the package list and 2 the class list.
     */
    public static String[] paramNames = {"INPUTMETHODOPTION", "INPUTMETHODPACKAGENAME", "INPUTMETHODCLASSNAME"};
    /**
     * Parallel lists filled from the package and class parameters; entry i of each forms one input
     * method, which is why validateParams requires equal lengths.
     */
    String[] packageNames;
    String[] classNames;

    /**
     * Record which list parameters have arrived; the class list is refused until the package list
     * is set, and validateParams fails unless both are set.
     */
    boolean packageNamesSet = false;
    boolean classNamesSet = false;

    /**
     * Input method IDs in package/.Class form, chosen by option values 1, 2 and 3 respectively.
     */
    private String[] defaultInputMethods = {"com.android.inputmethod.latin/.LatinIME", "jp.co.omronsoft.openwnn/.OpenWnnJAJP", "com.android.inputmethod.pinyin/.PinyinIME"};
    private Context context;


    public InputMethodHandler(Context context) {
        this.addTypeNames(paramNames);
        this.context = context;

    }


    //Make sure default input method is enabled even if user have disabled it through settings.
    private boolean setInputMethod(String packageName)
    {
        // Stores the given ID as the whole enabled-input-methods list, pauses 30 ms, then makes it
        // the default; returns true only if both putString calls report success.
        boolean setInputMethodResult = Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, packageName.trim());

        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            // An interrupted pause is only printed, and the default is still written.
            e.printStackTrace();
        }

        setInputMethodResult &= ( Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, packageName.trim()) );

        return setInputMethodResult;
    }

    //Verifies supplied parameters
    public int validateParams(XmlDocument dataXML) {
        int result = RESULT_OK;

        // Both lists must be present and each package needs its class: packages {a,b} with classes
        // {A} fail with the missing-parameter message, while {a,b} with {A,B} pass.
        if (packageNamesSet && classNamesSet) {
            if (packageNames.length != classNames.length) {
                XmlDocument errResultFormat = XmlUtil.applyReplacement(dataXML, "InputMethodDetails", XmlDocument.ERROR_MISSING_PARM);
                this.errorMessage = XmlUtil.applyReplacement(errResultFormat, "InputMethodDetails", "PackageNames or ClassNames are missing").toString();
                result = RESULT_ERROR;
            }
        } else {
            XmlDocument errResultFormat = XmlUtil.applyReplacement(dataXML, "InputMethodDetails", XmlDocument.ERROR_MISSING_PARM);
            this.errorMessage = XmlUtil.applyReplacement(errResultFormat, "InputMethodDetails", "Package or Class name Parm is missing in Input XML").toString();
            result = RESULT_ERROR;
        }
        return result;
    }


    /**
     * Sets values for a given characteristic parameter
     * and verifies the values
     *
     * @param paramName  : name of the parameter
     * @param paramValue : value of the parameter in string
     * @param dataXML    : whole xml document object
     * @return RESULT_OK on success, RESULT_UPDATED if the input method could not be set,
     *         RESULT_ERROR for invalid parameters
     */

    @Override
    public int resolveParamWithValue(String paramName, String paramValue, XmlDocument dataXML) {
        int result = RESULT_OK;
        lastResult = RESULT_OK;
        // Reset on every call, so errorMessage only describes the parameter handled by this call.
        this.errorMessage = "ERR_SUCCESS";
        if (MxUiMgrCSPService.debugEnabled) {
            Log.d(logTag, "param Type is in handleParameter:: " + paramName);
        }
        // Names are compared upper-cased, so inputMethodOption and INPUTMETHODOPTION both match.
        if (!typeNames.contains(paramName.toUpperCase())) {
            XmlDocument errResultFormat = XmlUtil.applyReplacement(dataXML, "InputMethodDetails", XmlDocument.ERROR_INVALID_VALUE);
            this.errorMessage = XmlUtil.formatElement(errResultFormat, "InputMethodDetails", paramName, paramValue, "Param type is not supported");
            result = RESULT_ERROR;
        } else {

            if (MxUiMgrCSPService.debugEnabled) {
                Log.d(logTag, "param Type is in handleParameter:: " + paramName + "  value is ::" + paramValue);
            }
            if (paramValue == null || paramValue.isEmpty()) {   //checks null value for param
                XmlDocument errResultFormat = XmlUtil.applyReplacement(dataXML, "InputMethodDetails", XmlDocument.ERROR_EMPTY_PARM);
                this.errorMessage = XmlUtil.formatElement(errResultFormat, "InputMethodDetails", paramName, paramValue, "Param value is null or empty");
                result = RESULT_ERROR;
            }
            else {
                switch (typeNames.indexOf(paramName.toUpperCase())) {

                    // Values 1, 2 and 3 write defaultInputMethods[0], [1] and [2] to the settings
                    // at once. Value 4 only sets inputMethodOverride and leaves the settings to
                    // the name lists. Any other value clears the flag and is rejected. Each branch
                    // ends in break or return, so nothing falls through to case 1.
                    case 0:
                        if (paramValue.equalsIgnoreCase("1")) {//Default LatinIME
                            inputMethodOverride = false;

                        // A failed settings write returns RESULT_UPDATED rather than RESULT_ERROR,
                        // with an operation-failed message.
                        if (!setInputMethod(defaultInputMethods[0])) {
                                XmlDocument errResultFormat = XmlUtil.applyReplacement(dataXML, "InputMethodDetails", XmlDocument.ERROR_OPERATION_FAILED);
                                this.errorMessage = XmlUtil.formatElement(errResultFormat, "InputMethodDetails", paramName, paramValue, "Error in setting default input method");
                                return RESULT_UPDATED;
                            }
                          break;

                        } else if (paramValue.equalsIgnoreCase("2")) {//Default O Wnn Japanese IME
                            inputMethodOverride = false;

                            if (!setInputMethod(defaultInputMethods[1])) {
                                XmlDocument errResultFormat = XmlUtil.applyReplacement(dataXML, "InputMethodDetails", XmlDocument.ERROR_OPERATION_FAILED);
                                this.errorMessage = XmlUtil.formatElement(errResultFormat, "InputMethodDetails", paramName, paramValue, "Error in setting default input method");
                                return RESULT_UPDATED;
                            }
                      break;

                        } else if (paramValue.equalsIgnoreCase("3")) {//Default Chinese IME

                            inputMethodOverride = false;

                           if (!setInputMethod(defaultInputMethods[2])) {
                                XmlDocument errResultFormat = XmlUtil.applyReplacement(dataXML, "InputMethodDetails", XmlDocument.ERROR_OPERATION_FAILED);
                                this.errorMessage = XmlUtil.formatElement(errResultFormat, "InputMethodDetails", paramName, paramValue, "Error in setting default input method");
                                return RESULT_UPDATED;
                            }
                          break;

                        } else if (paramValue.equalsIgnoreCase("4")) {//Third Party Input Method;

                            inputMethodOverride = true;

                            break;
                        }
                        else {
                            inputMethodOverride = false;
                            XmlDocument errResultFormat = XmlUtil.applyReplacement(dataXML, "InputMethodDetails", XmlDocument.ERROR_INVALID_VALUE);
                            this.errorMessage = XmlUtil.formatElement(errResultFormat, "InputMethodDetails", paramName, paramValue, "Wrong value of parm");
                            return RESULT_ERROR;
                        }
                    case 1:

                        // The value is trimmed around commas before splitting, so "com.a , com.b"
                        // yields {"com.a", "com.b"}.
                        packageNames = normalizeList(paramValue).split(",");
                        packageNamesSet = true;
                        break;
                    case 2:

                        // INPUTMETHODCLASSNAME must be handled after INPUTMETHODPACKAGENAME, or it
                        // is rejected with a missing-parameter error.
                        if (packageNamesSet) {
                            classNames = normalizeList(paramValue).split(",");
                            classNamesSet = true;

                            break;
                        } else {
                            XmlDocument errResultFormat = XmlUtil.applyReplacement(dataXML, "InputMethodDetails", XmlDocument.ERROR_MISSING_PARM);
                            this.errorMessage = XmlUtil.formatElement(errResultFormat, "InputMethodDetails", paramName, paramValue, "package name of input method is not avaliable");
                            return RESULT_ERROR;
                        }
                    default:
                        XmlDocument errResultFormat = XmlUtil.applyReplacement(dataXML, "InputMethodDetails", XmlDocument.ERROR_INVALID_PARM_NAME);
                        this.errorMessage = XmlUtil.formatElement(errResultFormat, "InputMethodDetails", paramName, paramValue, "Wrong value of parm-name");
                        return RESULT_ERROR;
                }
                result = lastResult;
            }
        }

        return result;
    }


    /**
     * Trims each comma-separated item and rejoins the items with bare commas: " x ,y , z" splits
     * into {" x ", "y ", " z"} and becomes "x,y,z". String.split drops trailing empty items, so
     * "x,y," gives "x,y".
     */
    public String normalizeList(String list) {
        String normalizedString = new String();
        String[] tmpArray = list.split(",");
        for (int j = 0; j < tmpArray.length - 1; j++) {
            normalizedString += tmpArray[j].trim() + ",";
        }
        normalizedString += tmpArray[tmpArray.length - 1].trim();
        return normalizedString;
    }

    /**
     * Expects validateParams to have passed, since classNames is indexed by every package index.
     * Pairs are applied from last to first and each call overwrites both settings, so the pair at
     * index 0 ends up as the default. With packages {p1,p2} and classes {c1,c2}, p2 is written
     * first and p1 last.
     */
    public int restoreDefaults(XmlDocument dataXML) {
        int result = RESULT_OK;
        XmlDocument errResultFormat = dataXML;
        int packageNamesLength = packageNames.length;
        for(int i = packageNamesLength; i > 0; i--) {
            ComponentName name = new ComponentName(packageNames[i-1], classNames[i-1]);

            // getShortClassName turns a class inside the package into the .Name form, so package
            // com.x with class com.x.Ime becomes com.x/.Ime.
            if (!setInputMethod(name.getPackageName() + "/" + name.getShortClassName())) {
                errResultFormat = XmlUtil.applyReplacement(errResultFormat, "InputMethodDetails", XmlDocument.ERROR_OPERATION_FAILED);
                // Each failure rebuilds the message and sets RESULT_ERROR, but the loop goes on.
                // errorMessage therefore names the last failure in loop order, which is the
                // lowest-indexed failing package.
                this.errorMessage = XmlUtil.applyReplacement(errResultFormat, "InputMethodDetails", "Error in set default input method:  " + packageNames[i-1]).toString();
                result = RESULT_ERROR;
            }
        }
        return result;
    }

  public String getDefaultInputMethodPart(String paramName) {
      String[] defaultInputMethod;
      String part = null;

      // The stored default has the form package/class. For
      // "com.android.inputmethod.latin/.LatinIME", index 1 returns the package and index 2 returns
      // "com.android.inputmethod.latin.LatinIME". Any other parameter, the option included,
      // returns null.
      String defaultIM = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
      defaultInputMethod = defaultIM.split("/");
      switch (typeNames.indexOf(paramName.toUpperCase())) {
          case 1:
              part = defaultInputMethod[0];
              break;
          case 2:
              // expand a short class name (".Name") to the full class name
              part = defaultInputMethod[1].startsWith(".") ? defaultInputMethod[0] + defaultInputMethod[1] : defaultInputMethod[1];
              break;
          default:
              break;
       }

      return part;
  }
}
