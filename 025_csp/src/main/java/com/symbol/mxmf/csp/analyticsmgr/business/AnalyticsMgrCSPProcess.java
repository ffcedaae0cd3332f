/*
 * Handles an AnalyticsMgr provisioning request in XML: it checks the characteristic type and
 * version, reads the header settings and the metric or module characteristics that follow, saves
 * the settings to a serialized file, and answers with the request echoed back or with an error
 * document. processMxRequest drives the whole path: parseXmlRequestString validates the request
 * and then calls extractParams, which loads the stored PersistConfig, merges the request into the
 * instance fields and writes it back. After that, either a group-level config is built and
 * broadcast, or the collected DCA map is passed to ConstructConfig. Each step appends its errors
 * to one static buffer, which the caller checks between steps and clears once it has built a
 * response. Parameter queries are answered last, with only Version supported, and the DSD version
 * is stamped on the document that is returned.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds per-request state in instance fields that are filled in a fixed order, so its methods are
 * meant to be driven through processMxRequest and not called on their own.
 */
public class AnalyticsMgrCSPProcess {

    private static final String TAG = AnalyticsMgrCSPProcess.class
            .getSimpleName();
    private Context mAnalyticsMgrContext;
    /**
     * Loaded from disk in extractParams before any header value is read, because the extract
     * methods fall back to its stored values.
     */
    private PersistConfig mPersistConfig;

    private String mFileTransportType = "";
    private String mAnalyticsAction = "";
    private String mGroupAction = "";
    /**
     * Keyed by DCA name and holding the metric characteristics added by addNewDCA; it is only read
     * when GroupAction is not "1".
     */
    private Map<String, DataCollectionAgent> mDcaMap = null;
    private int mSettingsCount = 0;
    /**
     * Taken from the persisted config by getGroupHeader, so level-based modules from a request are
     * merged into the stored list instead of replacing it.
     */
    private List<PartialModule> mPartialModuleList = null;
    private boolean mIsQueryReqest = false;
    /**
     * Set by parseXmlRequestString and walked again by extractParams, so the parse must come
     * first.
     */
    private NodeList mCharlist = null;
    private File configDir = null;
    private File configFile = null;

    /**
     * Static, so a single buffer is shared by every instance in the process; messages accumulate
     * until inValidateError clears them.
     */
    private static StringBuilder mErrorString;

    public AnalyticsMgrCSPProcess() {
        mDcaMap = new HashMap<String, DataCollectionAgent>();
    }

