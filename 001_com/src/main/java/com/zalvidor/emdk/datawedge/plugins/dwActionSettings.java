package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.Toast;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.picker.NumberPickerPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings screen for a single advanced formatting action. It shows one or two editors chosen by
 * the action type and saves each edited value to the actions database under the action id.
 */
public class dwActionSettings extends PreferenceActivity
{
	private dwActionsDbAdapter dbAdapter;	
	private int action_id;
	private String action_type;
	private Context context;
	/**
	 * 0x10FFFF is the highest Unicode code point and is the upper limit for the send char value.
	 */
	private static final int MAX_UNICODE_VALUE = 0x10FFFF;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = this;
		
// get the passed in data for this plugin
    Bundle data = getIntent().getExtras();
    // When no extras are passed, action_id stays 0 and action_type stays null, which gives an
    // empty preference screen.
    if (data != null) {
    	action_id = data.getInt("action_id");
    	action_type = data.getString("action_type");
    	// The title is the localised prefix followed by the action type exactly as it was passed
    	// in.
    	this.setTitle(getString(R.string.adf_action_title) + action_type);  // set our plugin screen title    	
// the id could be used to query for specific settings in this Plugin's db
    }   

// create db instance  
    dbAdapter = new dwActionsDbAdapter(this);
    // The adapter is opened before the hierarchy is built, because building it reads and writes
    // stored parameter values.
    dbAdapter.open();
    setPreferenceScreen(createPreferenceHierarchy());
	}
	
	@Override
	protected void onDestroy()
	{
		// The database is closed only when the activity is destroyed, so it stays open for the
		// whole life of the screen.
		super.onDestroy();

// close db
		dbAdapter.close();
	}

