package com.zalvidor.emdk.datawedge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvidor.emdk.datawedge.picker.ColorPickerPreference;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** The user's part in the screens' dialogs and menus. */
final class Ui {
	private Ui() {
	}

	/** Types text into the latest dialog's text field, if it has one, and presses its positive button. */
	static AlertDialog answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(dialog).getView();
		if (text != null) {
			((EditText) view).setText(text);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		return dialog;
	}

	/** A context menu item chosen on the list row at position (database id). */
	static RoboMenuItem contextItem(int itemId, final View row, final int position, final long id) {
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, position, id);
			}
		};
	}

	/** Opens the preference's dialog, types the text into its field and presses OK. */
	static void enter(PreferenceActivity screen, Preference pref, String text) {
		pref.performClick(screen.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) ((DialogPreference) pref).getDialog();
		EditText field = pref instanceof EditTextPreference ? ((EditTextPreference) pref).getEditText()
				: (EditText) dialog.findViewById(pref instanceof ColorPickerPreference ? R.id.hex_val : R.id.timepicker_input);
		field.setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** Drags the list's row from onto the row to with a finger. */
	static void drag(ListView list, int from, int to) {
		View a = list.getChildAt(from - list.getFirstVisiblePosition());
		View b = list.getChildAt(to - list.getFirstVisiblePosition());
		float x = a.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, a.getTop() + a.getHeight() / 2f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, b.getTop() + b.getHeight() / 2f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, b.getTop() + b.getHeight() / 2f, 0));
		shadowOf(getMainLooper()).idle();
	}
}
