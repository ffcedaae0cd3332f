/*
 * Builds the preference screen for the SSB plugin inside a host PreferenceActivity and keeps each
 * setting in a per-profile table through dwPrefsDbAdapter. addPreferences merges three sources for
 * every setting: the SSButtonSettings given through setDefaultSettings, any value already stored
 * for the profile, and bounds taken from the current window size. A missing stored value is
 * written back as the default. One shared change listener writes each edit back to the database,
 * and the show checkbox adds or removes the other seven preferences. The static reCalculate
 * helpers clamp stored sizes and leave their bounds and fallbacks in static fields that every
 * instance shares.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Gravity;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.dwPluginPrefs;
import com.zalvidor.emdk.datawedge.picker.ColorPickerPreference;
import com.zalvidor.emdk.datawedge.picker.NumberPickerPreference;
import com.symbol.epi.MyService;
import com.symbol.epi.SSButtonSettings;

public class dwSSBPrefs implements dwPluginPrefs {
	private static final String TAG = dwSSBPrefs.class.getSimpleName();
	/**
	 * Public and mutable; it only gates the Log.d calls throughout the class.
	 */
	public static boolean DEBUG = true;
	public static boolean SHOW_SSB_DURING_CONFIGURATION = false;
	/**
	 * Opened in the constructor. Every read and write below goes through it, keyed by pid and a
	 * parameter name.
	 */
	private final dwPrefsDbAdapter dbHelper;

	public dwPrefsDbAdapter getDbHelper() {
		return dbHelper;
	}

	/**
	 * Column names for TABLE_CREATE_SSB_DATA: one row per profile, parameter and value, all stored
	 * as text.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_PROFILE_ID = "profile_id";
	public static final String KEY_PARAM_ID = "param_id";
	public static final String KEY_PARAM_VALUE = "param_value";
	public static final String KEY_PLUGIN_ID = "plugin_id";

	private Integer pid = -1; // profile id
	/**
	 * Used both as the table name in TABLE_CREATE_SSB_DATA and as the name handed to
	 * dwPrefsDbAdapter.
	 */
	static final public String PLUGIN_ID = "plugin_input_ssb";
	static final public String SSB_SHOW = "ssb_show";

	static final public String SSB_ORIENTATION = "ssb_orientation";
	static public final int SSB_ORIENTATION_DEFAULT = 1; // left, right

	static final public String SSB_START_STATE = "ssb_start_state";
	static public final int SSB_START_STATE_DEFAULT = 0; // minimized, maximized

	static final public String SSB_MIN_HEIGHT = "ssb_min_height";
	/**
	 * Lower bound of the max-height picker, and the lower limit reCalculateSSBMaxHeight clamps to.
	 */
	public static final int ssb_max_height_min_value = 200;
	/**
	 * Set to the display height by addPreferences and by reCalculateSSBMaxHeight; the midpoint
	 * default is computed only inside reCalculateSSBMaxHeight.
	 */
	private static int ssb_max_height_max_value;
	private static int ssb_max_height_default;

	static final public String SSB_YPOS = "ssb_ypos";
	private static int ssb_ypos_max_value;
	private static int ssb_ypos_default;

	static final public String SSB_MIN_WIDTH = "ssb_min_width";
	private static int ssb_min_width_max_value;
	private static int ssb_min_width_min_value;
	static final public String SSB_MAX_HEIGHT = "ssb_max_height";
	private static int ssb_min_height_max_value;
	public static int ssb_min_height_min_value;
	/**
	 * -1 marks "not yet computed"; the first reCalculateSSBMinHeight call replaces any value
	 * outside 0..displayHeight with 160.
	 */
	private static int ssb_min_height_default = -1;
	private static int ssb_min_width_default = -1;
	static final public String SSB_COLOR = "ssb_color";
	/**
	 * Color.argb packs alpha 127 of 255, so the button is drawn about half transparent.
	 */
	static public final int SSB_COLOR_DEFAULT = Color.argb(127, 255, 201, 14); // orangish
																				// yellow

	static final public String TABLE_CREATE_SSB_DATA = "CREATE TABLE IF NOT EXISTS "
			+ PLUGIN_ID
			+ " ("
			+ KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ KEY_PROFILE_ID
			+ " TEXT NOT NULL,"
			+ KEY_PARAM_ID
			+ " TEXT NOT NULL,"
			+ KEY_PARAM_VALUE
			+ " TEXT NOT NULL,"
			+ KEY_PLUGIN_ID + " TEXT" + ");";

	/**
	 * Source of every default in addPreferences; it is read there before any null check, so
	 * setDefaultSettings must run first.
	 */
	private SSButtonSettings mDefaultSettings = null;
	private Context mContext = null;
	PreferenceCategory headerCategory = null;
	ListPreference orientation = null;
	ListPreference start_state = null;
	NumberPickerPreference minHeight = null;
	NumberPickerPreference miniWidth = null;
	NumberPickerPreference yPos = null;
	NumberPickerPreference maxHeight = null;
	ColorPickerPreference ssbColor = null;
	/**
	 * Both arrays are indexed only at 0 and 1, and a setting's stored value is its position in
	 * these arrays.
	 */
	private final String[] start_state_options;
	private final String[] orientation_options;

	// Creates a new instance of this class.
	public dwSSBPrefs(Integer pid, String profileName, Context context) {
		// pid is held per instance, so each instance and its change listener use only its own
		// profile id.
		this.pid = pid;
		mContext = context;
		// Resolved once here, so the option texts follow the context's locale at construction
		// time.
		start_state_options = mContext.getResources().getStringArray(
				R.array.ssb_startstate_options);
		orientation_options = mContext.getResources().getStringArray(
				R.array.ssb_orientation_options);
		dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, context);
		// Opened here so addPreferences and the listener can read and write immediately.
		dbHelper.open();
	}

	public void setDefaultSettings(SSButtonSettings ssbSettings) {
		// Takes a new SSButtonSettings built from the argument and holds it as mDefaultSettings.
		mDefaultSettings = new SSButtonSettings(ssbSettings);
	}

	// dwPluginPrefs overrides follows
	@Override
	public void onConstruct() {
		if (DEBUG)
			Log.d(TAG, "onConstruct()");
	}

	@Override
	public void onDestruct() {
		if (DEBUG)
			Log.d(TAG, "onDestruct()");
	}

	// @formatter:off
	@SuppressWarnings("deprecation")
	@Override
	public void addPreferences(PreferenceActivity activity,
			PreferenceScreen prefScreen) 
	{
		// Every SSB preference is added to this category, so updateOptions can hide or show the
		// whole group through it.
		headerCategory = new PreferenceCategory(activity);
		headerCategory
				.setTitle(mContext.getResources().getString(R.string.ssb_section_title));
		prefScreen.addPreference(headerCategory);

		// Window size from MyService bounds the height, width and y-position pickers built below.
		int displayHeight = MyService.getWindowHeight();
		int displayWidth = MyService.getWindowWidth();
		// Lower picker bounds come from the default height: a height of 400 gives a minimum height
		// of 200 and a minimum width of 100.
		ssb_min_height_min_value = mDefaultSettings.height / 2;
		ssb_min_width_min_value = ssb_min_height_min_value / 2;
		boolean enabled = false;
		if (mDefaultSettings != null) {
			enabled = mDefaultSettings.enabled;
		}
		// A stored value overrides the default; the default is used only when nothing is
		// stored.
		String dbVal = dbHelper.getParamValue(pid, SSB_SHOW);
		if ((dbVal != null) && !dbVal.isEmpty()) {
			// Only the exact text "true", as written by the listener, enables the option; any
			// other stored text disables it.
			enabled = dbVal.equals("true");
		}
		CheckBoxPreference show = new CheckBoxPreference(activity);
		show.setTitle(mContext.getResources().getString(R.string.ssb_show_title));
		show.setSummary(mContext.getResources().getString(R.string.ssb_show_summary));
		show.setKey(SSB_SHOW);
		// Not persistent, so Android does not also write the value to SharedPreferences; the
		// database is the only store.
		show.setPersistent(false);
		show.setChecked(enabled);
		show.setOnPreferenceChangeListener(onPreferenceChangeListener);
		// Only the checkbox is added here; the other seven preferences join the category later
		// through updateOptions.
		headerCategory.addPreference(show);

		int index = 0;

		if (mDefaultSettings != null) {
			// Gravity.END maps to index 1 and every other orientation maps to 0.
			index = getIndexFormAPIVal(mDefaultSettings.orientation);
		}
		// If parsing or saving throws, the catch swallows it and index keeps the value it had
		// before the failing step.
		try {
			dbVal = dbHelper.getParamValue(pid, SSB_ORIENTATION);
			if ((dbVal != null) && !dbVal.isEmpty()) {
				index = Integer.parseInt(dbVal);
			} else {
				// Writing the default means the next read finds a stored value and skips this
				// branch.
				dbHelper.setParamValue(pid, SSB_ORIENTATION, "" + index); // save
																			// default
			}
		} catch (Throwable ThrInt) {
		} // default value

		orientation = new ListPreference(activity);
		orientation.setTitle(mContext.getResources().getString(
				R.string.ssb_orientation_title));
		orientation.setKey(SSB_ORIENTATION);
		orientation.setDialogTitle(mContext.getResources().getString(
				R.string.ssb_orientation_summary));
		orientation.setPersistent(false);
		orientation.setEntries(orientation_options);
		// Entries and entry values are the same texts, so the listener receives display text and
		// must map it back to an index.
		orientation.setEntryValues(orientation_options);
		// index must be 0 or 1 here, or the array access throws.
		orientation.setValue(orientation_options[index]);
		orientation.setSummary(orientation_options[index]);
		orientation.setOnPreferenceChangeListener(onPreferenceChangeListener);

		index = -1;

		if (mDefaultSettings != null) {
			// Only STATE_MAXIMIZED maps to 1; every other state maps to 0.
			index = getStatusIndexByValue(mDefaultSettings.state);
		}
		try {
			dbVal = dbHelper.getParamValue(pid, SSB_START_STATE);
			if ((dbVal != null) && !dbVal.isEmpty()) {
				index = Integer.parseInt(dbVal);
			} else {
				dbHelper.setParamValue(pid, SSB_START_STATE, "" + index); // save
																			// default
			}
		} catch (Throwable ThrInt) {
		} // default value

		start_state = new ListPreference(activity);
		start_state.setTitle(mContext.getResources().getString(R.string.ssb_state_title));
		start_state.setKey(SSB_START_STATE);
		start_state.setDialogTitle(mContext.getResources().getString(
				R.string.ssb_state_title));
		start_state.setPersistent(false);
		start_state.setEntries(start_state_options);
		start_state.setEntryValues(start_state_options);

		// A stored index from the listener can be -1 when the text did not match; that would fail
		// here.
		start_state.setValue(start_state_options[index]);
		start_state.setSummary(start_state_options[index]);
		start_state.setOnPreferenceChangeListener(onPreferenceChangeListener);

		index = -1; // not Configured
		// The min-height picker can range up to the full window height.
		ssb_min_height_max_value = displayHeight;
		if (mDefaultSettings != null) {
			index = mDefaultSettings.height;
		}
		try {
			dbVal = dbHelper.getParamValue(pid, SSB_MIN_HEIGHT);
			if ((dbVal != null) && !dbVal.isEmpty()) {
				index = Integer.parseInt(dbVal);
				// A stored value is clamped: with a window height of 1280, a stored 1500 becomes
				// 1280*2/3 = 853.
				index = reCalculateSSBMinHeight(displayWidth, displayHeight,
						index);
			} else {
				// The default is saved as given, without passing through reCalculateSSBMinHeight.
				dbHelper.setParamValue(pid, SSB_MIN_HEIGHT, "" + index); // save
																			// default
			}
		} catch (Throwable ThrInt) {
		} // default value

		minHeight = new NumberPickerPreference(activity);
		minHeight.setKey(SSB_MIN_HEIGHT);
		minHeight.setTitle(mContext.getResources()
				.getString(R.string.ssb_minheight_title));
		minHeight.setDialogTitle(mContext.getResources().getString(
				R.string.ssb_minheight_summary));
		minHeight.setSummary("" + index);
		minHeight.setRange(ssb_min_height_min_value, ssb_min_height_max_value);
		minHeight.setCurrentValue(index);
		minHeight.setOnPreferenceChangeListener(onPreferenceChangeListener);

		// The resolved minimum height bounds both the width and the y-position pickers below.
		int ssb_min_height = index;
		index = -1; // not Configured
		// Width may be at most half the minimum height; for example, 600 gives 300.
		ssb_min_width_max_value = ssb_min_height / 2;
		if (mDefaultSettings != null) {
			index = mDefaultSettings.width;
		}
		try {
			dbVal = dbHelper.getParamValue(pid, SSB_MIN_WIDTH);
			if ((dbVal != null) && !dbVal.isEmpty()) {
				index = Integer.parseInt(dbVal);
				// With a width minimum of 100 and a maximum of 300, a stored 50 falls back to the
				// midpoint 200. The corrected value is shown but not written back.
				index = reCalculateSSBMinWidth(displayWidth, ssb_min_height,
						index);
			} else {
				dbHelper.setParamValue(pid, SSB_MIN_WIDTH, "" + index); // save
																		// default
			}
		} catch (Throwable ThrInt) {
		} // default value

		miniWidth = new NumberPickerPreference(activity);
		miniWidth.setKey(SSB_MIN_WIDTH);
		miniWidth.setTitle(mContext.getResources().getString(
				R.string.ssb_minwidth_title));
		miniWidth.setDialogTitle(mContext.getResources().getString(
				R.string.ssb_minwidth_summary));
		miniWidth.setSummary("" + index);
		miniWidth.setRange(ssb_min_width_min_value, ssb_min_width_max_value);
		miniWidth.setCurrentValue(index);
		miniWidth.setOnPreferenceChangeListener(onPreferenceChangeListener);

		index = -1; // not Configured
		// The y position must leave room for the minimum height: 1280 - 600 = 680.
		ssb_ypos_max_value = displayHeight - ssb_min_height;
		if (mDefaultSettings != null) {
			index = mDefaultSettings.yPos;
		}

		try {
			dbVal = dbHelper.getParamValue(pid, SSB_YPOS);
			if ((dbVal != null) && !dbVal.isEmpty()) {
				// The stored y position is used as read, with no clamping step like the sizes
				// have.
				index = Integer.parseInt(dbVal);
			} else {
				dbHelper.setParamValue(pid, SSB_YPOS, "" + index); // save
																	// default
			}
		} catch (Throwable ThrInt) {
		} // default value

		yPos = new NumberPickerPreference(activity);
		yPos.setKey(SSB_YPOS);
		yPos.setDialogTitle(mContext.getResources().getString(R.string.ssb_ypos_summary));
		yPos.setTitle(mContext.getResources().getString(R.string.ssb_ypos_title));
		yPos.setSummary("" + index);
		yPos.setRange(1, ssb_ypos_max_value);
		yPos.setCurrentValue(index);
		yPos.setOnPreferenceChangeListener(onPreferenceChangeListener);

		index = -1; // not Configured
		// A stored max height outside 200..displayHeight is reset by reCalculateSSBMaxHeight.
		ssb_max_height_max_value = displayHeight;
		if (mDefaultSettings != null) {
			index = mDefaultSettings.maximizedHeight;
		}
		try {
			dbVal = dbHelper.getParamValue(pid, SSB_MAX_HEIGHT);
			if ((dbVal != null) && !dbVal.isEmpty()) {
				index = Integer.parseInt(dbVal);
				// Out-of-range values become the full window height; for example, a stored 150
				// becomes 1280.
				index = reCalculateSSBMaxHeight(displayWidth, displayHeight,
						ssb_min_height, index);
			} else {
				dbHelper.setParamValue(pid, SSB_MAX_HEIGHT, "" + index); // save
																			// default
			}
		} catch (Throwable ThrInt) {
		} // default value

		maxHeight = new NumberPickerPreference(activity);
		maxHeight.setKey(SSB_MAX_HEIGHT);
		maxHeight.setTitle(mContext.getResources().getString(
				R.string.ssb_maxheight_title));
		maxHeight.setDialogTitle(mContext.getResources().getString(
				R.string.ssb_maxheight_summary));

		maxHeight.setSummary("" + index);
		// The range runs from the fixed 200 up to the window height set above.
		maxHeight.setRange(ssb_max_height_min_value, ssb_max_height_max_value);
		maxHeight.setCurrentValue(index);
		maxHeight.setOnPreferenceChangeListener(onPreferenceChangeListener);

		index = SSB_COLOR_DEFAULT;
		if (mDefaultSettings != null) {
			index = mDefaultSettings.buttonColor;
		}

		try {
			dbVal = dbHelper.getParamValue(pid, SSB_COLOR);
			if ((dbVal != null) && !dbVal.isEmpty()) {
				// Colors are stored as the decimal text of the packed ARGB int, which
				// Integer.parseInt reads back.
				index = Integer.parseInt(dbVal);
			} else {
				dbHelper.setParamValue(pid, SSB_COLOR, "" + index); // save
																	// default
			}
		} catch (Throwable ThrInt) {
		} // default value

		ssbColor = new ColorPickerPreference(activity);
		ssbColor.setKey(SSB_COLOR);
		ssbColor.setTitle(mContext.getResources().getString(R.string.ssb_color_title));
		ssbColor.setSummary(mContext.getResources().getString(R.string.ssb_color_summary));
		ssbColor.setAlphaSliderEnabled(true);
		ssbColor.setPersistent(false);
		if (DEBUG) {
            Log.d(TAG, "\nSaved Color:" + ColorPickerPreference.convertToARGB(index));
        }
		// The picker's starting color comes from this default value, since the preference is not
		// persistent.
		ssbColor.setDefaultValue(index);
		ssbColor.setOnPreferenceChangeListener(onPreferenceChangeListener);
		// When the option is enabled, the seven detail preferences are shown at once. When it is
		// disabled, they stay hidden until the checkbox is ticked.
		if (enabled) {
			updateOptions(false);
		}
	}

	// @formatter:on

	/**
	 * @param remove
	 *            enabled or disabled
	 */
	private void updateOptions(boolean remove) {
		// true removes the seven detail preferences from the category; false adds them back in
		// this same display order.
		if (remove) {
			headerCategory.removePreference(orientation);
			headerCategory.removePreference(start_state);
			headerCategory.removePreference(minHeight);
			headerCategory.removePreference(miniWidth);
			headerCategory.removePreference(yPos);
			headerCategory.removePreference(maxHeight);
			headerCategory.removePreference(ssbColor);
		} else {
			headerCategory.addPreference(orientation);
			headerCategory.addPreference(start_state);
			headerCategory.addPreference(minHeight);
			headerCategory.addPreference(miniWidth);
			headerCategory.addPreference(yPos);
			headerCategory.addPreference(maxHeight);
			headerCategory.addPreference(ssbColor);
		}
	}

	/**
	 * gets index from state option
	 * 
	 * @param value
	 *            state value
	 * @return related state index
	 */
	private int getStatusIndexByValue(int value) {
		return (value == SSButtonSettings.STATE_MAXIMIZED) ? 1 : 0; // minimized
	}

	/**
	 * gets index from option value string
	 * 
	 * @param value
	 *            string of an option
	 * @return related option index
	 */
	private int getStatusOptionsIndexByValue(String value) {
		// Returns -1 when the text matches neither option; the listener stores that -1 as it is.
		int index = -1;
		if (start_state_options[0].equals(value)) {
			index = 0;
		} else if (start_state_options[1].equals(value)) {
			index = 1;
		}
		return index;
	}

	/**
	 * gets index from option string
	 * 
	 * @param value
	 *            option string
	 * @return related index option
	 */
	private int getOrientationOptionsIndexByValue(String value) {
		int index = -1;
		if (orientation_options[0].equals(value)) {
			index = 0;
		} else if (orientation_options[1].equals(value)) {
			index = 1;
		}
		return index;
	}

	/**
	 * gets index from api value
	 * 
	 * @param value
	 *            apiGivenValue of an option
	 * @return related option index
	 */
	private int getIndexFormAPIVal(int value) {
		// 0: left, 1 : right
		return (value == Gravity.END) ? 1 : 0;
	}

	/**
	 * gets api option value from option index
	 * 
	 * @param index
	 *            option index
	 * @return related api option enum
	 */
	public static int getStatusOptionByIndex(int index) {
		// Inverse of getStatusIndexByValue for indices 0 and 1; any other index gives -1.
		int value = -1;
		if (index == 1) {
			value = SSButtonSettings.STATE_MAXIMIZED;
		} else if (index == 0) {
			value = SSButtonSettings.STATE_MINIMIZED;
		}
		return value;
	}

	/**
	 * gets api option value from option index
	 * 
	 * @param index
	 *            option index
	 * @return related api option enum
	 */
	public static int getOrientationAPIOptionByIndex(int index) {
		// 0 gives Gravity.START and 1 gives Gravity.END; anything else gives -1.
		// getIndexFormAPIVal maps only END back to 1.
		int value = -1;
		if (index == 0) {
			value = Gravity.START;
		} else if (index == 1) {
			value = Gravity.END;
		}
		return value;
	}

	public static int reCalculateSSBMinHeight(int displayWidth,
			int displayHeight, int ssb_min_height) {
		// Updates the shared static maximum, so later calls from any instance see the latest
		// window height.
		ssb_min_height_max_value = displayHeight;

		if ((ssb_min_height_default < 0)
				|| (ssb_min_height_default > displayHeight)) {
			ssb_min_height_default = 160;
		}
		if ((ssb_min_height < 0) || (ssb_min_height > displayHeight)) {
			// Integer math rounds down: 1280 * 2 = 2560, and 2560 / 3 = 853.
			ssb_min_height = ssb_min_height_max_value * 2 / 3;
		}
		return ssb_min_height;

	}

	public static int reCalculateSSBMinWidth(int displayWidth,
			int ssb_min_height, int ssb_min_width) {
		// The width may not exceed half the minimum height, nor the window width: min(600/2, 720)
		// = 300.
		ssb_min_width_max_value = Math.min(ssb_min_height / 2, displayWidth);

		if ((ssb_min_width_default < ssb_min_width_min_value)
				|| (ssb_min_width_default > ssb_min_width_max_value)) {
			// The fallback is the midpoint of the current range: 100 + (300 - 100) / 2 = 200.
			ssb_min_width_default = ssb_min_width_min_value + 
					(ssb_min_width_max_value - ssb_min_width_min_value) / 2;
		}
		if ((ssb_min_width < ssb_min_width_min_value)
				|| (ssb_min_width > ssb_min_width_max_value)) {
			// A width outside the range becomes that midpoint, not the nearest bound.
			ssb_min_width = ssb_min_width_default;
		}
		return ssb_min_width;

	}

	public static int reCalculateSSBMaxHeight(int displayWidth,
			int displayHeight, int ssb_min_height, int ssb_max_height) {
		ssb_max_height_max_value = displayHeight;

		if ((ssb_max_height_default < ssb_max_height_min_value)
				|| (ssb_max_height_default > ssb_max_height_max_value)) {
			// With a window height of 1280, the default becomes 200 + (1280 - 200) / 2 = 740.
			ssb_max_height_default = ssb_max_height_min_value + (ssb_max_height_max_value - ssb_max_height_min_value) / 2;
		}
		if ((ssb_max_height < ssb_max_height_min_value)
				|| (ssb_max_height > ssb_max_height_max_value)) {
			// An out-of-range height becomes the full window height, not the midpoint default
			// computed above.
			ssb_max_height = ssb_max_height_max_value;
		}
		return ssb_max_height;

	}

	public static int reCalculateSSBYPos(int displayHeight, int ssb_min_height,
			int ssb_ypos) {
		// The range for the y position is 1 up to the space left below the minimum height.
		ssb_ypos_max_value = displayHeight - ssb_min_height;

		if ((ssb_ypos_default < 1) || (ssb_ypos_default > ssb_ypos_max_value)) {
			ssb_ypos_default = ssb_ypos_max_value / 2;
		}
		if ((ssb_ypos < 1) || (ssb_ypos > ssb_ypos_max_value)) {
			// An out-of-range position is centered: with a maximum of 680, it becomes 340.
			ssb_ypos = ssb_ypos_max_value / 2;
		}
		return ssb_ypos;
	}

	// response for change actions
	// @formatter:off
	private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
		// Each branch applies the new value to its widget and writes it to the database under pid.
		// Returning true tells Android to accept the change; returning false rejects it.
		@Override
		public boolean onPreferenceChange(Preference preference, Object changed) {
			SSButtonSettings ssb = null;
			if (DEBUG) {
				Log.d(TAG, "onPreferenceChange(..)");
			}
			boolean retVal = false;
			// A null value is rejected before any state changes.
			if (changed == null) {
				return false;
			}
			boolean ssbShow = false;
			boolean ssbRealShow = false;
			String newVal = changed.toString();

			if (preference instanceof CheckBoxPreference) {
				// parseBoolean returns false for any text other than "true", ignoring case.
				ssbShow = Boolean.parseBoolean(newVal);
				CheckBoxPreference checkBox = (CheckBoxPreference) preference;
				checkBox.setChecked(ssbShow);
				// Stored as "true" or "false", the form addPreferences compares against.
				ssbRealShow = dbHelper.setParamValue(pid, SSB_SHOW, ssbShow + "");
				// Unticking removes the seven detail preferences; ticking adds them back.
				updateOptions(!ssbShow);
				if (DEBUG && !ssbRealShow) {
                    Log.d(TAG, "Show/hide is not saved!");
                }

				retVal = true;
			} else if (preference instanceof ListPreference) {
				ListPreference listPreference = null;
				String key = preference.getKey();
				listPreference = (ListPreference) preference;
				if (SSB_ORIENTATION.equals(key)) {
					listPreference.setValue(newVal);
					listPreference.setSummary(newVal);
					// The database keeps the option index, not the display text, matching how
					// addPreferences reads it back.
					int index = getOrientationOptionsIndexByValue(newVal);
					boolean realVal = dbHelper.setParamValue(pid,
							SSB_ORIENTATION, "" + index);
					if (DEBUG && !realVal) {
                        Log.d(TAG, "Orientation is not saved!");
                    }
					retVal = true;
				} else if (SSB_START_STATE.equals(key)) {
					listPreference.setValue(newVal);
					listPreference.setSummary(newVal);
					int index = getStatusOptionsIndexByValue(newVal);
					boolean realVal = dbHelper.setParamValue(pid,
							SSB_START_STATE, "" + index);
					if (DEBUG && !realVal) {
                        Log.d(TAG, "Start_state is not saved!");
                    }
					retVal = true;
				}
			} else if (preference instanceof NumberPickerPreference) {
				String key = preference.getKey();
				NumberPickerPreference numberPickerPreference = null;
				// The number is saved as parsed; no branch below checks it against the picker's
				// range.
				int number = -1;
				numberPickerPreference = (NumberPickerPreference) preference;

				if (SSB_YPOS.equals(key)) {
					try {
						number = Integer.parseInt(newVal);
					} catch (Throwable ThrInt) {
						// ssb_ypos_default stays 0 unless reCalculateSSBYPos has run in this
						// process.
						number = ssb_ypos_default;
					}
					numberPickerPreference.setCurrentValue(number);
					numberPickerPreference.setSummary(number + "");
					boolean realVal = dbHelper.setParamValue(pid, SSB_YPOS, number + "");
					if (DEBUG && !realVal) {
                        Log.d(TAG, "Ypos is not saved!");
                    }
					retVal = true;

				} else if (SSB_MAX_HEIGHT.equals(key)) {
					try {
						number = Integer.parseInt(newVal);
					} catch (Throwable ThrInt) {
						// ssb_max_height_default stays 0 unless reCalculateSSBMaxHeight has run.
						number = ssb_max_height_default;
					}
					numberPickerPreference.setCurrentValue(number);
					numberPickerPreference.setSummary(number + "");
					boolean realVal = dbHelper.setParamValue(pid,SSB_MAX_HEIGHT, number + "");
					if (DEBUG && !realVal) {
                        Log.d(TAG, "Max height is not saved!");
                    }
					retVal = true;
				} else if (SSB_MIN_HEIGHT.equals(key)) {
					try {
						number = Integer.parseInt(newVal);
					} catch (Throwable ThrInt) {
						// The fallback is -1 before the first reCalculateSSBMinHeight call, and
						// 160 or the computed value after it.
						number = ssb_min_height_default;
					}
					numberPickerPreference.setCurrentValue(number);
					numberPickerPreference.setSummary(number + "");
					boolean realVal = dbHelper.setParamValue(pid, SSB_MIN_HEIGHT, number + "");
					if (DEBUG&& !realVal) {
                        Log.d(TAG, "Min height is not saved!");
                    }
					retVal = true;

				} else if (SSB_MIN_WIDTH.equals(key)) {
					try {
						number = Integer.parseInt(newVal);
					} catch (Throwable ThrInt) {
						// Unlike the other pickers, this one falls back to the current width
						// maximum rather than a default.
						number = ssb_min_width_max_value;
					}
					numberPickerPreference.setCurrentValue(number);
					numberPickerPreference.setSummary(number + "");
					boolean realVal = dbHelper.setParamValue(pid, SSB_MIN_WIDTH,
							number + "");
					if (DEBUG && !realVal) {
                        Log.d(TAG, "Min width is not saved!");
                    }

					retVal = true;

				}
			} else if (preference instanceof ColorPickerPreference) {
				String key = preference.getKey();
				if (DEBUG) {
                    Log.d(TAG, "ColorPickerPreference.key:" + key);
                }
				if (SSB_COLOR.equals(key)) {
					int argb_color = SSB_COLOR_DEFAULT;
					try {
						// If the text does not parse, argb_color keeps SSB_COLOR_DEFAULT and that
						// default is stored.
						argb_color = Integer.parseInt(newVal);
					} catch (Throwable ThrInt) {
					}
					if (DEBUG) {
                        Log.d(TAG, "argb_color:" + argb_color + ",pid:" + String.valueOf(pid));
                    }
					boolean realVal = dbHelper.setParamValue(pid,SSB_COLOR, argb_color + "");
					if (DEBUG && !realVal) {
                        Log.d(TAG, "Color is not saved!");
                    }
					retVal = true;
				}
			}

			if ((!SHOW_SSB_DURING_CONFIGURATION) && ssb!=null) {
				ssb.enabled = false;
			}

			// retVal stays false only for a list or picker whose key matches no branch, or for an
			// unknown preference type.
			if (retVal) {
				if (DEBUG) {
                    Log.d(TAG, "Configuration is changed!");
                }
				return true;
			} else {
				if (DEBUG) {
                    Log.d(TAG, "Configuration is not changed!");
                }
			}
			return false;
		}
	};
	// @formatter:on
}