    /**
     * Returns the response XML: the cleaned request when all went well, otherwise a document
     * carrying a characteristic error or a query error, with the DSD version added in every case.
     */
    public String processMxRequest(final String mxXmlRequest, final Context CSPContext) {
        this.mAnalyticsMgrContext = CSPContext;
        String strCSPRespString = null;
        String[] paramQueryTypes = null;

        // Storing a cleaned version of the XML request.
        String cleanedRequest = mxXmlRequest.replaceAll(">\\s+<", "><");
        XmlDoc doc = new XmlDoc(cleanedRequest);

        String[] paramQueryLst = XmlHelper.getParmQueryTypes(doc,
                "AnalyticsMgr");
        // A request with parameter queries is treated as a query, which suppresses the
        // config-change broadcast in constructGroupLevelConfig.
        if (paramQueryLst != null && paramQueryLst.length > 0) {
            mIsQueryReqest = true;
        }

        // On success this yields the empty string from extractParams, which ErrorsInMXResponse
        // treats as error-free, so control goes on to build the config.
        strCSPRespString = parseXmlRequestString(cleanedRequest);
        if (!ErrorsInMXResponse(strCSPRespString)) {
            if (getErrorMessage().isEmpty()) {
                // Group mode, GroupAction "1", uses the partial module list; any other value uses
                // the per-DCA metric map.
                if(mGroupAction.equals("1")) {
                    constructGroupLevelConfig();
                }
                else{
                    constructConfig();
                }
            }

            // Checked again because building the config can add errors of its own.
            if (getErrorMessage().isEmpty()) {
                inValidateError();
                strCSPRespString = cleanedRequest;
            } else {
                String errorMsg = getErrorMessage();
                strCSPRespString = returnErrorToMx("Reason", "ANALYTICS MANAGER EROOR", errorMsg, cleanedRequest);
                Log.d(TAG, "Error return to MX = " + strCSPRespString);
                inValidateError();
            }
        }

        // Skipped when the earlier step already produced an error document, so queries are
        // answered only for an accepted request.
        if (!ErrorsInMXResponse(strCSPRespString)) {
            paramQueryTypes = XmlHelper.getParmQueryTypes(doc,
                    "AnalyticsMgr");
            Log.d(TAG, "param Query length" + paramQueryTypes.length);
            String[] paramQueryReturns = null;

            // Every query starts as "Query Not Supported", and only the ones recognised below are
            // overwritten, so the answer array has one entry per query, in the same order.
            if (paramQueryTypes.length > 0) {
                paramQueryReturns = new String[paramQueryTypes.length];
                for (int i = 0; i < paramQueryReturns.length; i++) {
                    paramQueryReturns[i] = "Query Not Supported";
                }
            }
            if (paramQueryTypes != null) {
                for (int i = 0; i < paramQueryTypes.length; i++) {
                    Log.d(TAG, "param Query is " + paramQueryTypes[i]);
                    try {
                        // Version is the only query answered; it reports the versionName of the
                        // package that owns the context.
                        if (paramQueryTypes[i]
                                .equalsIgnoreCase("Version")) {
                            paramQueryReturns[i] = getVersionName();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "param query Exception " + e.getMessage());
                        addErrorMessage("param query Exception " + e.getMessage());
                    }
                }
                // An exception while answering any query turns the whole response into a query
                // error instead of a partial answer.
                if (!getErrorMessage().isEmpty()) {
                    String errorMsg = getErrorMessage();
                    strCSPRespString = returnErrorToMx("Reason", "ANALYTICS MANAGER EROOR", errorMsg, cleanedRequest);
                    Log.d(TAG, "Error return to MX = " + strCSPRespString);
                    inValidateError();
                } else {
                    if (paramQueryReturns != null && paramQueryReturns.length > 0) {
                        strCSPRespString = XmlHelper.convertParmQueriesString(
                                new XmlDoc(strCSPRespString), paramQueryTypes,
                                paramQueryReturns);
                    }
                }
            }
        }

        // Runs on every path, error documents included, so the caller always sees the DSD version
        // this class supports.
        XmlDoc retdoc = XmlHelper.addOrChangeDSDVersion(new XmlDoc(
                strCSPRespString), "AnalyticsMgr",
                Constants.DSD_VERSION);
        strCSPRespString = retdoc.toString();
        Log.d(TAG, "Result from AnalyticsMgrCSP: " + strCSPRespString);
        return strCSPRespString;
    }

