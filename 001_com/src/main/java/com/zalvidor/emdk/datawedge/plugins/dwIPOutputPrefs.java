/*
 * Builds the settings screen for one profile's IP output plug-in and saves each change straight to
 * a per-plug-in parameter store instead of Android's shared preferences. The constructor opens the
 * store and creates the ADF and BDF child settings. addPreferences then reads each stored value,
 * writes defaults for some missing ones, and adds a header holding the enable and wedge
 * checkboxes, protocol list, address and port fields, followed by the children's settings. Change
 * listeners update summaries, check the address and port, and write each accepted value to the
 * store. onDestruct closes the children and then the store, so it must be the last call.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.Toast;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.dwPluginPrefs;
import com.zalvidor.emdk.datawedge.dwProcessPluginPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IP Output Plug-In Preferences
 * <p>
 * <i>Stores and displays the Preferences of the IP Output Plug-In.
 */
public class dwIPOutputPrefs implements dwPluginPrefs {

	private static final String 		TAG						= dwIPOutputPrefs.class.getSimpleName ();
	
	/**
	 * Opened in the constructor and closed in onDestruct; every read and write between those two
	 * calls goes through it, keyed by profile_id and parameter name.
	 */
	private final dwPrefsDbAdapter 		dbHelper;
	private Integer 					profile_id;
	
	/**
	 * Used only to show toasts from the address and port listeners.
	 */
	private final Context 				mContext;
	
	public static final String 			PLUGIN_ID 				= "plugin_output_ip";
	static final String 				PLUGIN_ENABLE_PARAM 	= "ip_output_enabled"; 
	
	static final String 				IP_ADDRESS_PARAM 		= "ip_output_address";
	static final String 				IP_PORT_PARAM 			= "ip_output_port";
	static final String 				IP_PROTOCOL_PARAM 		= "ip_output_protocol";
	static final String 				IP_IS_KEEP_ALIVE_ENABLE_PARAM	= "ip_output_is_keep_alive_enabled";
	static final String 				IP_IP_WEDGE_ENABLE_PARAM = "ip_output_ip_wedge_enabled";

	private static final String 		DEFAULT_IP_ADDRESS 		= "0.0.0.0";
	private static final int 	 		DEFAULT_PORT_NUMBER		= 58627;
	private static final int 	 		MAX_PORT_NUMBER			= 65535;
	
	/**
	 * These values are both the strings stored under IP_PROTOCOL_PARAM and the indices into
	 * protocols_entries, so a stored "1" shows protocols_entries[1].
	 */
	static final int 					TCP_PROTOCOL 			= 0;
	static final int 					UDP_PROTOCOL 			= 1;
	
	/**
	 * Display names for the protocol list, loaded from resources in the constructor; their order
	 * must match TCP_PROTOCOL and UDP_PROTOCOL.
	 */
	private String[] 

	protocols_entries;
	
	/**
	 * mPattern is compiled once from IPADDRESS_PATTERN; mMatcher is rebuilt for each submitted
	 * address.
	 */
	private Matcher mMatcher;
	private Pattern mPattern;
	private static final String IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			"([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
	
	/**
	 * Child settings (ADF then BDF), filled in the constructor; their preferences go under this
	 * plug-in's header, and they are destroyed before the store closes.
	 */
	private List<dwProcessPluginPrefs> 	processPluginPref 		= new ArrayList<dwProcessPluginPrefs> ();

	/**
	 * Shared by the enable checkbox, wedge checkbox and protocol list: it updates the summary and
	 * stores newValue as text, e.g. a checked box stores "true". The store's result is returned,
	 * and Android only applies a change when the listener returns true, so a failed write leaves
	 * the shown value unchanged.
	 */
	private OnPreferenceChangeListener 	onPreferenceChangeListener = new OnPreferenceChangeListener () {

		//
		// Store Changed Preference Value
		//
		@Override
		public boolean onPreferenceChange (Preference preference, Object newValue) 
		{
			boolean rc;

			if (preference instanceof EditTextPreference) {
				preference.setSummary (newValue.toString ());
			}

			if (preference.getKey ().equals (IP_PROTOCOL_PARAM)) {
				// List values are "0" or "1", so the parsed value indexes the display names
				// directly.
				preference.setSummary (protocols_entries [Integer.parseInt (newValue.toString ())]);
			}
			
			rc = dbHelper.setParamValue (profile_id, 
					preference.getKey (), 
					newValue.toString ());
			
			return (rc);
		}
	};