// get the action type number for the selected type, and display the appropriate preferences screen
	private PreferenceScreen createPreferenceHierarchy() 
	{
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

// get the available action types as an array, and create a hashmap of their type id's
		String[] arrActions = getResources().getStringArray(R.array.adf_actions);
		Map<String,Integer> mapActions = new HashMap<String,Integer>();
		// With no action_type passed in, no map is built and an empty screen is returned.
		if ((mapActions != null) && (action_type != null))
		{
// create a hashmap of action types and type id's
			for (int i=0; i< arrActions.length && i<AdvancedFormattingPlugin.ACTIONIDARRAY.length; i++)
			{
				mapActions.put(arrActions[i], AdvancedFormattingPlugin.ACTIONIDARRAY[i]);
			}
			
			// An action name with no entry in the map leaves the screen empty instead of failing.
			Integer iCmd = mapActions.get(action_type);
			if (iCmd != null)
			{
				EditTextPreference textPref;
				NumberPickerPreference np;
				String param_value;
				InputFilter filter;
				// The case labels are the ids from ACTIONIDARRAY; an id with no case here shows an
				// empty screen.
				switch (iCmd)
				{
				case AdvancedFormattingPlugin.ADF_CMD_SENDSTRING:	// send string
					textPref = new EditTextPreference(this);
					textPref.setTitle(getString(R.string.adf_action_sendstring_stringtitle));
					textPref.setSummary("");
					textPref.setDialogTitle(getString(R.string.adf_action_sendstring_stringdialogtitle));
					// Values are kept only in the actions database, not in shared preferences,
					// which is why every listener writes through dbAdapter itself.
					textPref.setPersistent(false);
					textPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
							EditTextPreference pref = (EditTextPreference)preference;
							pref.setText(newValue.toString());
							preference.setSummary(newValue.toString());
							// The text is saved as soon as the dialog is confirmed; an empty
							// string is allowed and stored as it is.
							dbAdapter.setParamValue(action_id, "action_param_1", newValue.toString());	
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						textPref.setText(param_value);
						textPref.setSummary(param_value);
					}
					else
					{
						// A missing parameter is saved as an empty string, so a later open goes
						// through the branch above instead of this one.
						dbAdapter.setParamValue(action_id, "action_param_1", "");
						textPref.setDefaultValue("");
						textPref.setSummary("");
					}
																										
					root.addPreference(textPref);
					break;
				case AdvancedFormattingPlugin.ADF_CMD_SENDCHAR:	// send char
					final EditTextPreference sendCharPref = new EditTextPreference(this);
					sendCharPref.setTitle(getString(R.string.adf_action_sendchar_chartitle));
					sendCharPref.setDialogTitle(getString(R.string.adf_action_sendchar_chardialogtitle));
					sendCharPref.setPersistent(false);
					
// Allow only numbers
					sendCharPref.getEditText().setRawInputType(InputType.TYPE_CLASS_NUMBER);
          
// Set max value
					filter = new InputFilter() 
          {
/**
 * This method is called when the buffer is going to replace the range dstart ... dend of dest with the  new text from the range start ... end of source. 
 */
          @Override
          public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
          {
// Return null to accept the original replacement. Otherwise, return a CharSequence the replacement text should be changed to,
// or the empty string if the original replacement text should be removed.
              
// update if only digits
              for (int i = start; i< end; i++) 
              {
                  // Any non-digit in the inserted text, including pasted text, rejects the whole
                  // insertion, not just that character.
                  if (!Character.isDigit(source.charAt(i))) 
                  {
                  	// Returning an empty string drops the inserted text and leaves the field as it
                  	// was.
                  	return "";
                  }
              }

// update if does not exceed max
              CharSequence result = source.subSequence(start, end);
              // Builds the text the field would hold once this edit is applied, so the range check
              // covers the whole value and not just the typed digits. Example: field "11141" with
              // "2" typed at the end gives "111412", which is over 0x10FFFF (1114111) and so is
              // refused.
              String newVal = dest.subSequence(0, dstart) + result.toString() + dest.subSequence(dend, dest.length());
              // An empty result, for example after deleting every digit, is let through here; the
              // change listener then refuses to save it.
              if (!newVal.isEmpty())
              {
								// Only digits can get this far; a run of them too large for an
								// int is refused the same way as any value over the limit.
								try
								{
									if (Integer.parseInt(newVal) > MAX_UNICODE_VALUE)
										result = "";
								}
								catch (NumberFormatException e)
								{
									result = "";
								}
              }
         
          	// Returning the unchanged source range accepts the edit as typed.
          	return result;
          }
      };
					// This replaces any filters the EditText already had with this single filter.
					sendCharPref.getEditText().setFilters(new InputFilter[]{filter});
																																
					sendCharPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
// all entries must be valid at this point
							String val = newValue.toString();				
							// An empty entry is refused with a toast and nothing is written to the
							// database, so the stored code point is never blank.
							if (!val.equalsIgnoreCase("")) 
							{
						    StringBuilder strbd = new StringBuilder();
						    strbd.append(val);
								EditTextPreference pref = (EditTextPreference)preference;
								pref.setText(strbd.toString());													
								preference.setSummary(newValue.toString());								
								dbAdapter.setParamValue(action_id, "action_param_1", strbd.toString());							
							} 
							else
							{
								Toast.makeText(context, getString(R.string.adf_action_sendchar_empty), Toast.LENGTH_LONG).show();
								// Returning false makes the preference keep its previous text.
								return false;	// indicate could not change
							}						
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						sendCharPref.setText(param_value);
						sendCharPref.setSummary(param_value);
					}
					else
					{
// use default space char as the value
						dbAdapter.setParamValue(action_id, "action_param_1", String.valueOf((int)' '));
						sendCharPref.setText(String.valueOf((int)' '));
						sendCharPref.setSummary(String.valueOf((int)' '));
					}
																										
					root.addPreference(sendCharPref);
					break;
				case AdvancedFormattingPlugin.ADF_CMD_DELAY:	// send pause
					np = new NumberPickerPreference(this);
					np.setTitle(getString(R.string.adf_action_sendpause_timetitle));
					// The picker range for the pause is 0 to 120000; the other picker actions here
					// set no range of their own.
					np.setRange(0, 120000);
					
					np.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
// Get the value selected by the user
							NumberPickerPreference npp = (NumberPickerPreference)preference;

// and save the value selected
							npp.saveValue(Integer.parseInt(newValue.toString()));
							preference.setSummary(newValue.toString());
							dbAdapter.setParamValue(action_id, "action_param_1", newValue.toString());
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						np.setCurrentValue(Integer.parseInt(param_value));
						np.setSummary(param_value);
					}
					else
					{
// create a new preference with a default value
						dbAdapter.setParamValue(action_id, "action_param_1", String.valueOf(0));
						np.setDefaultValue(0);
						np.setSummary("0");
						np.setCurrentValue(0);
					}

					root.addPreference(np);
					break;
				case AdvancedFormattingPlugin.ADF_CMD_MOVEAHEADTO:	// move to start of string
					textPref = new EditTextPreference(this);
					textPref.setTitle(getString(R.string.adf_action_moveto_stringtitle));
					textPref.setDialogTitle(getString(R.string.adf_action_moveto_stringdialogtitle));
					textPref.setPersistent(false);
					textPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
							EditTextPreference pref = (EditTextPreference)preference;
							pref.setText(newValue.toString());
							preference.setSummary(newValue.toString());
							dbAdapter.setParamValue(action_id, "action_param_1", newValue.toString());								
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						textPref.setText(param_value);
						textPref.setSummary(param_value);
					}
					else
					{
						dbAdapter.setParamValue(action_id, "action_param_1", "");
						textPref.setDefaultValue("");
						textPref.setSummary("");
					}
																										
					root.addPreference(textPref);
					break;
				case AdvancedFormattingPlugin.ADF_CMD_MOVEPASTA:	// move past string
					textPref = new EditTextPreference(this);
					textPref.setTitle(getString(R.string.adf_action_movepasta_stringtitle));
					textPref.setDialogTitle(getString(R.string.adf_action_movepasta_stringdialogtitle));
					textPref.setPersistent(false);
					textPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
							EditTextPreference pref = (EditTextPreference)preference;
							pref.setText(newValue.toString());
							preference.setSummary(newValue.toString());	
							dbAdapter.setParamValue(action_id, "action_param_1", newValue.toString());
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						textPref.setText(param_value);
						textPref.setSummary(param_value);
					}
					else
					{
						dbAdapter.setParamValue(action_id, "action_param_1", "");
						textPref.setDefaultValue("");
						textPref.setSummary("");
					}
																										
					root.addPreference(textPref);
					break;
				case AdvancedFormattingPlugin.ADF_CMD_SKIPAHEAD:	// skip ahead
					np = new NumberPickerPreference(this);
					np.setTitle(getString(R.string.adf_action_skipahead_howmanychars));
					np.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
