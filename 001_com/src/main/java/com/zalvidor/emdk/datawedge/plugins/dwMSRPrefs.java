/*
 * Builds the MSR input section of a profile's preference screen and saves edits to a database
 * table opened for PLUGIN_ID. The constructor opens the adapter and loads display strings from
 * resources, and onDestruct closes it, so addPreferences and the change listener run between those
 * two calls. addPreferences adds a header and an enable checkbox only when the MSR connection
 * check passes or may be skipped. The shared listener rewrites summaries and stores each value
 * under the preference key for this instance's pid.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.ScanningService;
import com.zalvidor.emdk.datawedge.dwPluginPrefs;
import com.zalvidor.emdk.msr.MSR;

import java.util.Arrays;

public class dwMSRPrefs implements dwPluginPrefs {

    private static final String TAG = dwMSRPrefs.class.getSimpleName();
    /**
     * Gates every Log.d call in addPreferences; while false, nothing is logged.
     */
    public static boolean DEBUG = false;

    // constants
    public static final String PLUGIN_ID = "plugin_input_msr";
    public static final String PLUGIN_ENABLE_PARAM = "msr_input_enabled";
    public static final String PLUGIN_MSR_PREPANID_PARAM = "msr_prepanid", PLUGIN_MSR_POSTPANID_PARAM = "msr_postpanid";
    public static final String PLUGIN_MSR_TRACK_PREFIX_PARAM = "msr_prefix_title_track";
    public static final String PLUGIN_MSR_TRACK_SUFFIX_PARAM = "msr_suffix_title_track";
    public static final String PLUGIN_MSR_TRACK_SELECTION_PARAM = "msr_track_selection";
    public static final String PLUGIN_MSR_PREAMBLE_PARAM = "msr_preamble_title", PLUGIN_MSR_POSTAMBLE_PARAM = "msr_postamble_title";
    public static final String PLUGIN_MSR_MASKCHARID_PARAM = "msr_maskcharid";
    public static final String PLUGIN_MSR_TERMINATOR_PARAM = "msr_terminator", PLUGIN_MSR_TRACK_SEPARATOR_PARAM = "msr_track_separator", PLUGIN_MSR_TRACK_SENTINEL_PARAM = "msr_track_sentinel";
    public static final String PLUGIN_MSR_DISPLAYEXPIRATIONDATAID_PARAM = "msr_displayexpirationdataid";
    private Integer pid = null;

    private final Context context;

    // UI prefs
    private String[] track_terminator_entries;
    private String[] track_selection_entries;
    private String[] track_separator_entries;
    private String[] track_sentinel_entries;
    private String[] mask_char_entries;
    private String[] prefixTitle;
    private String[] prefixSummary;
    private String[] prefixDialogTitle;
    private String[] suffixTitle;
    private String[] suffixSummary;
    private String[] suffixDialogTitle;
    /**
     * Loop bound for matching prefix and suffix titles, so prefixTitle, suffixTitle, prefixSummary
     * and suffixSummary each need at least three entries or the listener throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int PLUGIN_MSR_ENCRYPT_LEVELS = 3;

    // helper data
    private final dwPrefsDbAdapter dbHelper;
    private final String profileName;

    /**
     * The adapter is opened here and stays open until onDestruct, and all string arrays are read
     * once per instance.
     */
    public dwMSRPrefs(Integer pid, String profileName, Context context) {
        // pid is held per instance, so each instance reads and writes only its own profile id.
        this.pid = pid;
        this.profileName = profileName;
        this.context = context;
        this.dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, context);
        dbHelper.open();
        track_terminator_entries = context.getResources().getStringArray(R.array.ASCII);
        track_selection_entries = context.getResources().getStringArray(R.array.msr_track_selection_array);
        track_separator_entries = context.getResources().getStringArray(R.array.ASCII);
        track_sentinel_entries = context.getResources().getStringArray(R.array.msr_track_sentinel_array);
        // Keeps entries 32 through 126 of the ASCII array, which is 95 values, so list index 0
        // stands for array index 32; the listener adds the 32 back before saving.
        mask_char_entries = Arrays.copyOfRange(context.getResources().getStringArray(R.array.ASCII), 32, 127);
        prefixTitle = context.getResources().getStringArray(R.array.msr_track_prefix_title);
        prefixSummary = context.getResources().getStringArray(R.array.msr_track_prefix_summary);
        prefixDialogTitle = context.getResources().getStringArray(R.array.msr_track_prefix_dialogtitle);
        suffixTitle = context.getResources().getStringArray(R.array.msr_track_suffix_title);
        suffixSummary = context.getResources().getStringArray(R.array.msr_track_suffix_summary);
        suffixDialogTitle = context.getResources().getStringArray(R.array.msr_track_suffix_dialogtitle);
    }

    @Override
    public void onConstruct() {
    }

    @Override
    public void onDestruct() {
        dbHelper.close();
    }

    @Override
    public void addPreferences(PreferenceActivity activity, PreferenceScreen prefScreen) {

        // Stays false when the connection check is skipped, so the header then always shows the
        // plain title.
        boolean encryptionState = false;
        if (!ScanningService.MSRCheck.canIgnoreConnection()) {
            // With no reader connected and the check not skippable, the method returns before
            // adding anything, leaving the screen without an MSR section.
            if (!MSR.isMsrConnected()) {
                if (DEBUG) Log.d(TAG, "No MSR found. MSR.isMsrConnected() returned false");
                return;
            } else {
                if (DEBUG) Log.d(TAG, "MSR found... adding MSR preferences. MSR.isMsrConnected() returned true");
                encryptionState = MSRPlugin.isMSREncrypted();
                if (DEBUG) Log.d(TAG, " DW encryptionState -> " + encryptionState);
            }
        } else {
            if (DEBUG) Log.d(TAG, "Ignore MSR connectivity and proceed.");
        }
        PreferenceCategory headerCategory = new PreferenceCategory(activity);
        headerCategory.setTitle(R.string.msr_input);

        if (encryptionState) {
            headerCategory.setTitle(R.string.msr_input_encrypted);
        }
        prefScreen.addPreference(headerCategory);

        final CheckBoxPreference enabled = new CheckBoxPreference(activity);
        enabled.setKey(PLUGIN_ENABLE_PARAM);
        enabled.setTitle(R.string.msr_input_enabled);
        enabled.setSummary(R.string.msr_input_enabled_summary);
        // Not saved to SharedPreferences; the database row is the only store, and its value is
        // applied as the default below.
        enabled.setPersistent(false);
        enabled.setOnPreferenceChangeListener(onPreferenceChangeListener);

        // A missing row is written as "false" once so later reads find it; any stored value other
        // than exactly "true" shows unchecked but is left unchanged.
        String param_value = dbHelper.getParamValue(pid, PLUGIN_ENABLE_PARAM);
        if (param_value != null && param_value.equals("true")) {
            enabled.setDefaultValue(true);
        } else {
            if (param_value == null) {
                dbHelper.setParamValue(pid, PLUGIN_ENABLE_PARAM, String.valueOf(false));
            }
            enabled.setDefaultValue(false);
        }

        headerCategory.addPreference(enabled);
    }

    private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        // Returning the database result lets a failed write reject the change, so the widget keeps
        // its old state.
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // newValue is turned into a string before any type checks, so a null value would throw
            // here.
            String val = newValue.toString();
            if (preference instanceof EditTextPreference) {
                // Non-empty text becomes the summary; empty text restores the default summary
                // found by matching the preference title.
                if (newValue.toString().length() > 0) {
                    preference.setSummary(newValue.toString());
                } else {
                    String pt = preference.getTitle().toString();
                    Context pc = preference.getContext();
                    if (pc.getString(R.string.msr_preamble_title).equals(pt)) {
                        preference.setSummary(R.string.msr_preamble_summary);
                    } else if (pc.getString(R.string.msr_postamble_title).equals(pt)) {
                        preference.setSummary(R.string.msr_postamble_summary);
                    } else {
                        // Checks all three prefix and suffix titles without stopping early; a
                        // title matching none leaves the summary as it was.
                        Integer i = 0;
                        while (i < PLUGIN_MSR_ENCRYPT_LEVELS) {
                            if (pt.equals(prefixTitle[i])) {
                                preference.setSummary(prefixSummary[i]);
                            } else if (pt.equals(suffixTitle[i])) {
                                preference.setSummary(suffixSummary[i]);
                            }
                            i++;
                        }
                    }
                }
            }
            // The summary shows the chosen value, but the stored value is its list index as text,
            // for example "2" for the third entry.
            if (preference instanceof ListPreference) {
                preference.setSummary(val);
                Integer idx = ((ListPreference) preference).findIndexOfValue(val);
                // For the mask character, list index 10 is stored as "42", an index into the full
                // ASCII array; a value not found gives -1 and is stored as "31".
                if (preference.getKey().equals(PLUGIN_MSR_MASKCHARID_PARAM)) {
                    idx += 32;
                }
                val = idx.toString();
            }
            // The preference key serves as the database param name, so each key must match the
            // constant used when reading it back.
            return dbHelper.setParamValue(pid, preference.getKey(), val);
        }
    };
}
