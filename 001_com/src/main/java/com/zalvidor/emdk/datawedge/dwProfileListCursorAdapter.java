/*
 * Adapts a cursor of profile rows to list items, showing each profile's name coloured by its
 * state. It reads the name, enabled and editable columns by name, so the cursor must have those
 * columns, and it inflates the stored layout itself. It writes the text into the
 * android.R.id.text1 view.
 */
package com.zalvidor.emdk.datawedge;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class dwProfileListCursorAdapter extends SimpleCursorAdapter {

	public static final String KEY_PROFILE_NAME = "name";
	public static final String KEY_PROFILE_ENABLED = "enabled";
	public static final String KEY_PROFILE_DELETABLE = "deletable";
	public static final String KEY_PROFILE_EDITABLE = "editable";
	public static final String KEY_PROFILE_DW_ENABLED = "dw_enabled";

	private Context context;
	/**
	 * Kept so newView can inflate the same row layout that was passed to the superclass.
	 */
	private int layout;

	public dwProfileListCursorAdapter(Context context, int layout, Cursor c, String from[], int to[]) {
		super(context, layout, c, from, to);
		this.context = context;
		this.layout = layout;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);

		int nameColumnIndex 	= cursor.getColumnIndex(KEY_PROFILE_NAME);
		int enabledColumnIndex 	= cursor.getColumnIndex(KEY_PROFILE_ENABLED);
		int editColumnIndex 	= cursor.getColumnIndex(KEY_PROFILE_EDITABLE);

		String name 		= cursor.getString(nameColumnIndex);
		// Any positive integer counts as true; zero or a negative value means false.
		Boolean enabled 	= (cursor.getInt(enabledColumnIndex) > 0) ? true : false;
		Boolean editable 	= (cursor.getInt(editColumnIndex) > 0) ? true : false;

		// attachToRoot is false because the list attaches the returned row itself; parent only
		// supplies layout parameters.
		View v = inflater.inflate(layout, parent, false);

		TextView name_text = (TextView) v.findViewById(android.R.id.text1);
		// A layout without a text1 view gets a blank row instead of an error.
		if (name_text != null) {

			name_text.setText(name);

			// Disabled takes precedence over read-only: enabled 0 with editable 0 gives GRAY,
			// enabled 1 with editable 0 gives DKGRAY, and both 1 gives WHITE.
			if (enabled == false)
				name_text.setTextColor(Color.GRAY);
			else if (editable == false)
				name_text.setTextColor(Color.DKGRAY);
			else 
				name_text.setTextColor(Color.WHITE);
		}

		return v;
	}

	/**
	 * CursorAdapter calls this after newView for new rows and alone for recycled rows, so a row's
	 * final text and colour are set here.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int nameColumnIndex 	= cursor.getColumnIndex(KEY_PROFILE_NAME);
		int enabledColumnIndex 	= cursor.getColumnIndex(KEY_PROFILE_ENABLED);
		int editColumnIndex 	= cursor.getColumnIndex(KEY_PROFILE_EDITABLE);

		String name 		= cursor.getString(nameColumnIndex);


		Boolean enabled 	= (cursor.getInt(enabledColumnIndex) > 0) ? true : false;
		Boolean editable 	= (cursor.getInt(editColumnIndex) > 0) ? true : false;

		TextView name_text = (TextView) view.findViewById(android.R.id.text1);

		if (name_text != null) {

			name_text.setText(name);

			if (enabled == false)
				name_text.setTextColor(Color.GRAY);
			else if (editable == false)
				name_text.setTextColor(Color.DKGRAY);
			else 
				name_text.setTextColor(Color.WHITE);
		}
	}
}