// Get the value selected by the user
							NumberPickerPreference npp = (NumberPickerPreference)preference;

// and save the value selected
							npp.saveValue(Integer.parseInt(newValue.toString()));							
							preference.setSummary(newValue.toString());
							dbAdapter.setParamValue(action_id, "action_param_1", newValue.toString());
							return true;	// indicate change successful
						}
					});
										
// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						np.setCurrentValue(Integer.parseInt(param_value));
						np.setSummary(param_value);
					}
					else
					{
// create a new preference with a default value
						dbAdapter.setParamValue(action_id, "action_param_1", "1");
						np.setDefaultValue(1);
						np.setSummary("1");
						np.setCurrentValue(1);
					}

					root.addPreference(np);
					break;
				case AdvancedFormattingPlugin.ADF_CMD_SKIPBACK:	// skip back
					np = new NumberPickerPreference(this);
					np.setTitle(getString(R.string.adf_action_skipback_howmanychars));
					np.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
// Get the value selected by the user
							NumberPickerPreference npp = (NumberPickerPreference)preference;

// and save the value selected
							npp.saveValue(Integer.parseInt(newValue.toString()));		
							npp.setSummary(newValue.toString());
							dbAdapter.setParamValue(action_id, "action_param_1", newValue.toString());
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						np.setCurrentValue(Integer.parseInt(param_value));
						np.setSummary(param_value);
					}
					else
					{
// create a new preference with a default value
						dbAdapter.setParamValue(action_id, "action_param_1", "1");
						np.setDefaultValue(1);
						np.setSummary("1");
						np.setCurrentValue(1);
					}

					root.addPreference(np);
					break;
				case AdvancedFormattingPlugin.ADF_CMD_SENDNEXT:	// send next
					np = new NumberPickerPreference(this);
					np.setTitle(getString(R.string.adf_action_sendnext_howmanychars));
					np.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
// Get the value selected by the user
							NumberPickerPreference npp = (NumberPickerPreference)preference;