	//
	// Construct Output Config
	//
	public dwIPOutputPrefs (Integer profile_id, String profileName, Context context) 
	{	
		this.profile_id = profile_id;
		mContext = context;

		protocols_entries = context.getResources ().getStringArray (R.array.ip_output_protocol_choices);
		
		mPattern = Pattern.compile(IPADDRESS_PATTERN);
		
		// The store is scoped to PLUGIN_ID and opened here, so addPreferences and every listener
		// depend on onDestruct not having run yet.
		dbHelper = new dwPrefsDbAdapter (PLUGIN_ID, context);
		dbHelper.open ();

		// Both children get this profile, PLUGIN_ID and the IP output label.
		processPluginPref.add (new dwAdfPrefs (profile_id, PLUGIN_ID, context.getString (R.string.ip_output), context));
		processPluginPref.add (new dwBdfPrefs (profile_id, PLUGIN_ID, context.getString (R.string.ip_output), context));
	}

	/**
	 * Nothing to do; all setup happens in the constructor.
	 */
	public void onConstruct ()
	{
	}
	
	//
	// Destruct Output Config
	//
	public void onDestruct ()
	{
		// Children are destroyed first and the store is closed last; no listener may run after
		// this.
		Integer pluginPrefCount = processPluginPref.size ();
		for (int index = 0; index < pluginPrefCount; index++) {
			processPluginPref.get (index).onDestruct ();
		}
		dbHelper.close ();
	}

