/*
 * Provides a settings entry that, when tapped, opens a dialog for choosing a minimum height and
 * width, either from four radio options or as typed numbers. The dialog is built once by
 * prepareDialog and then reused; showDialog and hideDialog flip reloadValues, so each new opening
 * refills the controls from the stored values set through the setters. Option index 3 unlocks the
 * two edit fields, while the other options fill them from dwSSBPrefs.getMinSizeValuesByOption. Two
 * text watchers share validity flags, so each field's check can report the other field's error and
 * enable or disable Save. Save calls the external listener and then hides the dialog.
 */
package com.zalvidor.emdk.datawedge.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.plugins.dwSSBPrefs;

/**
 * The setters for the names list, stored values, ranges and maximized height are meant to run
 * before onClick, because prepareDialog and the text watchers read those fields directly.
 */
public class CustomMinsizeDialog extends Preference{
	/**
	 * Only at this index are the height and width fields enabled for typing; the radio listener
	 * checks the same index as the literal 3.
	 */
	public final static  int CUSTOM_OPTION_INDEX = 3;
	private final static String TAG = CustomMinsizeDialog.class.getSimpleName();
	/**
	 * Static, so it turns the debug logging in the click handlers on or off for every instance at
	 * once.
	 */
	public static boolean DEBUG = false;

	 Context mContext;
	
	
	/** NOTE:
	 *  This dialog is a single item selector dialog, letting the user pick one option
	 *  among different options via a radio list.<br>
	 *  It can not have multiple items selected.
	 */
	/**
	 * The index of selected list item.
	 */
	private int selectedIndex;
	/**
	 * name of the radio button option selected
	 */
	private String selectedName="";
	/** When true, prepareDialog reloads the stored values into the dialog controls. <br>
	 *  Set to false once the dialog is shown and back to true when it is hidden.
	 */
	private boolean reloadValues= true; 
	/** List of options to be shown in the dialog for user selection */
	private String [] namesList = null; 
	private String dialogTitle = null;
	/**
	 * The stored height and width, used to fill the fields when the chosen option has no preset
	 * size.
	 */
	private int minHeightdbVal,minWidthdbVal;
	/**
	 * Inclusive bounds: a typed value v passes only when min <= v <= max, for example 100 <= 150
	 * <= 500.
	 */
	private int minHeightMaxVal, minHeightMinVal,minWidthMinVal, minWidthMaxVal;
	/**
	 * Upper limit for the minimum height; a typed height above it blocks Save even when it is
	 * inside its own range.
	 */
	private int maximizedHeight;
	/**
	 * The stored option index, copied into selectedIndex each time the dialog reloads.
	 */
	private int selectedIndexdbVal;
	private String title=null;

	/** The actual dialog instance which will be created by the prepareDialog   */
	private Dialog dialog=null;
	private TextView infoView= null;
	private LinearLayout containerRdBtn0=null, containerRdBtn1=null, containerRdBtn2=null, containerRdBtn3=null;
	private OnClickListener radioGroupListener=null;
	private RadioButton rdBtn0=null, rdBtn1=null, rdBtn2=null, rdBtn3=null;

	
	private EditText minHeightEdit=null;
	/**
	 * Holds the latest height, typed or loaded; the width watcher compares against it, so it must
	 * stay current.
	 */
	private int minHeight,intMinHeightEdit=0;
	private EditText minWidthEdit=null;
	private int minWidth,intMinWidthEdit=0;
	private Button cancelButton=null;
	private Button saveButton=null;
	
	/**
	 * These flags are shared by both text watchers, so an error found in one field still blocks
	 * Save while the other field is being edited.
	 */
	private boolean isMinHeightValid=true;
	private boolean isMinWidthValid=true;
	private boolean isMinHeightNWidthMatch=true; 
	private boolean isMinHeightAndMaxHeightMatch=true;
	private boolean isMinWidthNHeightMatch=true;
	private String usrMsgMHOutOfRange=null, usrMsgMWOutOfRange=null, usrMsgWnHDoNotMatch=null;


	/**
	 * Notified when Save is pressed, so the caller can read getMinHeight, getMinWidth and
	 * getSelectedIndex.
	 */
	private DialogInterface.OnClickListener externalOnClickListener=null;
	
	final static String SELECTED_INDEX = "selectedIndex";
	final static String SELECTED_NAME = "selectedName";

