package com.zalvidor.emdk.datawedge.picker;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zalvidor.emdk.datawedge.R;

/**
 * A preference whose dialog picks a colour as #AARRGGBB text (#RRGGBB, fully opaque, while the
 * alpha slider is off), showing the old colour beside the new one. The change listener gets the
 * colour as an Integer.
 */
public class ColorPickerPreference extends DialogPreference {
	private int mValue = Color.BLACK;
	private boolean mAlphaSliderEnabled = false;
	private EditText mHexVal;

	public ColorPickerPreference(Context context) {
		super(context, null);
		setDialogLayoutResource(R.layout.dialog_color_picker);
		setDialogTitle(R.string.dialog_color_picker);
	}

	public void setAlphaSliderEnabled(boolean enable) {
		mAlphaSliderEnabled = enable;
	}

	/** The colour as #AARRGGBB, for example 0xFF00FF00 gives "#FF00FF00". */
	public static String convertToARGB(int color) {
		return String.format("#%08X", color);
	}

	/** The colour of #RRGGBB or (alpha slider on) #AARRGGBB text, else null. */
	private Integer convertToColorInt(String text) {
		if (!text.startsWith("#") || !(text.length() == 7 || (mAlphaSliderEnabled && text.length() == 9))) {
			return null;
		}
		try {
			return Color.parseColor(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		mValue = restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		view.findViewById(R.id.old_color_panel).setBackgroundColor(mValue);
		final View newPanel = view.findViewById(R.id.new_color_panel);
		newPanel.setBackgroundColor(mValue);
		mHexVal = (EditText) view.findViewById(R.id.hex_val);
		mHexVal.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Integer color = convertToColorInt(s.toString());
				if (color != null) {
					newPanel.setBackgroundColor(color);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		String argb = convertToARGB(mValue);
		mHexVal.setText(mAlphaSliderEnabled ? argb : "#" + argb.substring(3));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		Integer color = convertToColorInt(mHexVal.getText().toString().trim());
		if (positiveResult && color != null && callChangeListener(color)) {
			mValue = color;
			persistInt(color);
		}
	}
}
