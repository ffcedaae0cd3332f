/*
 * Turns analytics settings into text configuration lines grouped by collection interval. One
 * constructor takes partial modules with numeric levels and maps each level to an interval and a
 * collection-level name, building metricsMap for GetConfigStringForGroupLevel to join. The other
 * takes data collection agents, sorts their metrics into interval groups (metric type "1") or
 * per-plugin event lists, then logs the result and writes it to CONFIG_FILE_NAME under
 * SERIALIZE_FILE_PATH. Both constructors first create the storage directory if it is missing. Most
 * failures are caught and either reported through AnalyticsMgrCSPProcess.addErrorMessage or
 * printed, not thrown.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstructConfig {

    String mAnalyticsAction;
    String mTransportType;
    /**
     * Set only by the second constructor and stays null on the group-level path; calling
     * prepareConfig on such an instance throws inside its try and only records an error message.
     */
    Map<String, DataCollectionAgent> mDcaMap = null;
    /**
     * Keyed by interval string; each IntervalMetrics carries the group number given when that
     * interval was first seen.
     */
    Map<String, IntervalMetrics> mIntervalMap;
    /**
     * Keyed by plugin name as returned by getPlugInName, so agents that map to the same plugin
     * share one event list.
     */
    Map<String, Plugins> mPluginsMap;
    String mXmlVersion;
    private static final String TAG = ConstructConfig.class.getSimpleName();
    /**
     * Built only by the first constructor; on an instance from the second constructor
     * GetConfigStringForGroupLevel hits null, catches it and returns an empty string.
     */
    private Map<String, IntervalMetrics> metricsMap;

    // configuration storage
    File configDir = null;
    /**
     * Reassigned by each write method to the file it is about to write.
     */
    File configFile = null;

    /**
     * Creates the storage directory, then builds metricsMap; nothing is written to disk here, and
     * callers fetch the text through GetConfigStringForGroupLevel.
     */
    public ConstructConfig(List<PartialModule> mPartialModuleList, String mTransportType, String mAnalyticsAction) {

        this.mTransportType = mTransportType;
        this.mAnalyticsAction = mAnalyticsAction;
        configDir = new File(Constants.SERIALIZE_FILE_PATH);
        prepareConfigStorage();
        prepareConfigForGroupLevel(mPartialModuleList);
    }

    /**
     * Order matters: the maps must exist before prepareConfig fills them, and the directory must
     * exist before dispConfig writes the file. mAnalyticsAction is not set on this path, so each
     * IntervalMetrics receives null for it.
     */
    public ConstructConfig(Map<String, DataCollectionAgent> dcaMap, String transport) {

        mIntervalMap = new HashMap<>();
        mPluginsMap = new HashMap<>();
        mDcaMap = dcaMap;
        configDir = new File(Constants.SERIALIZE_FILE_PATH);
        this.mTransportType = transport;
        prepareConfigStorage();
        prepareConfig();
        dispConfig();
    }

    public String GetConfigStringForGroupLevel() {
        Log.d(TAG, "**Final Config For Group Level ****");
        StringBuilder mbStr = new StringBuilder();
        try {
            List<String> content = new ArrayList<>();
            // HashMap iteration order is not defined, so the order of interval groups in the
            // output can differ between runs.
            for (IntervalMetrics gconf : metricsMap.values()) {
                content.addAll(gconf.getFinalGroupConfig());
            }
            for (String line : content) {
                mbStr.append(line + "\n");
            }
            Log.d(TAG, "new config" + mbStr.toString());
        } catch (Exception ex) {
            // On failure the text built so far is still returned, which may be partial or empty.
            AnalyticsMgrCSPProcess.addErrorMessage("Exception:get config string, ex=" + ex.getMessage());
        }

        Log.d(TAG, "**END For Group Level ****");

        return mbStr.toString();
    }

    private void prepareConfigForGroupLevel(List<PartialModule> mPartialModuleList) {

        metricsMap = new HashMap<>();
        String mInterval;
        try {
            for (PartialModule module : mPartialModuleList) {
                String mModuleName = module.getModuleName();
                String mModuleLevel = module.getModuleLevel();
                // Level "3" gives interval "30" and MediumCollectionLevel; a second level "3"
                // module then joins the same IntervalMetrics instead of creating another.
                mInterval = getInterval(mModuleLevel);
                // Level "1" modules are skipped. Level "5" and unknown levels still get interval
                // "0" and LowCollectionLevel. A null level throws here, and the catch keeps only
                // the modules added before it.
                if (!mModuleLevel.equals("1")) {
                    if (!metricsMap.containsKey(mInterval)) {
                        // The interval string serves as both the group identifier and the
                        // interval.
                        IntervalMetrics intervalMetric = new IntervalMetrics(mInterval, mInterval, mTransportType, mAnalyticsAction);
                        intervalMetric.addMetricLevelEntry(getPlugInName(mModuleName), getLevelForModule(mModuleLevel));
                        metricsMap.put(mInterval, intervalMetric);
                    } else {
                        IntervalMetrics intervalMetric = metricsMap.get(mInterval);
                        intervalMetric.addMetricLevelEntry(getPlugInName(mModuleName), getLevelForModule(mModuleLevel));
                    }
                }
            }
        } catch (Exception e) {
            AnalyticsMgrCSPProcess.addErrorMessage("Exception:Prepare config string, ex=" + e.getMessage());
        }
    }


    /**
     * Reads the serialized interval map back from disk and always returns a map, never null.
     */
    private Map<String, IntervalMetrics> getMetricHashMap() {

        Map<String, IntervalMetrics> returnMap = null;
        try {
            FileInputStream fis = null;

            fis = new FileInputStream("/enterprise/usr/AnalyticsConfig/PersistConfig.ser");

            ObjectInputStream ois = null;

            ois = new ObjectInputStream(fis);

            {
                returnMap = (Map<String, IntervalMetrics>) ois.readObject();
            }
            ois.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Any failure before readObject completes leaves returnMap null, so an empty map
            // stands in for it.
            if (returnMap == null) {
                returnMap = new HashMap<>();
            }
        }
        return returnMap;
    }

    /**
     * Writes with Java serialization to the settings file, SERIALIZE_FILE_NAME.
     */
    private void serializeMapObject(Map<String, IntervalMetrics> metrics) {

        // Requires the directory prepared by prepareConfigStorage; otherwise only an error message
        // is recorded and nothing is written.
        if (configDir.isDirectory()) {
            configFile = new File(Constants.SERIALIZE_FILE_PATH + Constants.SERIALIZE_FILE_NAME);
            BufferedWriter output = null;
            try {
                if (!configFile.exists()) {
                    configFile.createNewFile();
                    // The permission change runs only when the file is newly created, and the
                    // process is started without waiting for it to finish.
                    Runtime.getRuntime().exec(Constants.CHMODE_775 + Constants.SERIALIZE_FILE_PATH + Constants.SERIALIZE_FILE_NAME);
                }
                // Opening without append truncates the file, so each call replaces the previously
                // stored map.
                FileOutputStream fos = new FileOutputStream(configFile);

                ObjectOutputStream oos = null;

                oos = new ObjectOutputStream(fos);

                oos.writeObject(metrics);


                oos.close();
            } catch (IOException e) {
                AnalyticsMgrCSPProcess.addErrorMessage("Exception write config, ex=" + e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            AnalyticsMgrCSPProcess.addErrorMessage("Path:" + Constants.SERIALIZE_FILE_PATH + Constants.SERIALIZE_FILE_NAME + " is not accessible!");

        }

    }

    /**
     * Maps a level to a collection-level name: "2" gives Low, "3" Medium, "4" High, and "5" or any
     * other value falls back to Low. A null level throws NullPointerException, because a switch on
     * a String does that.
     */
    private String getLevelForModule(String levelValue) {

        String returnLevel;
        switch (levelValue) {
            case "2":
                returnLevel = "LowCollectionLevel";
                break;
            case "3":
                returnLevel = "MediumCollectionLevel";
                break;
            case "4":
                returnLevel = "HighCollectionLevel";
                break;
            case "5":
            default:
                returnLevel = "LowCollectionLevel";
                break;
        }

        return returnLevel;
    }

    /**
     * Maps "2" to "60", "3" to "30" and "4" to "10"; every other level, including "1" and "5",
     * yields "0".
     */
    private String getInterval(String levelValue) {

        String interval;
        switch (levelValue) {
            case "2":
                interval = "60";
                break;
            case "3":
                interval = "30";
                break;
            case "4":
                interval = "10";
                break;

            default:
                interval = "0";
                break;
        }
        return interval;
    }

    /**
     * mkdir creates only the last path component; if a parent is missing it returns false
     * silently, and the later writes then report the path as not accessible.
     */
    private void prepareConfigStorage() {
        try {

            if (!configDir.exists()) {
                configDir.mkdir();
                Runtime.getRuntime().exec(Constants.CHMODE_775 + Constants.SERIALIZE_FILE_PATH);
            }
        } catch (Exception e) {
            AnalyticsMgrCSPProcess.addErrorMessage("Exception create dir, ex=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Emits the interval-group lines first, then one line per plugin of the form "SampleEvent" +
     * name + JSON with no space between them. For example, plugin CommonTools with one event gives
     * SampleEvent CommonTools{"event":[{...}]}.
     */
    private void dispConfig() {

        Log.d(TAG, "**Final Config ****");
        List<String> content = new ArrayList<>();
        for (IntervalMetrics gconf : mIntervalMap.values()) {
            content.addAll(gconf.getFinalGroupConfig());
        }

        for (Plugins plugin : mPluginsMap.values()) {
            JSONObject jsonPlugin = new JSONObject();
            JSONArray jsonArr = new JSONArray();
            for (EventMetrics em : plugin.event) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // With org.json, putting a null value removes the key, so an event with no
                    // condition or threshold simply omits that field.
                    jsonObject.put("Condition", em.Condition);
                    jsonObject.put("Threshold", em.Threshold);
                    jsonObject.put("Alias", em.Name);
                    jsonObject.put("Name", em.Name);

                    jsonArr.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jsonPlugin.put("event", jsonArr);
                content.add("SampleEvent " + plugin.mPluginName + jsonPlugin.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (String line : content) {
            Log.d(TAG, line);
        }
        // Writing happens after logging, so the log shows the lines even when the file cannot be
        // written.
        writeConfig(content);
    }


    /**
     * Overwrites CONFIG_FILE_NAME with the given lines, each followed by a newline; the writer is
     * closed in finally even when a write fails.
     */
    private void writeConfig(List<String> content) {

        if (configDir.isDirectory()) {
            configFile = new File(Constants.SERIALIZE_FILE_PATH + Constants.CONFIG_FILE_NAME);
            BufferedWriter output = null;
            try {
                if (!configFile.exists()) {
                    configFile.createNewFile();
                    Runtime.getRuntime().exec(Constants.CHMODE_775 + Constants.SERIALIZE_FILE_PATH + Constants.CONFIG_FILE_NAME);
                }
                output = new BufferedWriter(new FileWriter(configFile));
                for (String line : content) {
                    output.write(line + "\n");
                    Log.d(TAG, line);
                }
            } catch (IOException e) {
                AnalyticsMgrCSPProcess.addErrorMessage("Exception write config, ex=" + e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            AnalyticsMgrCSPProcess.addErrorMessage("Path:" + Constants.SERIALIZE_FILE_PATH + Constants.CONFIG_FILE_NAME + " is not accessible!");
        }
    }

    /**
     * Sorts every metric of every agent: type "1" goes into an interval group, and any other type
     * becomes an event under its plugin. Group numbers start at 1 and count up as each new
     * interval appears; for intervals "30", "60", "30", group 1 is "30" and group 2 is "60".
     * Because HashMap iteration order is not defined, the numbering can differ between runs. A
     * null metric type throws and stops the remaining metrics.
     */
    public void prepareConfig() {

        String pluginName;
        int group = 1;
        try {
            // An empty agent map leaves both maps empty, so dispConfig then writes an empty file.
            if (!mDcaMap.isEmpty()) {
                for (DataCollectionAgent dca : mDcaMap.values()) {
                    Log.d(TAG, "->CahrName: " + dca.getDcaName());
                    Map<String, Metric> parms = dca.getParamList();
                    Iterator it = parms.entrySet().iterator();
                    while (it.hasNext()) {
                        IntervalMetrics mIntervalMetrics;
                        Map.Entry pairs = (Map.Entry) it.next();

                        Metric metric = (Metric) pairs.getValue();

                        if (metric.getMetricType().equals("1")) {

                            if (mIntervalMap.containsKey(metric.getInterval())) {

                                mIntervalMetrics = mIntervalMap.get(metric.getInterval());
                                mIntervalMetrics.addMetricEntry(getPlugInName(dca.getDcaName()), metric.getParamName());
                            } else {
                                mIntervalMetrics = new IntervalMetrics(String.valueOf(group++), metric.getInterval(), mTransportType, mAnalyticsAction);
                                mIntervalMetrics.addMetricEntry(getPlugInName(dca.getDcaName()), metric.getParamName());
                                mIntervalMap.put(metric.getInterval(), mIntervalMetrics);
                            }
                        } else {
                            pluginName = getPlugInName(dca.getDcaName());
                            // The parameter name becomes the event name and the plugin name its
                            // alias; the threshold and condition are copied as given.
                            EventMetrics eventMetrics = new EventMetrics(metric.getParamName(), getPlugInName(dca.getDcaName()), metric.getThreshouldValue(), metric.getCondition());
                            if (mPluginsMap.containsKey(pluginName)) {
                                Plugins plugin = mPluginsMap.get(pluginName);
                                plugin.event.add(eventMetrics);
                            } else {
                                Plugins plugin = new Plugins(pluginName);
                                plugin.event.add(eventMetrics);
                                mPluginsMap.put(pluginName, plugin);
                            }
                            Log.d(TAG, "New Event, Name: " + metric.getParamName() + ", Condition: " + metric.getCondition() + ", Threshold val: " + metric.getThreshouldValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            AnalyticsMgrCSPProcess.addErrorMessage("Exception prepare config, ex=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Several battery, CPU and memory names collapse to CommonTools. Any unlisted name passes
     * through unchanged, e.g. "WwanPerformance" stays as is because only "WWANPerf" is mapped. A
     * null name throws NullPointerException.
     */
    private String getPlugInName(String name) {

        String pluginName;
        switch (name) {
            case "BatteryStatus":
            case "SmartBatteryStatus":
            case "SmartBattery":
            case "CPUUsage":
            case "MemoryUsage":
            case "MemoryTotals":
                pluginName = "CommonTools";
                break;
            case "WWANPerf":
                pluginName = "WwanStats";
                break;
            case "WLANPerf":
                pluginName = "WlanStats";
                break;
            case "SystemInfo":
                pluginName = "SystemManager";
                break;
            case "GPSInfo":
                pluginName = "GPSInfo";
                break;
            default:
                pluginName = name;
                break;
        }
        return pluginName;
    }
}