    /**
     * Builds the group-level config string and announces it with a CONFIG_CHANGE broadcast, unless
     * the request was a query.
     */
    private void constructGroupLevelConfig() {
        ConstructConfig mConstructConfig = new ConstructConfig(mPartialModuleList, mFileTransportType, mAnalyticsAction);
        String configStr = mConstructConfig.GetConfigStringForGroupLevel();

        // if query request, then no config change is broadcast
        if (!mIsQueryReqest) {
            mIsQueryReqest = false;
            Intent intent = new Intent("com.symbol.mxmf.csp.analyticsmgr.CONFIG_CHANGE");

            // Enable Analytics
            if(mAnalyticsAction.equals("1")) {
                // An enable with no modules selected sends nothing, but the header settings have
                // already been saved by extractParams.
                if(!configStr.isEmpty()) {
                    intent.putExtra("ENABLE_ANALYTICS", "ENABLE_ANALYTICS");
                    intent.putExtra("CONFIGURATION_FILE", configStr);
                    mAnalyticsMgrContext.sendBroadcast(intent);
                }
                else {
                    Log.e(TAG, "No individual or Group of metrics are selected, hence config change will not happen. " +
                            "How ever other settings like AnalyticsAction, transport type are saved if selected.");
                }
            }
            // Disable Analytics
            else {
                intent.putExtra("DISABLE_ANALYTICS", "DISABLE_ANALYTICS");
                mAnalyticsMgrContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Only the constructor runs, with the DCA map and transport type; no reference to the object
     * is kept.
     */
    private void constructConfig() {
        new ConstructConfig(mDcaMap, mFileTransportType);
    }

    /**
     * Returns an error document when the first characteristic is not AnalyticsMgr or its version
     * is newer than the supported DSD version, and otherwise the result of extractParams.
     */
    private String parseXmlRequestString(String mxXmlRequest) {
        try {
            String charactName = null;
            String charVersion = null;
            Element eChar;

            Document doc = getDomElement(mxXmlRequest);
            NodeList charNodes = doc.getElementsByTagName("characteristic");
            mCharlist = charNodes;

            // Only the first characteristic is validated, and the rest are handled in
            // extractParams; because this one must be AnalyticsMgr, the header is always read
            // before any metric or module characteristic.
            eChar = (Element) charNodes.item(0);
            NodeList paramlist = eChar.getElementsByTagName("parm");
            XmlDoc mXmlDoc = new XmlDoc(mxXmlRequest);
            charactName = eChar.getAttribute("type");
            charVersion = eChar.getAttribute("version");
            String[] returnKeyNameArray = new String[1];
            String[] returnValueArray = new String[1];
            String[] returnerror = new String[1];
            if (!charactName
                    .equalsIgnoreCase("AnalyticsMgr")) {
                returnKeyNameArray[0] = "Reason";
                returnValueArray[0] = "Not Found";
                returnerror[0] = "Characteristic Types is not AnalyticsMgr";

                XmlDoc return_doc = XmlHelper.genReturnXMLDoc(mXmlDoc,
                        "AnalyticsMgr", "Characteristic Error",
                        returnKeyNameArray, returnValueArray, returnerror);
                return return_doc.toXmlWholeDoc(false);
            }
            // A request version equal to or lower than Constants.DSD_VERSION is accepted.
            if (!isValidVersion(charVersion, Constants.DSD_VERSION)) {
                returnKeyNameArray[0] = "Version";
                returnValueArray[0] = "Unsupported Version of DSD";
                returnerror[0] = "Version " + charVersion
                        + " of Characteristic is not supported with this CSP version, Upgrade CSP.";
                XmlDoc return_doc = XmlHelper.genReturnXMLDoc(mXmlDoc,
                        "AnalyticsMgr", "Characteristic Error",
                        returnKeyNameArray, returnValueArray, returnerror);
                return return_doc.toXmlWholeDoc(false);
            }
        } catch (Exception ex) {
            addErrorMessage("Exception chars parsing,"+" ex="
                    + ex.getMessage());
            ex.printStackTrace();
        }
        return extractParams();
    }

    private  String getVersionName() {
        String version = "";
        try {
            version = mAnalyticsMgrContext.getPackageManager()
                    .getPackageInfo(mAnalyticsMgrContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Compares the padded forms as plain strings, so each dotted part is compared as a
     * right-aligned number up to four digits wide.
     */
    private boolean isValidVersion(String ReqVer, String CSPVer) {
        ReqVer = normalisedVersion(ReqVer);
        CSPVer = normalisedVersion(CSPVer);
        // Example: "4.2" becomes "   4   2" and "10.1" becomes "  10   1"; at the third character
        // a space sorts before '1', so 4.2 is lower than 10.1 and is accepted.
        int cmp = ReqVer.compareTo(CSPVer);
        return cmp <= 0 ? true : false;
    }

    public static String normalisedVersion(String version) {
        return normalisedVersion(version, ".", 4);
    }

    /**
     * Splits on the literal separator and right-aligns each part to maxWidth, so parts line up for
     * string comparison; parts longer than maxWidth are not cut, and with fewer parts the shorter
     * string, being a prefix, sorts lower, as "4.2" does before "4.2.1".
     */
    public static String normalisedVersion(String version, String sep,
                                           int maxWidth) {
        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();
        for (String s : split) {
            sb.append(String.format("%" + maxWidth + 's', s));
        }
        return sb.toString();
    }

    /**
     * Walks every characteristic in request order and saves the merged settings; it always returns
     * the empty string, and failures are reported only through the error buffer.
     */
    private String extractParams() {
        String retString = "";
        try {
            String dcaName = "";
            prepareConfigStorage();
            mPersistConfig = getPersistConfig();
            // Metric characteristics that come before any module characteristic are filed under
            // this name.
            dcaName = "DefaultDCA";
            for (int j = 0; j < mCharlist.getLength(); j++) {
                Element eChar = (Element) mCharlist.item(j);
                String dcaType = eChar.getAttribute("type");
                Log.d(TAG, j + ".Char " + dcaType);
                // The header characteristic sets action, transport and group mode, and these
                // decide how the later characteristics are handled.
                if ((dcaType.contains("AnalyticsMgr"))) {
                    getGroupHeader(eChar);
                }
                else if (Constants.MODULE_LIST.contains(dcaType)){
                    dcaName = dcaType;
                }
                else{
                    if(mGroupAction.equals("1")) {
                        addLevelBasedModule(eChar);
                        // In group mode only the first non-header, non-module characteristic is
                        // read, and the loop stops after it.
                        break;
                    }else
                        addNewDCA(dcaName, eChar);
                }
            }
            // Copies the request state into the persisted config before writing it, so the next
            // request can fall back on these values.
            saveConfig();
            serializePersistConfig(mPersistConfig);

        } catch (Exception ex) {
            addErrorMessage("AMC, Exception params parsing,"+" ex="
                    + ex.getMessage());
            ex.printStackTrace();
        }
        return retString;
    }

    private void saveConfig() {
        mPersistConfig.setGroupAction(mGroupAction);
        mPersistConfig.setFileTransportType(mFileTransportType);
        mPersistConfig.setAnalyticsAction(mAnalyticsAction);
        mPersistConfig.setPartialModuleList(mPartialModuleList);
    }

    /**
     * Reads the header parameters and picks up the stored module list; mPersistConfig must already
     * be loaded.
     */
    private void getGroupHeader(Element eChar) {
        mAnalyticsAction = extractAnalyticsAction(eChar);
        mFileTransportType = extractTransporType(eChar);
        mGroupAction = extractGroupAction(eChar);
        mPartialModuleList = mPersistConfig.getPartialModuleList();
    }

    /**
     * A missing GroupAction and an explicit "0" both give "0", so either way the stored value is
     * kept.
     */
    private String extractGroupAction(Element eChar) {
        String retValue = getValueForKey(eChar, "GroupAction");
        if (retValue.equals("0")) {
            retValue = mPersistConfig.getGroupAction();
        }
        return retValue;
    }

    private String extractAnalyticsAction(Element eChar) {
        String retValue = getValueForKey(eChar, "AnalyticsAction");
        if (retValue.equals("0")) {
            retValue = mPersistConfig.getAnalyticsAction();
        }
        return retValue;
    }

    /**
     * Never returns null: a missing file (the normal case before the first save), a corrupt stream
     * or an unknown class all give a new PersistConfig.
     */
    private PersistConfig getPersistConfig() {
        PersistConfig persistConfig = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(Constants.SERIALIZE_FILE_PATH + Constants.SERIALIZE_FILE_NAME);
            ObjectInputStream ois = new ObjectInputStream(fis);
            persistConfig =  (PersistConfig) ois.readObject();
            ois.close();
        }catch (FileNotFoundException f) {
            Log.w(TAG, "Config file not found, this is expected when device is not staged.");
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(persistConfig == null){
                persistConfig = new PersistConfig();
            }
        }
        return persistConfig;
    }

    /**
     * Each parm becomes a PartialModule named by its name attribute with its value as the level.
     */
    private void addLevelBasedModule(Element eChar) {
        NodeList paramlist = eChar.getElementsByTagName("parm");
        for (int i = 0; i < paramlist.getLength(); i++) {
            Element e = (Element) paramlist.item(i);
            PartialModule partialModule = new PartialModule(e.getAttribute("name"));
            partialModule.setModuleLevel(e.getAttribute("value"));
            // A module that matches one already listed, by PartialModule's equals, is removed and
            // added again, so the new level replaces the old one and the entry moves to the end.
            if (!mPartialModuleList.contains(partialModule)) {
                mPartialModuleList.add(partialModule);
            } else {
                mPartialModuleList.remove(partialModule);
                mPartialModuleList.add(partialModule);
            }
        }
    }

    /**
     * Sets configDir, which serializePersistConfig needs, so this has to run first; mkdir creates
     * only the last directory of the path.
     */
    private void prepareConfigStorage() {
        configDir = new File(Constants.SERIALIZE_FILE_PATH);
        try {
            if (!configDir.exists()) {
                // The permission change is run both after creating the directory and for an
                // existing one, so the mode is reapplied on every request.
                configDir.mkdir();
                Runtime.getRuntime().exec("chmod 775 /enterprise/usr/AnalyticsConfig/");
            }
            Runtime.getRuntime().exec("chmod 775 /enterprise/usr/AnalyticsConfig/");
        }catch (Exception e){
            addErrorMessage("Exception create dir,"+" ex="
                    + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the whole saved file with the given config; a write failure is added to the error
     * buffer, which makes processMxRequest answer with an error.
     */
    private void serializePersistConfig(PersistConfig persistConfig) {
        if (configDir.isDirectory()) {
            configFile = new File(Constants.SERIALIZE_FILE_PATH + Constants.SERIALIZE_FILE_NAME);
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // Only a newly created file gets its permission set; an existing file keeps
                // whatever mode it already has.
                if (!configFile.exists()) {
                    configFile.createNewFile();
                    Runtime.getRuntime().exec(
                            "chmod 775 /enterprise/usr/AnalyticsConfig/PersistConfig.ser");
                }
                fos = new FileOutputStream(configFile);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(persistConfig);
            } catch (IOException ex) {
                addErrorMessage("Exception write config,"+" ex="
                        + ex.getMessage());
                ex.printStackTrace();
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            addErrorMessage("Path:/enterprise/usr/AnalyticsConfig/PersistConfig.ser is not accessible!");
        }
    }

    /**
     * Maps the request code to the stored name: "1" gives Cloud, "2" gives FileBased, and "0"
     * (absent) takes the stored value.
     */
    private String extractTransporType(Element eChar) {
        String retValue = getValueForKey(eChar, "TransportMethod");
        if (retValue.equals("0")) {
            retValue = mPersistConfig.getFileTransportType();
        }
        if (retValue.equals("1")) {
            retValue = "Cloud";
        }
        else if (retValue.equals("2")) {
            retValue = "FileBased";
        }
        else if (!retValue.equals("Cloud")) { retValue = "FileBased";}
        return retValue;
    }

    /**
     * Returns the value of the first parm under the element, at any depth, whose name equals the
     * key exactly, or "0" when there is none.
     */
    private String getValueForKey (Element eChar, String key) {
        String retValue = "0";

        NodeList paramlist = eChar.getElementsByTagName("parm");
        String param_name = "";
        Element e = null;
        for (int i = 0; i < paramlist.getLength(); i++) {
            e = (Element) paramlist.item(i);
            param_name = e.getAttribute("name");

            if (param_name.equals(key)) {
                retValue = e.getAttribute("value");
                break;
            }
        }
        return retValue;
    }

    /**
     * Builds one Metric from a metric characteristic and stores it under the DCA named dcaName,
     * creating that DCA on its first use.
     */
    private void addNewDCA(String dcaName, Element eChar) {
        String metricName = eChar.getAttribute("type");
        Metric newParam;
        DataCollectionAgent newDca, oldDca;
        NodeList paramlist = eChar.getElementsByTagName("parm");
        String param_name = metricName;
        String metricType = "", condition = "", thresholdValue = "", interval = "", userDefined = "";
        String name = "";
        Element e = null;

        for (int i = 0; i < paramlist.getLength(); i++) {
            e = (Element) paramlist.item(i);
            // Keeps only the text after the first underscore, so "X_ThresholdValue" is read as
            // "ThresholdValue"; a name with no underscore throws, and extractParams records that
            // as an error.
            name  = e.getAttribute("name").split("_")[1];
            if (name.equals("SelectMetricType"))
                metricType = e.getAttribute("value");
            else if (name.equals("ThresholdValue"))
                thresholdValue = e.getAttribute("value");
            else if (name.equals("SelectCondition")) {
                condition = e.getAttribute("value");
                // Codes 1, 2 and 3 become EQ, LT and GT; any other value is kept unchanged.
                if (condition.equals("1"))
                    condition = "EQ";
                else if (condition.equals("2"))
                    condition = "LT";
                else if (condition.equals("3"))
                    condition = "GT";
            }
            else if (name.equals("SelectInterval")) {
                interval = e.getAttribute("value");
            }
            else if (name.equals("IntervalInMins")) {
                userDefined = e.getAttribute("value");
            }
        }

        // The interval is converted only for metric type "1"; for other types the raw code is
        // stored as it came.
        if (metricType.equals("1")) {
            if (interval.equals("7")) {
                interval = userDefined;
            }
            else {
                // interval options are in steps of 5 minutes
                interval = String.valueOf(Integer.parseInt(interval) * 5);
            }
        }

        newParam = new Metric(param_name);
        newParam.setCondition(condition);
        newParam.setInterval(interval);
        newParam.setMetricType(metricType);
        newParam.setThreshouldValue(thresholdValue);
        // A metric whose name is already present for the same DCA replaces the earlier entry
        // through Map.put.
        if (!mDcaMap.containsKey(dcaName)) {
            newDca = new DataCollectionAgent(dcaName);
            Map<String, Metric> paramMap = newDca.getParamList();
            paramMap.put(param_name, newParam);
            mDcaMap.put(dcaName, newDca);
        } else {
            oldDca = mDcaMap.get(dcaName);
            Map<String, Metric> paramMap = oldDca.getParamList();
            paramMap.put(param_name, newParam);
        }
    }

    /**
     * Returns null when the XML cannot be parsed, after logging the cause; callers find out
     * through the exception that follows.
     */
    private Document getDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);
        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
        }
        return doc;
    }

    /**
     * Logs the header settings and the module list for debugging and changes no state.
     */
    private void dispDCA() {
        Log.d(TAG, "Transport Type: " + mFileTransportType);
        Log.d(TAG, "Analytic Action: " + mAnalyticsAction);
        Log.d(TAG, "Group Action: " + mGroupAction);
        if(mPartialModuleList != null) {
            for (PartialModule module : mPartialModuleList) {
                Log.d(TAG, "-->ModuleName: " + module.getModuleName());
                Log.d(TAG, "--->ModuleLevel: " + module.getModuleLevel());
            }
        }
    }

    /**
     * Returns true when any wap-provisioningdoc holds a characteristic-error or parm-error
     * element, or when the text cannot be parsed; an empty string counts as no error.
     */
    public boolean ErrorsInMXResponse(String response) {
        boolean errorsFound = false;
        if (response.isEmpty()) {
            Log.d(TAG, "in ErrorsInMXResponse, xml is empty, return no error found");
            return errorsFound;
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            // The XML declaration is added in front of the response before parsing.
            is.setCharacterStream(new StringReader("<?xml version=\"1.0\"?>"+response));
            try {
                Document doc = db.parse(is);
                NodeList nodes = doc.getElementsByTagName("wap-provisioningdoc");
                // iterate the provisioning documents
                Element dsdelement;
                for (int i = 0; i < nodes.getLength(); i++) {
                    int e;
                    dsdelement = (Element) nodes.item(i);
                    NodeList charErrors = dsdelement
                            .getElementsByTagName("characteristic-error");
                    for (e = 0; e < charErrors.getLength(); e++) {
                        Element errorelement = (Element) charErrors.item(e);
                        Log.e("Characteristic-Error, "
                                        + "Failed to process DSD setting of type"
                                        + errorelement.getAttribute("type"),
                                "Error Message:"
                                        + errorelement.getAttribute("desc"));
                        errorsFound = true;
                    }
                    NodeList paramErrors = dsdelement
                            .getElementsByTagName("parm-error");
                    for (e = 0; e < paramErrors.getLength(); e++) {
                        Element errorelement = (Element) paramErrors.item(e);
                        Log.e("Param-Error", errorelement
                                .getAttribute("desc"));
                        errorsFound = true;
                    }
                }
            } catch (SAXException e) {
                // An unparseable response is reported as an error, so processing stops instead of
                // going on with a document it cannot read.
                errorsFound = true;
                Log.e("Error While processing MX response ", e.getMessage());
            } catch (IOException e) {
                errorsFound = true;
                Log.e("Error While processing MX response ", e.getMessage());
            }
        } catch (ParserConfigurationException e) {
            errorsFound = true;
            Log.e("Error While processing MX response ", e.getMessage());
        }
        return errorsFound;
    }

    /**
     * Appends without a separator, each message prefixed with "AMC, ", so several errors are
     * joined into one run of text.
     */
    public static void addErrorMessage(String errorMsg) {
        if (mErrorString == null) {
            mErrorString = new StringBuilder();
        }
        mErrorString.append("AMC, " + errorMsg);
    }

    /**
     * An empty string means no error has been recorded since the last clear.
     */
    private String getErrorMessage() {
        return mErrorString != null ? mErrorString.toString() : "";
    }

    /**
     * Clears the buffer after an answer has been built, so errors do not carry over into the next
     * request.
     */
    private void inValidateError() {
        mErrorString = null;
    }

    /**
     * Wraps one key, value and error text into a Query Error document built from the request.
     */
    private String returnErrorToMx(String keyName, String value, String error, String mxXmlRequest){
        String returnString = null;
        String[] returnKeyNameArray = new String[1];
        String[] returnValueArray = new String[1];
        String[] returnerror = new String[1];
        returnKeyNameArray[0] = keyName;
        returnValueArray[0] = value;
        returnerror[0] = error;
        XmlDoc mdoc = new XmlDoc(mxXmlRequest);
        XmlDoc return_doc = XmlHelper.genReturnXMLDoc(mdoc, "AnalyticsMgr", "Query Error", returnKeyNameArray, returnValueArray, returnerror);
        // Falls back to the bare error text when no document could be produced, so the caller
        // still gets a non-null string.
        if(return_doc != null){
            returnString = return_doc.toXmlWholeDoc(false);
        } else {
            returnString = error;
        }
        Log.e(TAG, error);
        return returnString;
    }
}