	/**
	 * Key under which onSaveInstanceState stores reloadValues.
	 */
	final static String IS_SHOWING = "isShowing";

	/** This variable holds the savedInstance bundle  */
	public static Bundle savedVariables = null;
	
//----------------------------------------------------------------------------
//--------------Constructor for the CustomMinsizeDialog class-----------------
//----------------------------------------------------------------------------	
	
	/** constructor for the CustomMinsizeDialog class	 */
	public CustomMinsizeDialog(Context context) {
		super(context);
		mContext = context;
		// The messages are read once here and reused by both watchers; only the
		// height-versus-maximized message is looked up each time it is shown.
		usrMsgMHOutOfRange=	mContext.getResources().getString(R.string.ssb_minh_out_of_range);
		usrMsgMWOutOfRange=	mContext.getResources().getString(R.string.ssb_minw_out_of_range);
		usrMsgWnHDoNotMatch= mContext.getResources().getString(R.string.ssb_minwnh_do_not_match);
		
	}
	
	/**
	 * Prepares the dialog for displaying with all configurations
	 *  	
	 * @return	always 0
	 * @see		dwSSBPrefs
	 */
	public int prepareDialog() {
		int retVal = 0;
		boolean isNewDialog = false;
		
		// After the first call the existing dialog and views are reused, and only the reload
		// section below runs again.
		if(dialog == null) {
			// --------------------------------------------------------
			// Create and initialize dialog
			// --------------------------------------------------------
			dialog = new Dialog(mContext);
			isNewDialog = true;
			
			dialog.setContentView(R.layout.custom_dialog);
			dialog.setTitle(dialogTitle);
			
			if(minHeightEdit == null ) {
				minHeightEdit = (EditText)dialog.findViewById(R.id.txtEditMinHeight);
			}
			if(minWidthEdit == null ) {
				minWidthEdit = (EditText)dialog.findViewById(R.id.txtEditMinWidth);
			}
			if(infoView == null ) {
				infoView = (TextView)dialog.findViewById(R.id.txtViewUserMsg);				
			}			
			
			// A single listener instance serves all eight radio views and their containers, and it
			// works out the option from which view was clicked.
			if(radioGroupListener == null) {
				radioGroupListener = new RadioGroupOnClickListener();				
			}
			
			// start wiring up the radio buttons	
			// wire up the click listener for the container	
			if(containerRdBtn0 == null) {
				containerRdBtn0 = (LinearLayout)dialog.findViewById(R.id.containerRdBtn0);
				containerRdBtn0.setOnClickListener(radioGroupListener);				
			}
			if(containerRdBtn1 == null) {
				containerRdBtn1 = (LinearLayout)dialog.findViewById(R.id.containerRdBtn1);
				containerRdBtn1.setOnClickListener(radioGroupListener);				
			}
			if(containerRdBtn2 == null) {
				containerRdBtn2 = (LinearLayout)dialog.findViewById(R.id.containerRdBtn2);
				containerRdBtn2.setOnClickListener(radioGroupListener);				
			}
			if(containerRdBtn3 == null) {
				containerRdBtn3 = (LinearLayout)dialog.findViewById(R.id.containerRdBtn3);
				containerRdBtn3.setOnClickListener(radioGroupListener);				
			}

			// wire up the click listener for the radio button
			if(rdBtn0 == null) {
				rdBtn0 = (RadioButton)dialog.findViewById(R.id.rdBtn0);
				rdBtn0.setOnClickListener(radioGroupListener);
			}
			if(rdBtn1 == null) {
				rdBtn1 = (RadioButton)dialog.findViewById(R.id.rdBtn1);
				rdBtn1.setOnClickListener(radioGroupListener);
			}
			if(rdBtn2 == null) {
				rdBtn2 = (RadioButton)dialog.findViewById(R.id.rdBtn2);
				rdBtn2.setOnClickListener(radioGroupListener);
			}
			if(rdBtn3 == null) {
				rdBtn3 = (RadioButton)dialog.findViewById(R.id.rdBtn3);
				rdBtn3.setOnClickListener(radioGroupListener);
			}

			if(cancelButton == null) {
				cancelButton = (Button)dialog.findViewById(R.id.btnCancel);
				cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(DEBUG) android.util.Log.d(TAG, "onClick(..)");
						// Cancel does not call the external listener, and hideDialog sets
						// reloadValues, so any edits are dropped on the next opening.
						hideDialog();					
					}			
				});
			}
			
			if(saveButton == null) {
				saveButton = (Button)dialog.findViewById(R.id.btnSave);
				saveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(DEBUG) android.util.Log.d(TAG, "onClick(.)");
						// The listener runs before the dialog is dismissed, while the fields still
						// hold the values to read; the "which" argument is always 0.
						if(externalOnClickListener != null) {
							externalOnClickListener.onClick(dialog, 0);							
						}
						hideDialog();					
					}			
				});
			}		

			if(minHeightEdit == null ) {
				minHeightEdit = (EditText)dialog.findViewById(R.id.txtEditMinHeight);
				minHeightEdit.setTextAppearance(mContext, android.R.style.TextAppearance_Medium );
				minHeightEdit.setText(String.valueOf(minHeightdbVal));
				this.minHeight = minHeightdbVal;
				intMinHeightEdit=minHeightdbVal;
				minHeightEdit.setActivated(true);
			}
			// Tapping the height field marks it active and brings up the soft keyboard through
			// showKeyboard.
			minHeightEdit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					minHeightEdit.setActivated(true);
					showKeyboard(v, true);
				}
			});
			// wire up the edit text for minimum Width
			if(minWidthEdit == null ) {
				minWidthEdit = (EditText)dialog.findViewById(R.id.txtEditMinWidth);
				minWidthEdit.setTextAppearance(mContext, android.R.style.TextAppearance_Medium );
				minWidthEdit.setText(String.valueOf(minWidthdbVal));
				this.minWidth = minWidthdbVal;
				intMinWidthEdit=minWidthdbVal;
			}
			// Back press or another cancel goes through hideDialog, so reloadValues is reset just
			// as it is with the Cancel button.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					hideDialog();					
				}
			});
		}
		
		// on opening the dialog, set all parameters from the stored values
		if(reloadValues)
		{
			// The stored values are written first, then replaced by the option's preset size if
			// one exists.
			minHeightEdit.setText(String.valueOf(minHeightdbVal));
			minWidthEdit.setText(String.valueOf(minWidthdbVal));
			selectedIndex = selectedIndexdbVal;			
			((RadioGroupOnClickListener)radioGroupListener).selectRadioButton(selectedIndexdbVal);
			// size[0] is the height and size[1] the width; each field's value is assigned before
			// the other field's text is set, so a watcher that fires compares against the new
			// partner value.
			int[] size = dwSSBPrefs.getMinSizeValuesByOption(selectedIndex);
			if(size!=null)
			{
				this.minWidth = size[1];
				minHeightEdit.setText(String.valueOf(size[0]));
				this.minHeight = size[0];
				minWidthEdit.setText(String.valueOf(size[1]));				
			}else {
				this.minWidth = minWidthdbVal;
				minHeightEdit.setText(String.valueOf(minHeightdbVal));
				this.minHeight = minHeightdbVal;
				minWidthEdit.setText(String.valueOf(minWidthdbVal));				
			}
			// Only the custom option lets the user type; the preset options show their values
			// read-only.
			if(selectedIndex == CUSTOM_OPTION_INDEX) {
				minWidthEdit.setEnabled(true);
				minHeightEdit.setEnabled(true);
			} else {
				minWidthEdit.setEnabled(false);
				minHeightEdit.setEnabled(false);
			}
		} 
		
		// Adding the text changed listener for the text box
		if(isNewDialog) minHeightEdit.addTextChangedListener(new TextWatcher() {    		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {			
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {				
			}		
			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers are added only when the dialog is first created, after the first
				// reload, so that first fill is not validated; on later openings the reload
				// setText calls do trigger them.
				String text = s.toString();
				// Clearing the field skips validation altogether, so the message and Save state
				// remain as they were.
				if(text != null && !text.isEmpty()) {
					int minHeightNew=-1;
					try {
						minHeightNew = Integer.parseInt(text);						
					} catch (Throwable e) {
						// Text that does not parse falls back to the last height, so the checks
						// below run on the previous value.
						minHeightNew = minHeight;
					}
					intMinHeightEdit = minHeightNew;
					int Mw = minWidth;
					int MhMin = minHeightMinVal;
					int MhMax = minHeightMaxVal;
					isMinHeightValid = true;
					isMinHeightNWidthMatch = true;
					isMinHeightAndMaxHeightMatch=true;
					// Example with range 100..500 and width 100: typing 150 passes the range, but
					// 150 < 200 fails the twice-width rule.
					if(minHeightNew>= MhMin && minHeightNew<= MhMax ) {
						// min height must be at least twice the min width
						if( minHeightNew < Mw*2 ) {
							setUserMessage(usrMsgWnHDoNotMatch);
							isMinHeightNWidthMatch = false;
							setSaveButtonState(false);
						} else {
							// Example: maximizedHeight 180 and typed 250 with width 100: 250 >=
							// 200 passes the width rule, but 180 < 250 shows the maximized-height
							// message.
							if(maximizedHeight < minHeightNew) {
								String usrMsgMHnmHDoNotMatch = mContext.getResources().getString(R.string.ssb_mhnMh_do_not_match);
								setUserMessage(usrMsgMHnmHDoNotMatch);
								isMinHeightAndMaxHeightMatch = false;
								setSaveButtonState(false);
							} else if(! isMinWidthValid) {
								setUserMessage(usrMsgMWOutOfRange);
								setSaveButtonState(false);
							} else if(! isMinHeightNWidthMatch) {
								setUserMessage(usrMsgWnHDoNotMatch);
								setSaveButtonState(false);
							} else {
								setUserMessage("");
								setSaveButtonState(true);
							}
						}  
					} else {
						setUserMessage(usrMsgMHOutOfRange);						
						isMinHeightValid = false;
						setSaveButtonState(false);
					}
					// The value is stored even when invalid, so the width watcher checks against
					// what is on screen.
					minHeight = minHeightNew;
				}
			}
		});
		
		
			// wiring up the listner for the edit text to gain focus upon touching it
		minWidthEdit.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				minWidthEdit.setActivated(true);
				showKeyboard(v,true);
			}
		});
		// wire up the edit text minimum Width change listener
		if(isNewDialog) minWidthEdit.addTextChangedListener(new TextWatcher() {    		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {			
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {				
			}		
			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the height watcher: parse failures fall back to the last width, and an
				// empty field skips the check.
				String text = s.toString();
				if(text != null && !text.isEmpty()) {
					int minwidthNew=-1;
					try {
						minwidthNew = Integer.parseInt(text);						
					} catch (Throwable e) {
						minwidthNew=minWidth;
					}
					intMinWidthEdit = minwidthNew;
					int MH = minHeight;
					int Mwmin = minWidthMinVal;
					int Mwmax = minWidthMaxVal;
					isMinWidthValid = true;
					isMinWidthNHeightMatch=true;
					if(minwidthNew>= Mwmin && minwidthNew<= Mwmax ) {
						// min height must be at least twice the min width
						if(MH < minwidthNew*2) {
							// Example: height 300 and width 160 give 320 > 300, so Save is
							// disabled until the width is 150 or less.
							setUserMessage(usrMsgWnHDoNotMatch);
							isMinWidthNHeightMatch=false;
							setSaveButtonState(false);
						} else {
							// The width is acceptable, so any remaining height error found by the
							// other watcher decides the message and the Save state.
							if(! isMinHeightValid) {
								setUserMessage(usrMsgMHOutOfRange);
								setSaveButtonState(false);
							} else if(! isMinWidthNHeightMatch) {
								setUserMessage(usrMsgWnHDoNotMatch);
								setSaveButtonState(false);
							} else if(! isMinHeightAndMaxHeightMatch) {
								String usrMsgMHnmHDoNotMatch = mContext.getResources().getString(R.string.ssb_mhnMh_do_not_match);
								setUserMessage(usrMsgMHnmHDoNotMatch);								
								setSaveButtonState(false);
							} else {
								setUserMessage("");								
								setSaveButtonState(true);								
							}
						}						
					} else {
						setUserMessage(usrMsgMWOutOfRange);						
						isMinWidthValid = false;
						setSaveButtonState(false);
					}					
					// Stored even when out of range, because the height watcher reads minWidth for
					// its twice-width comparison.
					minWidth = minwidthNew;					
				}
			}
		});

		// namesList must be set and must have an entry at selectedIndex, or this lookup throws.
		selectedName = namesList[selectedIndex];    	
		// The keyboard's action key shows Done rather than moving to the next field.
		minWidthEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		minHeightEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		return retVal;
		
	}
	/**
	 * shows the dialog 
	 */
	void showDialog() {		
		if(dialog!=null)
			dialog.show();
		// Cleared even when no dialog exists, so a later prepareDialog keeps the controls as they
		// are until hideDialog runs.
		reloadValues = false;
		
	}
	
	@Override 
	protected void  onRestoreInstanceState(Parcelable state) {
		Log.d(TAG,"onRestoreInstanceState(.)");
		// The bundle is static, so the values come from the last save made by any instance, not
		// from the state parcel.
		if(savedVariables != null) {
			selectedName = savedVariables.getString(SELECTED_NAME);
			selectedIndex=savedVariables.getInt(SELECTED_INDEX);
		}

		super.onRestoreInstanceState(state);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Log.d(TAG,"onSaveInstanceState()");
		// Save the dialog state into the saved instance state Bundle
        savedVariables = new Bundle();
        // Only the name, index and reload flag are kept; the typed height and width are not saved
        // here.
        savedVariables.putString(SELECTED_NAME, selectedName);
        savedVariables.putInt(SELECTED_INDEX, selectedIndex);
        savedVariables.putBoolean(IS_SHOWING, reloadValues);
        return super.onSaveInstanceState();
	}
	@Deprecated
	void breakDialog() {
		// DO not use this function
		dialog=null;
		minHeightEdit=null;
		minWidthEdit=null;
		infoView=null;
	}
	
	/**
	 * Hides the dialog without destroying it; values are reloaded on next show
	 */void hideDialog() {
		// hiding the keyboard if present
		showKeyboard(minHeightEdit, false);
		// With the flag false, showKeyboard only changes the window's input mode and never touches
		// the view, so fields that are still null are passed without harm.
		showKeyboard(minWidthEdit, false);
		// hiding the dialog
		if(dialog !=null){ 						 
			dialog.dismiss();
		}
		/* Dialog is treated as closed, so values are reloaded on next show
		 */ 
		reloadValues = true;
	}
	
	public void setNamesList(String [] namesList) {
		// A null argument is ignored and the previous list is kept.
		if(namesList !=null)
			this.namesList = namesList;
	}	
	
	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}
	
	public int getSelectedIndex() {		
		return selectedIndex;
	}
	
	/**
	 * Returns only a title given through setTitle(String), not one that the preference framework
	 * set by another route.
	 */
	@Override
	public String getTitle()
	{
		return this.title;
	}
	
	public void setTitle(String title) {
		super.setTitle(title);
		this.title = title;
	}
	
	public String getSelectedName(){
		return selectedName;
	}
	
	/**
	 * Each tap builds the dialog if needed, reloads it if it was hidden, and then shows it.
	 */
	@Override
	protected void  onClick() {
		super.onClick();
		prepareDialog();
		showDialog();
	}
	
	private void showKeyboard(View v, boolean flag) {
		// Focus is requested from touch so the keyboard attaches to the tapped field.
		if(flag ) {
			v.requestFocusFromTouch();			
			if(dialog != null) {
				// Clearing these window flags lets the dialog take focus and connect to the input
				// method; without it the keyboard may not appear.
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);				
			}
		} else {
			if(dialog != null) {
		        // Forces the keyboard hidden before the dialog is dismissed.
		        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);				
			}			
		}
	}
	
	public void setOnClickListner(DialogInterface.OnClickListener onClickListener) {
		externalOnClickListener=onClickListener;
	}
	
	public int getMinHeight() {
		// Reads the field text; if the field is null or the text does not parse, the caught
		// Throwable leaves the last minHeight to be returned.
		try {
			String s = minHeightEdit.getText().toString();			
			minHeight = Integer.parseInt(s);
		} catch(Throwable t) {
			t.printStackTrace();			
		}
		return minHeight;
	}
	
	public int getMinWidth() {
		// Works the same way as getMinHeight, falling back to the last width tracked by the
		// watcher or option listener.
		try {
			String s = minWidthEdit.getText().toString();			
			minWidth = Integer.parseInt(s);
		} catch(Throwable t) {
			t.printStackTrace();			
		}
		return minWidth;
	}
	
	public  void setMinHeightdbVal(int in) {
		minHeightdbVal = in;		
	}
	
	public  void setMinWidthdbVal(int in) {
		minWidthdbVal = in;		
	}
	
	public void setMinHeightMaxVal(int minHeightMaxVal) {
		this.minHeightMaxVal = minHeightMaxVal;
	}
	public void setMinHeightMinVal(int minHeightMinVal) {
		this.minHeightMinVal = minHeightMinVal;
	}
	public void setMinWidthMaxVal(int minWidthMaxVal) {
		this.minWidthMaxVal = minWidthMaxVal;
	}
	public void setMinWidthMinVal(int minWidthMinVal) {
		this.minWidthMinVal = minWidthMinVal;
	}
	public void setSelectedIndexdbVal(int selectedIndexdbVal) {
		this.selectedIndexdbVal = selectedIndexdbVal;
	}
	
	/**
	 * Guarded because the watchers and setters can run before the message view is looked up.
	 */
	private void setUserMessage(String msg) {
		if(infoView!=null) {
			infoView.setText(msg);			
		}
	}

	/**
	 * Null-safe for the same reason, since the Save button exists only after prepareDialog.
	 */
	private void setSaveButtonState(boolean enable) {
		if(saveButton!=null) {
			saveButton.setEnabled(enable);
		}		
	}
	
	public void setMaximizedHeight(int maximizedHeight) {
		this.maximizedHeight = maximizedHeight;
	}

