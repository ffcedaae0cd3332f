/*
 * Builds an editing screen for one scanner's parameters within a profile, with Android preferences
 * as the editors. On creation it reads the profile id from the launching intent, opens the
 * database adapter and binds to ScanningService; the preference hierarchy is built only when the
 * connection arrives, because the scanner comes from the service. For the "decoder_param" tag it
 * lists the symbologies that have sub-parameters, and each entry reopens this activity with that
 * symbology as the tag. For any other tag it applies stored database values to the scanner
 * parameters, then creates one editor per parameter, chosen by the value's type and supported
 * values. A single change listener writes each edit to both the scanner parameters and the
 * database, and every pause notifies the connected service.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.util.Log;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.ScanningService;
import com.zalvidor.emdk.datawedge.picker.NumberPickerPreference;
import com.zalvidor.emdk.scanning.Scanner;
import com.zalvidor.emdk.scanning.SupportedValue;
import com.zalvidor.emdk.scanning.SupportedValueDiscrete;
import com.zalvidor.emdk.scanning.SupportedValueRange;
import com.zalvidor.emdk.scanning.test.SeekBarPreference;

import java.util.ArrayList;
import java.util.List;

public class dwScannerPrefsHelper extends PreferenceActivity {

	private static final String TAG = dwScannerPrefsHelper.class.getSimpleName();

	/**
	 * Gates all logging and stack traces here, including those in the nested Filename class; it is
	 * public, static and mutable.
	 */
	public static boolean DEBUG = false;

	/**
	 * Opened in onCreate and closed in onDestroy. Values are keyed by profile id, device id as a
	 * string, and parameter key.
	 */
	private dwScannerDbAdapter dbHelper;

	private Scanner mScanner = null;
	/**
	 * Stays null when the service has no scanner for the device index, in which case no parameter
	 * preferences are added.
	 */
	private Scanner.Parameters mScanParams = null;

	/**
	 * Set to -1 when the intent lacks "profile-id"; createPreferenceHierarchy then shows only the
	 * header.
	 */
	Integer mProfileID = 0; 
	/**
	 * Read from the intent in createPreferenceHierarchy, so it is null until the service has
	 * connected.
	 */
	Integer current_device_id;
	/**
	 * Assigned by the connection callbacks: null before binding completes and again after a
	 * disconnect.
	 */
	ScanningService mService;

	/** Preference change listener. When the value of a preference is changed, it is applied to the scanner parameters and stored in the database.*/
	private Preference.OnPreferenceChangeListener onPreferenceChangeListener =
			new Preference.OnPreferenceChangeListener() {
		// The scanner is updated before the database, so a value the scanner rejects throws and is
		// never stored; returning false then leaves the preference's shown value unchanged.
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			try {
				mScanParams.setValueAsString(preference.getKey(), newValue.toString());
				dbHelper.setParamValue(mProfileID, null, current_device_id.toString(), preference.getKey(), newValue.toString());

				// The summary shows the friendly entry at the same index as the matching entry
				// value, compared case-insensitively. For example, values ["0","1"] with entries
				// ["Off","On"] and newValue "1" give i=1 and the summary "On".
				if (preference instanceof ListPreference) {
					ListPreference p = (ListPreference) preference;
					int i = 0;
					for (CharSequence s : p.getEntryValues()) {
						if (((String) s).equalsIgnoreCase((String)newValue)) {
							break;
						}
						i++;
					}

					String pv = ((ListPreference) preference).getEntries()[i].toString();
					preference.setSummary(pv );
				}
				else if (preference instanceof FeedbackPreference) {
					// The value is a ringtone URI string. A title of "Unknown ringtone" is shown
					// as "Silent".
					Ringtone rt = RingtoneManager.getRingtone(mService, Uri.parse(newValue.toString()));
					String title = rt.getTitle(mService);
					if (title.equalsIgnoreCase("Unknown ringtone")) {
						preference.setSummary("Silent");
					}
					else
						preference.setSummary(title);
				} 
				else if (preference instanceof SeekBarPreference) {
					preference.setSummary(newValue.toString());
					SeekBarPreference sbp = (SeekBarPreference) preference;
					// Moves the seek bar's stored default so reopening it starts at the new value.
					sbp.setDefault(Integer.parseInt(newValue.toString()));
				}
				else if (preference instanceof NumberPickerPreference) {
					preference.setSummary(newValue.toString());
					NumberPickerPreference npp = (NumberPickerPreference) preference;
					npp.saveValue(Integer.parseInt(newValue.toString()));
				}
				else if (preference instanceof android.preference.CheckBoxPreference) {
					// do nothing
				}
				else {
					// Any other preference type shows the raw new value as its summary.
					preference.setSummary(newValue.toString());
				}
			} catch (Scanner.ScannerExceptions e) {
				return false;
			}

			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent i = getIntent();

		mProfileID = i.getIntExtra("profile-id", -1);

		// The adapter is created for this profile id, even when the id is -1.
		dbHelper = new dwScannerDbAdapter(this, mProfileID);

		if (dbHelper != null)
			dbHelper.open();

		String param_title = i.getStringExtra("param-title");

		setTitle(param_title);

		// The preference screen is built once the service is connected
		doBindService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database and the service binding acquired in onCreate. Unbinding happens
		// only if a bind was requested.
		dbHelper.close();
		doUnbindService();
		System.gc();
	}

	@Override
    public void onPause() {
        super.onPause();
        
        if (mService != null )
        {
        	if (DEBUG)
        		Log.d(TAG, "Profile changed");
        	// Runs on every pause, so the service hears about edits whenever the screen leaves the
        	// foreground. It is skipped if the service has not connected yet.
        	mService.onProfileChanged();
        }
    }



	/** Main point of attraction of this class. This is where the whole bunch is created.*/
	private PreferenceScreen createPreferenceHierarchy() {

		// The extras are read again here because this runs later, from onServiceConnected; a
		// missing device index defaults to 0.
		Intent i = getIntent();

		String param_tag = i.getStringExtra("param-tag");
		i.getStringExtra("param-title");

		mProfileID = i.getIntExtra("profile-id", -1);

		current_device_id = i.getIntExtra("current-device-id", 0);

		if (DEBUG)
			Log.d(TAG, "createPreferenceHierarchy - device index = " +  current_device_id);

		// mService is set just before this method is called from onServiceConnected.
		mScanner = mService.getScanner(current_device_id);

		if (mScanner != null) 
			mScanParams = mScanner.getDefaultParameters();
		else
			mScanParams = null;

		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		// Keeps preferences in insertion order, which follows the parameter list order.
		root.setOrderingAsAdded(true);

		// Header of the root
		PreferenceCategory headerCategory = new PreferenceCategory(this);
		headerCategory.setTitle(R.string.scanner_input);
		headerCategory.setOrderingAsAdded(true);
		root.addPreference(headerCategory);

		if (mProfileID == -1)
		{
			if (DEBUG) Log.d(TAG, "Profile ID not found!");
		}
		else {
			try {
				if (param_tag.equals("decoder_param"))
					addDecoderParams(headerCategory);
				else
					addParams(headerCategory, param_tag);
			} catch (Scanner.ScannerExceptions e) {
				// A scanner exception stops adding further entries, but the root and whatever was
				// already added are still returned.
				if (DEBUG)
					e.printStackTrace();
			}

		}

		return root;
	}

	/**
	 * Adds one navigation entry per symbology that has its own parameter list. Clicking an entry
	 * opens a nested screen for that symbology.
	 */
	private void addDecoderParams (PreferenceGroup root) throws Scanner.ScannerExceptions {

		Scanner.Parameters param = mScanParams;

		if (param != null) {

			List<String> p = param.getSupportedParameters("symbologies");

			for (String id : p) {

				List<String> decParams = (List<String>) param.getSupportedParameters(id);

				// Symbologies without sub-parameters get no entry.
				if ((decParams == null) || (decParams.size() == 0))
					continue;

				Preference pref = new Preference(this);

				pref.setKey(id);
				pref.setTitle(param.getParameterName(id));
				// The entry only navigates, so nothing is persisted for it.
				pref.setPersistent(false);
				pref.setSummary("");

				// The child activity receives the same profile and device, with the symbology id
				// as its tag, so it takes the addParams path.
				Intent i = new Intent(this, dwScannerPrefsHelper.class);
				i.putExtra("profile-id", mProfileID);
				i.putExtra("current-device-id", current_device_id);
				i.putExtra("param-tag", id);
				i.putExtra("param-title", param.getParameterName(id));

				pref.setIntent(i);

				root.addPreference(pref);
			}
		}
	}

	/**
	 * Creates one editor per supported parameter under the tag. Parameters whose type has no
	 * matching editor are skipped.
	 */
	private void addParams(PreferenceGroup root, String param_tag) throws Scanner.ScannerExceptions {

		Scanner.Parameters param = mScanParams;

		List<String> p = null;
		if (param != null) {
			p = param.getSupportedParameters(param_tag);
		}

		if (p == null) {
			if (DEBUG) {
				Log.d(TAG, "No params found for tag " + param_tag);
			}
		} else {
			for (String id : p) {
				// Apply the value stored in our database, if any
				String valFromDB = dbHelper.getParamValue(mProfileID, null, current_device_id.toString(), id);

				if (valFromDB != null) {
					try {
						param.setValueAsString(id, valFromDB);
					}
					catch (Exception e) {
						if (DEBUG)
							e.printStackTrace();								
					}
				}

				// The runtime type of this value decides which editor is built.
				Object t = param.getValue(id);

				String paramName = param.getParameterName(id);

				Preference pref = null;

				// Ringtone selection gets its own preference type
				if (id.equalsIgnoreCase("decode_audio_feedback_uri"))
				{
					// The value is a URI string, and a null or empty value gives a null URI.
					try {

						pref = new FeedbackPreference(this);

						Uri uri = null;
						if ((t != null) && (t.toString().length() > 0))  {
							uri = Uri.parse(t.toString());
							((FeedbackPreference) pref).setUri(uri);
						}
						else {
							((FeedbackPreference) pref).setUri(uri);
						}

						((FeedbackPreference) pref).setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);

						Ringtone rt = RingtoneManager.getRingtone(this, uri);
						if (rt != null) {
							String title = rt.getTitle(mService);

							// When the title cannot be resolved but a URI string exists, the file
							// name is used to find a notification ringtone by title. For example,
							// ".../notifications/decode.wav" gives the basename "decode", which is
							// then looked up.
							if (title.equalsIgnoreCase("Unknown ringtone")) {

								if ((t != null) && (t.toString().length() > 0)) {
									Filename fn = new Filename(t.toString(), '/', '.');								
									String bn = fn.basename();

									if (bn.length() > 0) {
										((FeedbackPreference) pref).setUri(getRingtoneUriByTitle(bn));
										pref.setSummary(bn);
									}
									else {
										pref.setSummary(getString(R.string.scan_params_reingtone_unknown));
									}
								}
								else {
									pref.setSummary("Silent");
								}
							}
							else if (title.equalsIgnoreCase("decode-short.wav")) {
								((FeedbackPreference) pref).setUri(getRingtoneUriByTitle("decode-short"));
								pref.setSummary("decode-short");
							}
							else if (title.equalsIgnoreCase("decode.wav")) {
								((FeedbackPreference) pref).setUri(getRingtoneUriByTitle("decode"));
								pref.setSummary("decode");
							}
							else 
								pref.setSummary(title);
							// The ringtone is fetched only to read its title.
							rt.stop();
						}
						else { 
							if (DEBUG)
								Log.d(TAG, "ringtone is null");
						}

					} catch (Exception e) {
						// If an exception occurs after construction, the preference is still added
						// below, possibly without a summary.
						if (DEBUG)
							e.printStackTrace();
					}
				}
				else {
					// instantiate each element
					if (t instanceof Boolean) {
						// We create a Checkbox
						pref = new CheckBoxPreference(this);
						// Set initial value to the stored value of the property
						((CheckBoxPreference) pref).setChecked((Boolean) t);
					} else if (t instanceof Integer) {
						// Without supported values, an integer gets a 0–100 picker. A discrete set
						// gets a list, and any other supported-value type is treated as a range.
						SupportedValue sv = param.getSupportedValues(id);

						if (sv == null) {
							pref = new NumberPickerPreference(this);
							((NumberPickerPreference)pref).setKey(id);
							((NumberPickerPreference)pref).setDialogTitle("Set " + paramName);

							((NumberPickerPreference)pref).setSummary(t.toString());
							((NumberPickerPreference)pref).setRange(0, 100);
							((NumberPickerPreference)pref).setCurrentValue((Integer)t);

						} else {
							if (sv._SVType == SupportedValue.SupportedValueType.DISCRETE) {
								// i ends at the position of the current value in the supported
								// list and selects the friendly name for the summary.
								int i = 0;
								SupportedValueDiscrete svd = (SupportedValueDiscrete) sv;

								pref = new ListPreference(this);

								// Find the index of the current value in the supported list
								for (int j : (ArrayList<Integer>) (ArrayList) svd.getList()) {
									if (((Integer) t).intValue() == j)
										break;
									i++;
								}

								ArrayList<String> entries = (ArrayList<String>) svd.getStringizedList();

								((ListPreference) pref).setEntries((CharSequence[]) svd.getFriendlyNames().toArray(new String[1]));
								((ListPreference) pref).setEntryValues((CharSequence[]) entries.toArray(new String[1]));
								((ListPreference) pref).setDialogTitle("Values");
								((ListPreference) pref).setSummary((String) svd.getFriendlyNames().get(i));
								((ListPreference) pref).setDefaultValue(t.toString());
							} else {
								// Range bounds and step come from the supported values, so the
								// picker only offers legal numbers.
								SupportedValueRange svr = (SupportedValueRange) sv;

								pref = new NumberPickerPreference(this);

								((NumberPickerPreference)pref).setKey(id);
								((NumberPickerPreference)pref).setDialogTitle("Set " + paramName);

								((NumberPickerPreference)pref).setSummary(t.toString());
								((NumberPickerPreference)pref).setRange(svr.getLo(), svr.getHi());
								((NumberPickerPreference)pref).setStep(svr.getStep());
								((NumberPickerPreference)pref).setCurrentValue((Integer)t);
							}
						}
					} else if (t instanceof String) {
						// A string parameter gets an editor only when it has a discrete set of
						// supported values.
						SupportedValue sv = param.getSupportedValues(id);

						if (sv == null) {
							if (DEBUG) Log.d(TAG, id + " String class without SV is not supported yet");

						} else {
							if (sv._SVType == SupportedValue.SupportedValueType.DISCRETE) {
								int i = 0;

								SupportedValueDiscrete svd = (SupportedValueDiscrete) sv;

								pref = new ListPreference(this);

								// Find the index of the current value in the supported list
								for (String j : svd.getStringizedList()) {
									// The match ignores case, like the change listener's lookup.
									if (j.equalsIgnoreCase((String) t))
										break;
									i++;
								}

								ArrayList<String> entries = (ArrayList<String>) svd.getStringizedList();

								((ListPreference) pref).setEntries((CharSequence[]) svd.getFriendlyNames().toArray(new String[1]));
								((ListPreference) pref).setEntryValues((CharSequence[]) entries.toArray(new String[1]));
								((ListPreference) pref).setDialogTitle("Values");
								((ListPreference) pref).setSummary((String) svd.getFriendlyNames().get(i));
								((ListPreference) pref).setDefaultValue(t);							
							}
							else { 
								if (DEBUG) Log.d(TAG, id + " String class without SV is not supported yet");
							}
						}
					} else {
						if (DEBUG)
							Log.d(TAG, id + "This class is not supported yet ");
					}
				}

				// If we have been able to recognize and create the preference object
				if (pref != null) {
					// Add a key, a title, disable persistent to avoid
					// saving to shared prefs and register preference listener
					pref.setKey(id);
					// Every editor is non-persistent, so values live only in the scanner
					// parameters and the database. All changes go through the shared listener.
					pref.setTitle(paramName);
					pref.setPersistent(false);
					pref.setOnPreferenceChangeListener(onPreferenceChangeListener);

					root.addPreference(pref);
				}
			}
		}
	}
	
	/**
	 * Guards doUnbindService so unbindService is called only after a bind request.
	 */
	private boolean mIsBound = false;

    ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            mService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            // This is called when the connection with the service has been
            // established; the binder is a local one, so it is cast
            // directly to obtain the service.
            mService = ((ScanningService.ScanningBinder)service).getService();
            
            // The screen is rebuilt on each connection, which includes a reconnect after a
            // disconnect.
            setPreferenceScreen(createPreferenceHierarchy());
        }
    };

    void doBindService() {
        // Establish a connection with the service using an explicit
        // class name.
        bindService(new Intent(this, ScanningService.class), mConnection, Context.BIND_AUTO_CREATE);
        // Set without checking bindService's result.
        mIsBound = true;
    }

    void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;
        }
    }
    
    /**
     * Scans the notification ringtones in order and returns the URI of the first whose title
     * equals the given title, ignoring case. Returns null when there is no cursor, the list is
     * empty or nothing matches.
     */
    public Uri getRingtoneUriByTitle(String title) {
		Uri uri = null;

		RingtoneManager rtm = new RingtoneManager(this);
		
		rtm.setType(RingtoneManager.TYPE_NOTIFICATION);
		
		Cursor cursr = rtm.getCursor();

		if (cursr != null) {
			int count = cursr.getCount();

			if ((count > 0)  && (cursr.moveToFirst())) {

				while (!cursr.isAfterLast()){
					int pos = cursr.getPosition();
					Ringtone rt = rtm.getRingtone(pos);
					String lTitle = rt.getTitle(getApplicationContext()); 
					// Each ringtone is stopped after its title is read.
					rt.stop();
					if (lTitle.equalsIgnoreCase(title)) {
						uri = rtm.getRingtoneUri(pos);
						if (DEBUG) Log.d(TAG, uri.toString());
						break;
					}

					cursr.moveToNext();
				}
			}
		}
		return uri;
	}
    
    /**
     * Keeps the chosen ringtone URI in memory instead of persisting it, so the picker opens on the
     * current selection. The change listener stores the value.
     */
    public static class FeedbackPreference extends RingtonePreference {
    	Uri mCurrUri = null;

    	public FeedbackPreference(Context context) {
			super(context);
		} 

    	public void setUri(Uri uri) {
    		mCurrUri = uri;
    	}

    	public Uri getUri() {
    		return mCurrUri;
    	}

    	@Override
    	protected void onSaveRingtone(Uri ringtoneUri) {
    		mCurrUri = ringtoneUri;
    	}

    	@Override
    	protected Uri onRestoreRingtone() {
    		return mCurrUri;
    	}
    }
    
    /**
     * Splits a path string using the given separator and extension characters.
     */
    public static class Filename {
        private String fullPath;
        private char pathSeperator,
                     extSeperator;

        public Filename(String str, char sep, char ext) {
            fullPath = str;
            pathSeperator = sep;
            extSeperator = ext;
        }

        /**
         * Returns the text after the last extension separator. With no separator, lastIndexOf
         * gives -1, so the whole string is returned: "a/b.wav" gives "wav", and "a/b" gives "a/b".
         */
        public String extension() {
        	String s;
            int dot = fullPath.lastIndexOf(extSeperator);
            
            try {
            	s = fullPath.substring(dot + 1);
            }
            catch (Exception e) {
            	s = "";
            	if (DEBUG)
                	e.printStackTrace();
            }
            
            return s;
        }
        
        /**
         * Returns the text between the last path separator and the last extension separator:
         * "a/b.wav" has sep=1 and dot=3, giving "b". With no extension separator, dot is -1,
         * substring throws and "" is returned.
         */
        public String basename() {
        	String s;
            int dot = fullPath.lastIndexOf(extSeperator);
            int sep = fullPath.lastIndexOf(pathSeperator);    
            
            try {
            	s = fullPath.substring(sep + 1, dot);
            }
            catch (Exception e) {
            	s = "";
            	if (DEBUG)
                	e.printStackTrace();
            }
            
            return s;
        }

        /**
         * Returns everything before the last path separator: "a/b.wav" gives "a". With no
         * separator, substring(0, -1) throws and "" is returned.
         */
        public String path() {
        	String s;
            int sep = fullPath.lastIndexOf(pathSeperator);
            try {
            	s = fullPath.substring(0, sep);
            }
            catch (Exception e) {
            	s = "";
            	if (DEBUG)
                	e.printStackTrace();
            }
            
            return s;
        }
    }
}