// and save the value selected
							npp.saveValue(Integer.parseInt(newValue.toString()));		
							npp.setSummary(newValue.toString());
							dbAdapter.setParamValue(action_id, "action_param_1", newValue.toString());
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						np.setCurrentValue(Integer.parseInt(param_value));
						np.setSummary(param_value);
					}
					else
					{
// create a new preference with a default value
						dbAdapter.setParamValue(action_id, "action_param_1", String.valueOf(0));
						// Unlike the other picker actions, no current value is set here, so the
						// picker starts from its own initial value and not from the stored 0.
						np.setDefaultValue(0);
						np.setSummary("0");
					}

					root.addPreference(np);
					break;
				case AdvancedFormattingPlugin.ADF_CMD_SENDUPTO:	// send up to
					textPref = new EditTextPreference(this);
					textPref.setTitle(getString(R.string.adf_action_sendupto_stringtitle));
					textPref.setDialogTitle(getString(R.string.adf_action_sendupto_stringdialogtitle));
					textPref.setPersistent(false);
					textPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
							EditTextPreference pref = (EditTextPreference)preference;
							pref.setText(newValue.toString());
							preference.setSummary(newValue.toString());
							dbAdapter.setParamValue(action_id, "action_param_1", newValue.toString());
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						textPref.setText(param_value);
						textPref.setSummary(param_value);
					}
					else
					{
						dbAdapter.setParamValue(action_id, "action_param_1", "");
						textPref.setDefaultValue("");
						textPref.setSummary("");
					}
																										
					root.addPreference(textPref);
					break;
				case AdvancedFormattingPlugin.ADF_CMD_REPLACESTRING:	// replace string
					textPref = new EditTextPreference(this);
					textPref.setTitle(getString(R.string.adf_action_replacestring_findstringtitle));
					// This sets the dialog title from a resource id, not from a resolved string as
					// the other actions do.
					textPref.setDialogTitle(R.string.adf_action_replacestring_findstringdialogtitle);
					textPref.setPersistent(false);
					textPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
							EditTextPreference pref = (EditTextPreference)preference;
							pref.setText(newValue.toString());
							preference.setSummary(newValue.toString());														
							dbAdapter.setParamValue(action_id, "action_param_1", newValue.toString());
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						textPref.setText(param_value);
						textPref.setSummary(param_value);
					}
					else
					{
						dbAdapter.setParamValue(action_id, "action_param_1", "");
						textPref.setDefaultValue("");
						textPref.setSummary("");
					}
																										
					root.addPreference(textPref);
					// Replace string uses two preferences: the find text is kept in action_param_1
					// and the replacement text in action_param_2.
					textPref = new EditTextPreference(this);
					textPref.setTitle(getString(R.string.adf_action_replacestring_replacestringtitle));
					textPref.setDialogTitle(getString(R.string.adf_action_replacestring_replacestringdialogtitle));
					textPref.setPersistent(false);
					textPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
							EditTextPreference pref = (EditTextPreference)preference;
							pref.setText(newValue.toString());
							preference.setSummary(newValue.toString());
							dbAdapter.setParamValue(action_id, "action_param_2", newValue.toString());	
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_2");
					if (param_value != null)
					{
// use existing value in preference
						textPref.setText(param_value);
						textPref.setSummary(param_value);
					}
					else
					{
						dbAdapter.setParamValue(action_id, "action_param_2", "");
						textPref.setDefaultValue("");
						textPref.setSummary("");
					}
																										
					root.addPreference(textPref);
					break;
				case AdvancedFormattingPlugin.ADF_CMD_PADLEFTZEROS:	// pad left with zeros
					np = new NumberPickerPreference(this);
					np.setTitle(getString(R.string.adf_action_padleftzeros_howmany));
					np.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
// Get the value selected by the user
							NumberPickerPreference npp = (NumberPickerPreference)preference;

// and save the value selected
							npp.saveValue(Integer.parseInt(newValue.toString()));		
							npp.setSummary(newValue.toString());
							dbAdapter.setParamValue(action_id, "action_param_1", newValue.toString());
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						np.setCurrentValue(Integer.parseInt(param_value));
						np.setSummary(param_value);
					}
					else
					{
// create a new preference with a default value
						dbAdapter.setParamValue(action_id, "action_param_1", String.valueOf(0));
						np.setDefaultValue(0);
						np.setSummary("0");
						np.setCurrentValue(0);
					}

					root.addPreference(np);
					break;
				case AdvancedFormattingPlugin.ADF_CMD_PADLEFTSPACES:	// pad left with spaces
					np = new NumberPickerPreference(this);
					np.setTitle(getString(R.string.adf_action_padleftspaces_howmany));
					np.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
					{
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
// Get the value selected by the user
							NumberPickerPreference npp = (NumberPickerPreference)preference;

// and save the value selected
							npp.saveValue(Integer.parseInt(newValue.toString()));		
							npp.setSummary(newValue.toString());
							dbAdapter.setParamValue(action_id, "action_param_1", newValue.toString());
							return true;	// indicate change successful
						}
					});

// get previous parameter setting if defined
					param_value = dbAdapter.getParamValue(action_id, "action_param_1");
					if (param_value != null)
					{
// use existing value in preference
						np.setCurrentValue(Integer.parseInt(param_value));
						np.setSummary(param_value);
					}
					else
					{
// create a new preference with a default value
						dbAdapter.setParamValue(action_id, "action_param_1", String.valueOf(0));
						np.setDefaultValue(0);
						np.setSummary("0");
						np.setCurrentValue(0);
					}

					root.addPreference(np);
					break;
				}
			}
		}		

		return root;	
	}
}