//----------------------------------------------------------------------------
//--------------Custom On Click Listener for Radio Button Class---------------
//----------------------------------------------------------------------------	

	/** A custom on click listener for the radio buttons and their containers.
	 *  It keeps exactly one radio button checked and updates the
	 *  selection and the min size edit fields accordingly.
	 */	
	class RadioGroupOnClickListener implements OnClickListener{
		/** the tag to be used during debugging */
		private final String TAG = RadioGroupOnClickListener.class.getSimpleName();
		
		@Override
		public void onClick(View v) {			
			if(DEBUG) android.util.Log.d(TAG, "onClick(.)");
			// Maps the clicked view, whether the container or the button itself, to an option
			// index from 0 to 3.
			int dummyIndex = -1;
			if(v!=null) {
				if (v == containerRdBtn0 || v == rdBtn0) {
					dummyIndex = 0;	
				} else if(v == containerRdBtn1 || v == rdBtn1) {
					dummyIndex = 1;				
				} else if(v == containerRdBtn2 || v == rdBtn2) {
					dummyIndex = 2;				
				} else if(v == containerRdBtn3 || v == rdBtn3) {
					dummyIndex = 3;				
				}
				selectRadioButton(dummyIndex);		
				// selectedIndex and selectedName are updated on every click, even for an option
				// that is already selected.
				selectedIndex = dummyIndex;
				selectedName = namesList[selectedIndex];				
				// The custom option enables both fields and requests focus so typing can start at
				// once; the other options lock them.
				if(selectedIndex == 3) {
					minHeightEdit.setEnabled(true);
					minHeightEdit.setFocusable(true);
					minHeightEdit.requestFocusFromTouch();
					minHeightEdit.requestFocus();
					minWidthEdit.setEnabled(true);
					minWidthEdit.setFocusable(true);
					minWidthEdit.requestFocusFromTouch();
				} else {
					minHeightEdit.setEnabled(false);
					minWidthEdit.setEnabled(false);
				}
				// Uses the same order as the reload in prepareDialog: each partner value is set
				// before the field text changes, so the watchers check the new pair.
				int[] size = dwSSBPrefs.getMinSizeValuesByOption(dummyIndex);
				if(size!=null)
				{
					minWidth = size[1];
					minHeightEdit.setText(String.valueOf(size[0]));
					minHeight = size[0];
					minWidthEdit.setText(String.valueOf(size[1]));					
				}else {
					minWidth = minWidthdbVal;
					minHeightEdit.setText(String.valueOf(minHeightdbVal));
					minHeight = minHeightdbVal;
					minWidthEdit.setText(String.valueOf(minWidthdbVal));					
				}
			}								
		}
		/**
		 * Checks only button i and unchecks the rest, so at most one stays checked; an index
		 * outside 0 to 3 unchecks all four.
		 */
		void selectRadioButton(int i) {
			if(rdBtn0!=null) {
				if(i==0) rdBtn0.setChecked(true); 
				else rdBtn0.setChecked(false);
			}
			if(rdBtn1!=null) {
				if(i==1) rdBtn1.setChecked(true);
				else rdBtn1.setChecked(false);
			}
			if(rdBtn2!=null) {
				if(i==2) rdBtn2.setChecked(true);
				else rdBtn2.setChecked(false);
			}
			if(rdBtn3!=null) {
				if(i==3) rdBtn3.setChecked(true);
				else rdBtn3.setChecked(false);
			}			
		}
		
	}
}
