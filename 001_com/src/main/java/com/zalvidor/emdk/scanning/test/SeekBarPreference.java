package com.zalvidor.emdk.scanning.test;

import android.content.Context;
import android.preference.Preference;

/**
 * A scanner parameter preference set by a seek bar; setDefault stores the value last applied.
 */
public class SeekBarPreference extends Preference {
	public SeekBarPreference(Context context) {
		super(context);
	}

	public void setDefault(int value) {
		persistInt(value);
	}
}