	//
	// Add Preferences 
	//
	public void addPreferences (PreferenceActivity activity, PreferenceScreen root) 
	{
		PreferenceCategory headerCategory = new PreferenceCategory (activity);
		headerCategory.setTitle (R.string.ip_output);
		root.addPreference (headerCategory);

		// ENABLED Plug in CheckBox
		final CheckBoxPreference enabled;
		{
			String param_value;

			enabled = new CheckBoxPreference (activity);
			enabled.setKey (PLUGIN_ENABLE_PARAM);
			enabled.setTitle (R.string.ip_output_enabled);
			enabled.setSummary (R.string.ip_output_enabled_summary);
			// Non-persistent, so Android does not write shared preferences; the value lives only
			// in the store, and the default value only seeds the checkbox.
			enabled.setPersistent (false);
			enabled.setOnPreferenceChangeListener (onPreferenceChangeListener);
			param_value = dbHelper.getParamValue (profile_id, PLUGIN_ENABLE_PARAM);
			// Only the exact text "true" counts as enabled. A missing value is written as "false"
			// so the store holds an explicit setting; any other stored text shows unchecked and is
			// left as is.
			if (param_value != null && param_value.equals ("true")) {
				enabled.setDefaultValue (true);
			} else {
				if (param_value==null) {
					dbHelper.setParamValue (profile_id, PLUGIN_ENABLE_PARAM,String.valueOf (false));
				}
				enabled.setDefaultValue (false);
			}
			headerCategory.addPreference (enabled);
		}
		
		// ENABLED IP Wedge Plug in CheckBox (enabled unless stored otherwise)
		final CheckBoxPreference remoteWedge_enabled;
		{
			String param_value;

			remoteWedge_enabled = new CheckBoxPreference (activity);
			remoteWedge_enabled.setKey (IP_IP_WEDGE_ENABLE_PARAM);
			remoteWedge_enabled.setTitle (R.string.ip_output_remote_wedge_enabled);
			remoteWedge_enabled.setSummary (R.string.ip_output_remote_wedge_enabled_summary);
			remoteWedge_enabled.setPersistent (false);
			remoteWedge_enabled.setOnPreferenceChangeListener (onPreferenceChangeListener);
			param_value = dbHelper.getParamValue (profile_id, IP_IP_WEDGE_ENABLE_PARAM);
			// Opposite default to the plug-in checkbox: a missing value or "true" shows checked,
			// any other stored text shows unchecked, and nothing is written when the value is
			// missing.
			if (param_value != null && !param_value.equals ("true")) {
				remoteWedge_enabled.setDefaultValue (false);
			} else {
				remoteWedge_enabled.setDefaultValue (true);
			}
			headerCategory.addPreference (remoteWedge_enabled);
		}
		
		// Protocol List
		final ListPreference protocol_type;
		{
			String param_value;
			String[] entry_values = new String [2];

			entry_values [0] = String.valueOf (TCP_PROTOCOL);
			entry_values [1] = String.valueOf (UDP_PROTOCOL);

			protocol_type = new ListPreference (activity);
			protocol_type.setKey (IP_PROTOCOL_PARAM);
			protocol_type.setTitle (R.string.ip_output_protocol);
			protocol_type.setDialogTitle (R.string.ip_output_protocol_dialogtitle);
			protocol_type.setPersistent (false);
			protocol_type.setEntries (protocols_entries);
			protocol_type.setEntryValues (entry_values);
			protocol_type.setOnPreferenceChangeListener (onPreferenceChangeListener);

			param_value = dbHelper.getParamValue (profile_id, IP_PROTOCOL_PARAM);
			if (param_value != null) {
				protocol_type.setDefaultValue (param_value);
				// The stored value is parsed as an index, e.g. "1" shows protocols_entries[1]. A
				// missing value shows TCP but, unlike the address and port, is not written back.
				protocol_type.setSummary (protocols_entries [Integer.parseInt (param_value)]);
			} else {
				protocol_type.setDefaultValue (String.valueOf (TCP_PROTOCOL));
				protocol_type.setSummary (protocols_entries [TCP_PROTOCOL]);
			}
			headerCategory.addPreference (protocol_type);
		}

		// IP Address text
		final EditTextPreference address;
		{
			String param_value;
			
			address = new EditTextPreference (activity);
			address.setKey (IP_ADDRESS_PARAM);
			address.setTitle (R.string.ip_output_address);
			address.setDialogTitle (R.string.ip_output_address_dialogtitle);
			address.setPersistent (false);
			
			address.getEditText ().setRawInputType (InputType.TYPE_CLASS_PHONE);
			
			address.getEditText().setFilters(new InputFilter[]{
	                new InputFilter() {
	                    @Override
	                    public CharSequence filter(
	                            CharSequence source,
	                            int pstart,
	                            int pend,
	                            Spanned dest,
	                            int dstart,
	                            int dend
	                    ) {
	                    	// Checks the text as it would read after this edit; pure deletions
	                    	// (empty source) pass unchecked. Returning "" drops the edit and null
	                    	// keeps it.
	                    	if (pend > pstart)
	                        {
	                        	String destTxt = dest.toString();
	   							String resultingTxt = destTxt.substring(0, dstart)
	   							        + source.subSequence(pstart, pend)
	   							        + destTxt.substring(dend);
	   							// Accepts any prefix of a dotted quad while typing: one to three
	   							// digits, then up to three more dot-separated groups, with a
	   							// trailing dot allowed. For example, "192.168." passes but "1..2"
	   							// and "1234" do not.
	   							if (!resultingTxt.matches ("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
	   								return "";
	   							} else {
	   								// split drops the trailing empty part of "192.", so each part
	   								// parsed here has one to three digits. For example, typing "6"
	   								// after "10.25" gives "10.256", whose last part exceeds 255,
	   								// so the edit is rejected.
	   								String[] splits = resultingTxt.split("\\.");
	   								for (int i=0; i<splits.length; i++) {
	   									if(Integer.valueOf(splits[i]) > 255) {
	   										return "";
	   									}
	   								}
	   							}
	                        }
	                        return null;
	                    }
	                }
	            });

			// Replaces the shared listener for this field: blank or incomplete addresses, which
			// the typing filter still allows, are refused with a toast and leave the stored value
			// unchanged.
			address.setOnPreferenceChangeListener (new OnPreferenceChangeListener () {
				//
				// Store Changed Preference Value
				//
				@Override
				public boolean onPreferenceChange (Preference preference, Object newValue) {
					String Val = newValue.toString ();
					boolean rc = false;
					if (!Val.equalsIgnoreCase ("")) {
							// Full pattern check, e.g. "10.0.1" passed the typing filter but fails
							// here.
							mMatcher = mPattern.matcher(Val);
		                    if(mMatcher.matches()){
		                    	((EditTextPreference) preference).setText(""+ Val);
		        				preference.setSummary (newValue.toString ());
		        				// The store's result is returned, so the preference keeps only an
		        				// address that was actually stored.
		        				rc = dbHelper.setParamValue (profile_id, IP_ADDRESS_PARAM, newValue.toString ());
		                    } else {
		                        // IP Address isn't valid
		                    	Toast.makeText (mContext, mContext.getString (R.string.ip_output_address_invalid), Toast.LENGTH_LONG).show ();
		                    }
					} else {
						// IP Address is Empty
						Toast.makeText (mContext, mContext.getString (R.string.ip_output_address_empty), Toast.LENGTH_LONG).show ();
					}
					return (rc);
				}
			});

			// A missing address is shown and stored as 0.0.0.0.
			param_value = dbHelper.getParamValue (profile_id, IP_ADDRESS_PARAM);
			if (param_value != null) {
				address.setDefaultValue (param_value);
				address.setSummary (param_value);
			} else {
				address.setDefaultValue (DEFAULT_IP_ADDRESS);
				dbHelper.setParamValue (profile_id, IP_ADDRESS_PARAM, String.valueOf (DEFAULT_IP_ADDRESS));
				address.setSummary (DEFAULT_IP_ADDRESS);
			}
			headerCategory.addPreference (address);
		}
		
		// IP Port Number text
		{
			final EditTextPreference port;
			String param_value;
			
			port = new EditTextPreference (activity);
			port.setKey (IP_PORT_PARAM);
			port.setTitle (R.string.ip_output_port);
			port.setDialogTitle (R.string.ip_output_port_dialogtitle);
			port.setPersistent (false);
			
			port.getEditText ().setRawInputType (InputType.TYPE_CLASS_NUMBER);


			// A missing port is shown and stored as 58627; this happens before the filter and
			// listener are attached.
			param_value = dbHelper.getParamValue (profile_id, IP_PORT_PARAM);
			if (param_value != null) {
				port.setDefaultValue (param_value);
				port.setSummary (param_value);
			} else {
				port.setDefaultValue (String.valueOf (DEFAULT_PORT_NUMBER));
				port.setSummary (String.valueOf (DEFAULT_PORT_NUMBER));
				dbHelper.setParamValue (profile_id, IP_PORT_PARAM, String.valueOf (DEFAULT_PORT_NUMBER));
			}
		      
			// Allows only digits, then checks the whole text the edit would produce: typing "6"
			// after "6553" gives 65536, above MAX_PORT_NUMBER, so it is dropped. Digit strings too
			// long for an int fail to parse and are dropped too. Deleting down to empty text is
			// allowed here; the listener refuses an empty value.
			port.getEditText().setFilters(new InputFilter[]{new InputFilter() {
				   @Override
				   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					      for (int i = start; i < end; i++) {
					         if (!Character.isDigit(source.charAt(i)))
					            return ""; 
					      }

					      CharSequence sourceAllowed = source.subSequence(start, end);

					         StringBuilder builder = new StringBuilder();
					         builder.append(dest.subSequence(0, dstart));
					         builder.append(sourceAllowed);
					         builder.append(dest.subSequence(dend, dest.length()));
					         String result = builder.toString();

					         if (!result.isEmpty())
					         {
					            int val;
					            try {
					               val = Integer.parseInt(result);
					            } catch (NumberFormatException e) {
					               return "";
					            }
					            if (val > MAX_PORT_NUMBER)
					               return "";
					            else if (val < 0)
					                return "";	
					         }
					      return sourceAllowed;
					   }
					}});
			
			// Only emptiness is checked here, since the filter already keeps typed values within 0
			// to 65535.
			port.setOnPreferenceChangeListener (new OnPreferenceChangeListener () {
				//
				// Store Changed Preference Value
				//
				@Override
				public boolean onPreferenceChange (Preference preference, Object newValue) {
					boolean rc = false;
					String Val = newValue.toString ();
					if (!Val.equalsIgnoreCase ("")) {
						((EditTextPreference) preference).setText(""+ Val);
						preference.setSummary (newValue.toString ());
						rc = dbHelper.setParamValue (profile_id, IP_PORT_PARAM, newValue.toString ());
					} else {
						// Port Number is Empty
						Toast.makeText (mContext, mContext.getString (R.string.ip_output_port_empty), Toast.LENGTH_LONG).show ();
					}
					
					return (rc);
				}
			});
			headerCategory.addPreference (port);
		}
		
		// Children add their settings under this plug-in's header, after its own fields.
		Integer pluginPrefCount = processPluginPref.size ();
		for (int index = 0; index < pluginPrefCount; index++) {
			processPluginPref.get (index).addPreferences (activity, headerCategory);
		}
	}
}
