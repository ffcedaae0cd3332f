package com.zalvidor.emdk.datawedge.picker;

import android.content.Context;
import android.preference.DialogPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvidor.emdk.datawedge.R;

/**
 * A preference whose dialog picks a whole number in a range, by typing it or by the increment
 * and decrement buttons. A blank value, one out of the range, or one off the step is refused.
 */
public class NumberPickerPreference extends DialogPreference {
	private int mStart = 0;
	private int mEnd = Integer.MAX_VALUE;
	private int mStep = 1;
	private int mCurrent = 0;
	private EditText mInput;

	public NumberPickerPreference(Context context) {
		super(context, null);
		setDialogLayoutResource(R.layout.number_picker_pref);
		setDialogTitle(R.string.dialog_set_number);
	}

	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
	}

	public void setStep(int step) {
		mStep = step;
	}

	/** Sets the value the dialog opens with. */
	public void setCurrentValue(int value) {
		mCurrent = value;
	}

	/** Keeps the chosen value, and stores it under the key when the preference persists. */
	public void saveValue(int value) {
		mCurrent = value;
		persistInt(value);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mInput = (EditText) view.findViewById(R.id.timepicker_input);
		mInput.setText(String.valueOf(mCurrent));
		View.OnClickListener stepper = new View.OnClickListener() {
			public void onClick(View v) {
				long value;
				try {
					value = Long.parseLong(mInput.getText().toString().trim());
				} catch (NumberFormatException e) {
					value = mStart;
				}
				value += (v.getId() == R.id.increment) ? mStep : -mStep;
				mInput.setText(String.valueOf(Math.max(mStart, Math.min(mEnd, value))));
			}
		};
		view.findViewById(R.id.increment).setOnClickListener(stepper);
		view.findViewById(R.id.decrement).setOnClickListener(stepper);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult) {
			return;
		}
		String text = mInput.getText().toString().trim();
		long value = Long.MIN_VALUE;
		try {
			value = Long.parseLong(text);
		} catch (NumberFormatException e) {
		}
		int msg = 0;
		if (text.length() == 0) {
			msg = R.string.numberpicker_empty_value;
		} else if (value < mStart || value > mEnd) {
			msg = R.string.numberpicker_invalid_minimum_value;
		} else if ((value - mStart) % mStep != 0) {
			msg = R.string.numberpicker_invalid_increment;
		}
		if (msg != 0) {
			Toast.makeText(getContext(), getContext().getString(msg, mStart, mEnd, mStep), Toast.LENGTH_LONG).show();
		} else if (callChangeListener((int) value)) {
			mCurrent = (int) value;
		}
	}
}
