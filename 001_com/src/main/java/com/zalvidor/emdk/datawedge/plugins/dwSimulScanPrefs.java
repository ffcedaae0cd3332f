/*
 * Builds the SimulScan input section of a profile's preference screen and keeps each setting in a
 * per-plugin database adapter under the profile id. addPreferences first opens a SimulScan engine
 * to read the supported input sources and a default log directory, then lists the template files,
 * and only then creates the widgets, seeding each from its stored value. One shared change
 * listener writes edits back by preference key. A click listener handles the template and
 * log-directory entries. The adapter opened in the constructor serves every read and write until
 * onDestruct closes it, and fields such as template_index and simulscan_log_dir are shared between
 * building and the listeners.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.dwDatabaseHelper;
import com.zalvidor.emdk.datawedge.dwPluginPrefs;
import com.zalvidor.emdk.datawedge.dwProfileSettings;
import com.zalvidor.emdk.datawedge.picker.FolderPickerDialog;
import com.symbol.emdk.simulscan.SimulScanEngine;
import com.symbol.emdk.simulscan.parameters.Parameter;
import com.symbol.emdk.simulscan.parameters.SupportedValue;
import com.symbol.emdk.simulscan.parameters.SupportedValueDiscrete;
import com.symbol.emdk.simulscan.template.MainTemplate;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class dwSimulScanPrefs implements dwPluginPrefs {

    static final String PROFILE_ID = "profile-id";
    /**
     * Each key below names both a preference widget and the database parameter it is stored under;
     * the change and click listeners dispatch on these same strings.
     */
    static final String PLUGIN_ENABLE_PARAM = "simulscan_input_enabled";
    static final String SIMULSCAN_TEMPLATE = "simulscan_template";
    static final String SIMULSCAN_INPUT_SOURCE = "simulscan_input_source";
    static final String SIMULSCAN_LOG_DIR = "simulscan_log_dir";
    static final String SIMULSCAN_ENABLE_TIMESTAMP = "simulscan_enable_timestamp";
    static final String SIMULSCAN_TREAT_FORM_AS_DATA = "simulscan_form_as_data";
    static final String SIMULSCAN_REGION_SEPARATOR = "simulscan_region_separator";
    static final String SIMULSCAN_PICTURE_DATA_OPTION = "simulscan_picture_data_options";
    static final String SIMULSCAN_PICTURE_FORMAT = "simulscan_picture_format";
    /**
     * Template file name used when no template has been stored for the profile; it is matched by
     * name against the sorted template list.
     */
    static final String SIMULSCAN_DEFAULT_TEMPLATE = "Default - DocCap + Optional Barcode.xml";

    /**
     * Passed to the adapter so that parameters are stored apart from other plugins' parameters.
     */
    public static final String PLUGIN_ID = "plugin_input_simulscan";
    private final Context context;
    private final dwPrefsDbAdapter dbHelper;
    private PreferenceActivity prefActivity;
    /**
     * Parallel lists filled by getSupportedDevices: entry i of the names is the label shown for
     * entry i of the values. Both stay null until the engine reports discrete values with friendly
     * names.
     */
    private ArrayList<String> mSupportedDeviceListNames = null;
    private ArrayList<String> mSupportedDeviceListValues = null;
    private String simulscan_log_dir = "";
    /**
     * Sorted template file names and their positions as strings ("0", "1", ...). The positions
     * serve as entry values, so a selection hands back an index into the names.
     */
    private ArrayList<String> simulscan_template_list = new ArrayList<String>();
    private ArrayList<String> simulscan_template_list_indexes = new ArrayList<String>();
    /**
     * Holds -1 when the stored template name is not in the current list; the click listener then
     * shows the no-template message.
     */
    private Integer template_index = -1;
    private PreferenceScreen prefScreen;
    /**
     * Options come from resources and are paired with their positions as entry values, so the
     * stored value for a separator is its index as text.
     */
    private String[] simulscan_region_separator_options;
    private String[] simulscan_region_separator_indexes;
    /**
     * Used when nothing is stored; being a field, it keeps the last parsed or chosen index across
     * calls.
     */
    private Integer region_separator_index = 0;
    private final Integer pid;
    private String simulscan_template_name = SIMULSCAN_DEFAULT_TEMPLATE;
    private String input_source_value = "";
    CheckBoxPreference enabled = null;

    /**
     * Used to list templates, to build the file URI a chosen template is loaded from, and to
     * exclude its parent folder from the folder picker.
     */
    public static final String DW_SIMULSCAN_TEMPLATE_FOLDER = dwDatabaseHelper.ENTERPRISE + "/device/settings/datawedge/templates";

    /**
     * Builds the separator index strings, e.g. three options give {"0", "1", "2"}, and opens the
     * adapter that stays open until onDestruct.
     */
    public dwSimulScanPrefs(Integer pid, String name, Context context) {
        this.pid = pid;
        this.context = context;
        simulscan_region_separator_options = context.getResources().getStringArray(R.array.simulscan_region_separator_options);
        simulscan_region_separator_indexes = new String[simulscan_region_separator_options.length];

        for (Integer i = 0; i < simulscan_region_separator_options.length; i++) {
            simulscan_region_separator_indexes[i] = String.valueOf(i);
        }
        dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, context);
        dbHelper.open();
    }

    @Override
    public void onConstruct() {
    }

    @Override
    public void onDestruct() {
        // Closes the adapter opened in the constructor. Every stored read and write in this class
        // goes through it.
        dbHelper.close();
    }

    /**
     * getParameters must run before the widgets are built, because the input source list is only
     * added when it filled mSupportedDeviceListNames. getTemplateList must also run first, because
     * the template list is built from its results.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void addPreferences(PreferenceActivity activity,
            PreferenceScreen root) {

        // get simulscan parameters
        getParameters();
        // load the templates into simulscan_template_list and simulscan_template_list_indexes
        getTemplateList();

        prefActivity = activity;
        prefScreen = root;

        PreferenceCategory headerCategory = new PreferenceCategory(activity);
        headerCategory.setTitle(R.string.simulscan_input_name);
        // Widgets appear in the order they are added below.
        headerCategory.setOrderingAsAdded(true);
        root.addPreference(headerCategory);

        // add enable preference.
        enabled = new CheckBoxPreference(activity);
        enabled.setTitle(R.string.simulscan_input_enabled);
        enabled.setSummary(R.string.simulscan_input_enabled_summery);
        enabled.setKey(PLUGIN_ENABLE_PARAM);
        // Not persistent, so the widget does not save its own value; storage happens through the
        // adapter in the change listener.
        enabled.setPersistent(false);
        enabled.setOnPreferenceChangeListener(onPreferenceChangeListener);
        // Only the stored text "true" checks the box; null or any other value leaves it unchecked.
        String param_value = dbHelper.getParamValue(pid, PLUGIN_ENABLE_PARAM);
        if (param_value != null && param_value.equals("true")) {
            enabled.setDefaultValue(true);
        } else {
            enabled.setDefaultValue(false);
        }
        headerCategory.addPreference(enabled);
        // The source list is shown only when the engine reported at least one named input source.
        if (mSupportedDeviceListNames != null
                && mSupportedDeviceListNames.size() > 0) { // SIMULSCAN_INPUT_SOURCE
            ListPreference inputSource = new ListPreference(activity);
            inputSource.setKey(SIMULSCAN_INPUT_SOURCE);
            inputSource.setTitle(R.string.simmulscan_input_source);
            inputSource.setDialogTitle(R.string.simmulscan_input_source);
            inputSource.setPersistent(false);
            String[] deviceNameArray = new String[mSupportedDeviceListNames
                    .size()];
            final String[] deviceNames = mSupportedDeviceListNames
                    .toArray(deviceNameArray);

            inputSource.setEntries(deviceNames);
            String[] deviceValueArray = new String[mSupportedDeviceListValues
                    .size()];
            String[] deviceValues = mSupportedDeviceListValues
                    .toArray(deviceValueArray);
            inputSource.setEntryValues(deviceValues);
            inputSource.setOnPreferenceChangeListener(onPreferenceChangeListener);
            input_source_value = dbHelper.getParamValue(pid,
                    SIMULSCAN_INPUT_SOURCE);
            if (input_source_value == null || input_source_value.isEmpty()) {
                input_source_value = String.valueOf(2);
            }
            // When no source is stored the value "2" is used; if that value, or a stored one, is
            // not among the supported values, indexOf gives -1 and the first supported value is
            // selected instead.
            int index = mSupportedDeviceListValues.indexOf(input_source_value);
            if (index == -1)
                index = 0;
            inputSource.setValueIndex(index);
            // The summary shows the friendly name paired with the selected value.
            inputSource.setSummary(mSupportedDeviceListNames.get(index)
                    .toString());
            headerCategory.addPreference(inputSource);
        }

        // SIMULSCAN_TEMPLATE
        ListPreference template_selection = new ListPreference(activity);
        template_selection.setKey(SIMULSCAN_TEMPLATE);
        template_selection.setTitle(R.string.simulscan_template_selection);
        template_selection.setDialogTitle(R.string.simulscan_template_selection);
        template_selection.setPersistent(false);
        String[] templateNameArray = new String[simulscan_template_list.size()];
        final String[] templateNames = simulscan_template_list
                .toArray(templateNameArray);

        template_selection.setEntries(templateNames);
        String[] templateIndexArray = new String[simulscan_template_list_indexes
                .size()];
        String[] templateIndexes = simulscan_template_list_indexes
                .toArray(templateIndexArray);
        template_selection.setEntryValues(templateIndexes);
        template_selection.setOnPreferenceChangeListener(onPreferenceChangeListener);
        template_selection.setOnPreferenceClickListener(onPreferenceClickListener);
        // A null result means nothing was ever stored, so the default name is written back at
        // once. A stored empty string is kept as is and leaves template_index at -1.
        simulscan_template_name = dbHelper.getParamValue(pid,
                SIMULSCAN_TEMPLATE);
        // Reset on every call, so a name missing from a refreshed list is not matched by an index
        // left over from an earlier call.
        template_index = -1;
        if (simulscan_template_name == null){
            simulscan_template_name = SIMULSCAN_DEFAULT_TEMPLATE;
            dbHelper.setParamValue(pid, SIMULSCAN_TEMPLATE,
                    simulscan_template_name);
        }
        if (simulscan_template_name != null
                && !simulscan_template_name.isEmpty()) {
            // Lookup is by file name. For example, with a sorted list ["A.xml", "Default - DocCap
            // + Optional Barcode.xml"] the default name gives index 1.
            int i = simulscan_template_list.indexOf(simulscan_template_name);
            if (i != -1)
                template_index = i;
        }

        // With no match no value index is set, but the summary still shows the stored name so the
        // configured template stays visible.
        if(template_index != -1){
            template_selection.setValueIndex(template_index);
            template_selection.setSummary(simulscan_template_list.get(template_index));
        } else {
            template_selection.setSummary(simulscan_template_name);
        }
        headerCategory.addPreference(template_selection);


        // SIMULSCAN_REGION_SEPARATOR
        ListPreference region_separator = new ListPreference(activity);
        region_separator.setKey(SIMULSCAN_REGION_SEPARATOR);
        region_separator.setTitle(R.string.simulscan_region_separator);
        region_separator.setDialogTitle(R.string.simulscan_region_separator);
        region_separator.setPersistent(false);
        region_separator.setEntries(simulscan_region_separator_options);
        region_separator.setEntryValues(simulscan_region_separator_indexes);
        region_separator.setOnPreferenceChangeListener(onPreferenceChangeListener);
        // The stored value is the option's index as text, e.g. "1" selects the second option; with
        // none stored, the field's current index (initially 0) is used.
        param_value = dbHelper.getParamValue(pid,
                SIMULSCAN_REGION_SEPARATOR);
        if (param_value != null)
            region_separator_index = Integer.parseInt(param_value);
        region_separator.setValueIndex(region_separator_index);
        region_separator.setSummary(simulscan_region_separator_options[region_separator_index]);

        headerCategory.addPreference(region_separator);


        // SIMULSCAN_LOG_DIR
        Preference log_dir = new Preference(activity);
        log_dir.setKey(SIMULSCAN_LOG_DIR);
        log_dir.setTitle(R.string.simulscan_log_dir);
        log_dir.setSummary(R.string.simulscan_log_dir);
        log_dir.setOnPreferenceClickListener(onPreferenceClickListener);
        // A stored directory replaces the engine default read by getDefaultLogDir. With neither,
        // the summary is an empty string.
        param_value = dbHelper.getParamValue(pid, SIMULSCAN_LOG_DIR);
        if (param_value != null)
            simulscan_log_dir = param_value;
        log_dir.setSummary(simulscan_log_dir);

        headerCategory.addPreference(log_dir);


        // Same pattern as the enable checkbox: not persistent, and checked only when the stored
        // text is "true".
        CheckBoxPreference enable_timestamp = new CheckBoxPreference(activity);
        enable_timestamp.setTitle(R.string.simulscan_enable_timestamp);
        enable_timestamp.setSummary(R.string.simulscan_enable_timestamp_summery);
        enable_timestamp.setKey(SIMULSCAN_ENABLE_TIMESTAMP);
        enable_timestamp.setPersistent(false);
        enable_timestamp.setOnPreferenceChangeListener(onPreferenceChangeListener);
        param_value = dbHelper.getParamValue(pid, SIMULSCAN_ENABLE_TIMESTAMP);
        if (param_value != null && param_value.equals("true")) {
            enable_timestamp.setDefaultValue(true);
        } else {
            enable_timestamp.setDefaultValue(false);
        }
        headerCategory.addPreference(enable_timestamp);


    }

    /**
     * Disables the SimulScan input and stores the disabled state.
     */
    public void disable() {
        // Requires addPreferences to have created the checkbox. The database is written here
        // directly, since setting the checked state in code does not pass through the change
        // listener.
        enabled.setChecked(false);
        dbHelper.setParamValue(pid, PLUGIN_ENABLE_PARAM,
                String.valueOf(false));
    }



    /**
     * Dispatches on the preference key and writes the new value under that key. Every branch
     * returns true, so the widget takes the new value even when the template branch rejected the
     * file and stored nothing.
     */
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @SuppressWarnings("deprecation")
        @Override
        public boolean onPreferenceChange(Preference preference,
                                          Object newValue) {
            // Stored as the text "true" or "false". On enable the hosting context is cast to
            // dwProfileSettings to turn the scanner off, so this requires that context type.
            if (preference.getKey().equals(PLUGIN_ENABLE_PARAM)) { // enable
                dbHelper.setParamValue(pid, preference.getKey(),
                        newValue.toString());
                if (newValue.toString().equals("true")) {
                    ((dwProfileSettings) context).disableScanner();
                }
            } else if (preference.getKey().equals(SIMULSCAN_ENABLE_TIMESTAMP)) { // enable timestamp
                dbHelper.setParamValue(pid, preference.getKey(),
                        newValue.toString());
            } else if (preference.getKey().equals(SIMULSCAN_TREAT_FORM_AS_DATA)) { // treat
                // form
                // as data
                dbHelper.setParamValue(pid, preference.getKey(),
                        newValue.toString());
            } else if (preference.getKey().equals(SIMULSCAN_INPUT_SOURCE)) { // input source
                dbHelper.setParamValue(pid, preference.getKey(),
                        newValue.toString());
                // newValue is one of the entry values, so indexOf finds the friendly name shown in
                // the summary.
                input_source_value = newValue.toString();
                ListPreference listPref = (ListPreference) preference;
                String[] deviceNameArray = new String[mSupportedDeviceListNames
                        .size()];
                final String[] deviceNames = mSupportedDeviceListNames
                        .toArray(deviceNameArray);

                listPref.setEntries(deviceNames);
                String[] deviceValueArray = new String[mSupportedDeviceListValues
                        .size()];
                String[] deviceValues = mSupportedDeviceListValues
                        .toArray(deviceValueArray);
                listPref.setEntryValues(deviceValues);
                listPref.setSummary(mSupportedDeviceListNames
                        .get(mSupportedDeviceListValues
                                .indexOf(input_source_value)));
            } // SIMULSCAN_TEMPLATE
            else if (preference.getKey().equals(SIMULSCAN_TEMPLATE)) {
                // newValue is the index of the chosen template
                template_index = Integer.valueOf(newValue.toString());
                // newValue is a position string from simulscan_template_list_indexes, e.g. "1", so
                // it indexes straight into the entries.
                ListPreference listPref = (ListPreference) preference;

                String entryName = listPref.getEntries()[template_index]
                        .toString(); // template_index is the index
                if (template_index >= 0) {
                    // Spaces are encoded so that the URI parses. For example, the default template
                    // becomes "Default%20-%20DocCap%20+%20Optional%20Barcode.xml" after the folder
                    // path.
                    String templateURI = "file://" + DW_SIMULSCAN_TEMPLATE_FOLDER + "/";
                    templateURI = templateURI.concat(entryName);
                    templateURI = templateURI.replaceAll(" ", "%20");
                    try {
                        // A null result and an exception both show the invalid-template message
                        // and leave the stored template unchanged. Only a template that parses has
                        // its file name stored.
                        MainTemplate simulscan_template_object = MainTemplate
                                .fromXML(new URI(templateURI));
                        if (simulscan_template_object == null) {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.simulscan_invalid_template_msg),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // The file name is stored rather than the index, so addPreferences can
                            // find it again by name after the sorted list changes.
                            dbHelper.setParamValue(pid,
                                    preference.getKey(), entryName);
                            preference.setSummary(entryName);

                            String[] templateNameArray = new String[simulscan_template_list.size()];
                            final String[] templateNames = simulscan_template_list
                                    .toArray(templateNameArray);
                            String[] templateIndexArray = new String[simulscan_template_list_indexes
                                    .size()];
                            String[] templateIndexes = simulscan_template_list_indexes
                                    .toArray(templateIndexArray);
                            listPref.setEntries(templateNames);
                            listPref.setEntryValues(templateIndexes);
                        }
                    } catch (Exception e) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.simulscan_invalid_template_msg)
                                        + "\n" + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (preference.getKey().equals(SIMULSCAN_REGION_SEPARATOR)) { // region_separator
                dbHelper.setParamValue(pid, preference.getKey(),
                        newValue.toString());
                // The loop looks for the entry value equal to newValue, ignoring case. For
                // example, "2" stops at index 2 and the summary becomes option 2's text.
                region_separator_index = Integer.valueOf(newValue.toString());
                ListPreference listPref = (ListPreference) preference;
                Integer index = 0;
                for (CharSequence s : listPref.getEntryValues()) {
                    if (((String) s).equalsIgnoreCase((String) newValue))
                        break;
                    index++;
                }

                String entryName = listPref.getEntries()[index].toString();
                preference.setSummary(entryName);
                listPref.setEntries(simulscan_region_separator_options);
                listPref.setEntryValues(simulscan_region_separator_indexes);
                return true;
            }
            return true;
        }
    };
    // Click listener
    // If no template could be loaded, the user is told that no template is available
    private Preference.OnPreferenceClickListener onPreferenceClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            boolean processed = true;
            // A template click only adds a message when no stored template matched the list; the
            // click still counts as handled.
            if (preference.getKey().equals(SIMULSCAN_TEMPLATE)) {
                if (template_index == -1) {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.simulscan_unavailable_template_msg),
                            Toast.LENGTH_LONG).show();
                }
            } else if (preference.getKey().equals(SIMULSCAN_LOG_DIR)) {
                showFolderPicker(preference);
            } else {
                // Returning false for other keys reports the click as not handled here.
                processed = false;
            }
            return processed;
        }

    };

    /**
     * Rebuilds both template lists. If the folder is missing, or exists but lists no templates,
     * the default templates are copied in and the folder is listed again. Any exception is printed
     * and leaves the lists empty.
     */
    private void getTemplateList() {
        simulscan_template_list.clear();
        simulscan_template_list_indexes.clear();
        ArrayList<String> templateArray = new ArrayList<String>();
        File templateDir;

        try {
            templateDir = new File(DW_SIMULSCAN_TEMPLATE_FOLDER);
            // A missing template folder gets the default templates copied, and the listing is then
            // read in this call.
            if (!templateDir.exists()) {
                SimulScanPlugin.copyDefaultTemplates(context);
                templateArray = SimulScanPlugin.getTemplateList();
            } else {

                templateArray = SimulScanPlugin.getTemplateList();
                if (templateArray.size() == 0) {
                    SimulScanPlugin.copyDefaultTemplates(context);
                    templateArray = SimulScanPlugin.getTemplateList();
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (templateArray.size() > 0) {
            // Sorting fixes the order, so the same set of files always maps to the same indexes.
            Collections.sort(templateArray);
            simulscan_template_list.addAll(templateArray);
        }

        for (Integer i = 0; i < simulscan_template_list.size(); i++) {
            simulscan_template_list_indexes.add(i.toString());
        }

    }

    /**
     * Opens an engine only to read parameter metadata for input_source and log_dir; the finally
     * block closes it on both the success and the failure path.
     */
    private void getParameters() {

        SimulScanEngine ssEngine = null;
        try {
            ssEngine = SimulScanEngine.open(context,
                    new SimulScanCallbackImpl(this));

            if (ssEngine != null) {
                Parameter ssParam = ssEngine
                        .getParameter("input_source");
                if (ssParam != null)
                    getSupportedDevices(ssParam);

                ssParam = ssEngine
                        .getParameter("log_dir");
                if (ssParam != null)
                    getDefaultLogDir(ssParam);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release the simulscan engine so that its underlying resources
            // are freed, also when an error occurred.
            if (ssEngine != null)
                ssEngine.close();
        }
    }

    /**
     * Resets the directory to empty before reading the engine default, so a failed read leaves it
     * empty rather than stale.
     */
    private void getDefaultLogDir(Parameter ssParam) {

        simulscan_log_dir = "";
        if (ssParam != null) {
            try {
                simulscan_log_dir = ssParam.getDefaultValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a folder picker that starts at the current log directory, or at external storage when
     * none is known. The result is accepted only when writable.
     */
    private void showFolderPicker(final Preference pref) {
        String title = context.getResources().getString(
                R.string.simulscan_log_dir_folder_picker_tittle);
        FolderPickerDialog folderPicker = new FolderPickerDialog(context,
                title, true, new FolderPickerDialog.FolderDialogListener() {

            @Override
            public void onChosenDir(String chosenDir) {
                // A trailing slash is added before File is built, and getAbsolutePath drops it
                // again, e.g. "/sdcard/logs" becomes "/sdcard/logs/" and is stored as
                // "/sdcard/logs".
                if (!chosenDir.endsWith("/"))
                    chosenDir += "/";
                File file = new File(chosenDir);
                boolean status = false;
                if (file.canWrite()) {
                    simulscan_log_dir = file.getAbsolutePath();
                    dbHelper.setParamValue(pid, SIMULSCAN_LOG_DIR,
                            simulscan_log_dir);
                    pref.setSummary(simulscan_log_dir);
                    status = true;
                }

                if (!status) {
                    Toast.makeText(context,
                            context.getResources().getString(
                                    R.string.simulscan_log_dir_folder_picker_error)
                                    + " " + chosenDir, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // Excludes the parent of the template folder, e.g. ".../datawedge/templates" gives
        // ".../datawedge".
        folderPicker.addToExcludeList(DW_SIMULSCAN_TEMPLATE_FOLDER.substring(
                0, DW_SIMULSCAN_TEMPLATE_FOLDER.lastIndexOf("/")));

        if (simulscan_log_dir == null || simulscan_log_dir.isEmpty())
            folderPicker.chooseDir(Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
        else
            folderPicker.chooseDir(simulscan_log_dir);
    }

    /**
     * Clears any previous lists. New ones are built only for discrete supported values with a
     * non-empty friendly-name list, pairing the i-th name with the i-th value. An exception inside
     * is printed and keeps whatever was added so far.
     */
    private void getSupportedDevices(Parameter ssParam) {
        if (mSupportedDeviceListNames != null)
            mSupportedDeviceListNames.clear();
        if (mSupportedDeviceListValues != null)
            mSupportedDeviceListValues.clear();
        try {
            if (ssParam != null) {
                SupportedValue ssSupportedValue = ssParam.getSupportedValues();
                if (ssSupportedValue instanceof SupportedValueDiscrete) {
                    SupportedValueDiscrete supportedVals = (SupportedValueDiscrete) ssSupportedValue;
                    List<String> friendlyNames = supportedVals
                            .getFriendlyNames();
                    List<Integer> vals = supportedVals.getList();
                    // Without friendly names the lists stay cleared, or null, and addPreferences
                    // leaves out the input source widget.
                    if (friendlyNames != null && friendlyNames.size() > 0) {
                        int i = 0;
                        mSupportedDeviceListNames = new ArrayList<String>();
                        mSupportedDeviceListValues = new ArrayList<String>();
                        for (Integer val : vals) {
                            mSupportedDeviceListNames.add(friendlyNames.get(i));
                            mSupportedDeviceListValues.add(val.toString());
                            i++;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
