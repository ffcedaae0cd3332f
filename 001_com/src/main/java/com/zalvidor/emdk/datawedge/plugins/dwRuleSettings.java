/*
 * A settings screen for one rule, which reads the rule id and name from the launching intent's
 * extras. Its preference list holds a checkbox that writes the rule's enabled flag through the
 * rules adapter, a row that opens the criteria editor, and a header over the list of the rule's
 * actions. The options menu adds an action chosen from a string array, tapping an action opens its
 * settings, and a context menu deletes one. After each add or delete the adapter reloads with
 * refreshContents and then calls notifyDataSetChanged so the list redraws.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.plugins.dwActionsDbAdapter.actionRow;

public class dwRuleSettings extends PreferenceActivity implements
		OnItemClickListener, OnCreateContextMenuListener,
		OnMenuItemClickListener {

	/**
	 * Type chosen in the new-action dialog. It is set to the first array entry when the dialog
	 * opens, then replaced by the tapped item.
	 */
	private String SelectedActionType = "";

	/**
	 * Both come from the intent extras. Without extras, rule_id stays 0 and rule_name stays null,
	 * yet the adapters below are still built with rule_id.
	 */
	private int rule_id;
	private String rule_name;

	private dwActionsListView actionsListView;
	private dwActionsDbAdapter actionsDbAdaptor;
	private dwRulesDbAdapter rulesDbAdapter;

	private Context context;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.rulesettingsview);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			rule_id = extras.getInt("rule_id");
			rule_name = extras.getString("rule_name");

			// The title is only changed when extras exist, so without them the activity keeps its
			// default title.
			setTitle(getString(R.string.adf_rule_title) + rule_name);
		}

		actionsListView = (dwActionsListView) findViewById(R.id.list1);
		// The actions adapter gets rule_id and a back reference to this activity. It is also
		// registered as the list's move-item adapter on the following lines.
		actionsDbAdaptor = new dwActionsDbAdapter(this,
				new int[] { R.layout.moveitem }, new int[] { R.id.TextView01 },
				rule_id);
		actionsDbAdaptor.activity = this;

		rulesDbAdapter = new dwRulesDbAdapter(this);
		// The rules adapter must be open before createPreferenceHierarchy runs, because that
		// method reads the enabled flag from it.
		rulesDbAdapter.open();

		actionsListView.setAdapter(actionsDbAdaptor);
		actionsListView.setMoveItemAdapter(actionsDbAdaptor);
		actionsListView.setOnItemClickListener(this);
		actionsListView.setOnCreateContextMenuListener(this);

		setPreferenceScreen(createPreferenceHierarchy());
	}

	private PreferenceScreen createPreferenceHierarchy() {

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);

		// The checkbox starts from the stored flag, not from any saved preference value.
		boolean val = rulesDbAdapter.isRuleEnabled(rule_id);

		// preference to enable or disable the rule
		CheckBoxPreference enabled = new CheckBoxPreference(this);
		enabled.setKey("rule_enabled");
		enabled.setTitle(getString(R.string.adf_rule_enabled_title));
		enabled.setSummary(getString(R.string.adf_rule_enabled_summary));
		enabled.setChecked(val);

		enabled.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				boolean val = (Boolean) newValue;
				rulesDbAdapter.setRuleEnabled(rule_id, val);
				// Returning true accepts the change so the checkbox shows the new state that was
				// just written.
				return true;
			}
		});

		// With persistence off, only the rules database holds the flag, and shared preferences are
		// never written.
		enabled.setPersistent(false);

		root.addPreference(enabled);

		// # inline preference
		PreferenceCategory criteriaHeader = new PreferenceCategory(this);
		criteriaHeader
				.setTitle(getString(R.string.adf_criteria_prefcategory_title));
		root.addPreference(criteriaHeader);

		// # intent preference
		Preference criteria = new Preference(this);
		criteria.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				editCriteria(rule_id, rule_name);
				return false;
			}
		});

		root.addPreference(criteria);
		criteria.setTitle(getString(R.string.adf_criteria_pref_title));
		criteria.setSummary(getString(R.string.adf_criteria_pref_summary));

		// # inline preference
		PreferenceCategory actionsCategory = new PreferenceCategory(this);
		actionsCategory.setTitle(getString(R.string.adf_action_prefcategory_title));
		root.addPreference(actionsCategory);

		return root;
	}

	private void editCriteria(int id, String name) {
		Intent settingsActivity = new Intent(getBaseContext(),
				dwCriteriaSettings.class);
		settingsActivity.putExtra("rule_id", id);
		settingsActivity.putExtra("rule_name", name);
		// FLAG_ACTIVITY_CLEAR_TOP makes an existing copy of the criteria activity in the task come
		// to the front, and the activities above it are closed.
		settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(settingsActivity);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dw_menu_rule, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// launch the dialog for creating a new action
		case R.id.new_action:
			createAction();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void setSelection(CharSequence str) {
		SelectedActionType = (String) str;
	}

	private String getSelection() {
		return SelectedActionType;
	}

	private void createAction() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		// getStringArray returns String objects, which is why setSelection can cast the
		// CharSequence to String. adf_actions needs at least one entry, or sArray[0] throws.
		final CharSequence[] sArray = getResources().getStringArray(
				R.array.adf_actions);

		setSelection(sArray[0]);

		alert.setTitle(getString(R.string.adf_action_new_title));
		alert.setItems(sArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				CharSequence res = sArray[which];

				setSelection(res);

				actionRow ar = new actionRow();
				ar.type = getSelection();
				// A new action row gets the tapped type, this rule's id and the index returned by
				// getLastIndex.
				ar.ruleId = rule_id;

				// get the next index
				ar.index = actionsDbAdaptor.getLastIndex();

				// create the action db item
				actionsDbAdaptor.createAction(ar);

				// refresh the view
				actionsDbAdaptor.refreshContents();
				actionsDbAdaptor.notifyDataSetChanged();

				dialog.dismiss();
			}
		});

		alert.show();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// get the action row
		actionRow action = (actionRow) actionsDbAdaptor.getItem(position);

		if (action != null) {

			// Unknown type strings map to null, and a tap on them does nothing.
			Integer iCmd = dwActionsDbAdapter.mapActionCommands.get(action.type);

			if (iCmd != null) {

				// Commands in this list are not given a settings screen, so tapping one of them is
				// ignored.
				if (iCmd == AdvancedFormattingPlugin.ADF_CMD_SKIPTOSTART
						|| iCmd == AdvancedFormattingPlugin.ADF_CMD_SENDREMAINING
						|| iCmd == AdvancedFormattingPlugin.ADF_CMD_REMOVESPACES
						|| iCmd == AdvancedFormattingPlugin.ADF_CMD_STOPREMOVESPACES
						|| iCmd == AdvancedFormattingPlugin.ADF_CMD_CRUNCHSPACES
						|| iCmd == AdvancedFormattingPlugin.ADF_CMD_STOPCRUNCHSPACES
						|| iCmd == AdvancedFormattingPlugin.ADF_CMD_TRIMLEFTZEROS
						|| iCmd == AdvancedFormattingPlugin.ADF_CMD_STOPTRIMLEFTZEROS
						|| iCmd == AdvancedFormattingPlugin.ADF_CMD_STOPPADLEFTZEROS
						|| iCmd == AdvancedFormattingPlugin.ADF_CMD_STOPPADLEFTSPACES
						|| iCmd == AdvancedFormattingPlugin.ADF_CMD_STOPREPLACEALL) {
					// do nothing
				} else {
					// launch action setting activity
					Intent settingsActivity = new Intent(context,
							dwActionSettings.class);
					// The settings activity gets the row's ruleId value under the key action_id,
					// together with its type string.
					settingsActivity.putExtra("action_id", action.ruleId);
					settingsActivity.putExtra("action_type", action.type);
					settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					context.startActivity(settingsActivity);
				}
			}

		}

	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		// add a context menu item
		menu.add(0, 0, 0, context.getString(R.string.adf_delete_action))
				.setOnMenuItemClickListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();

		// Both adapters are closed here, the rules adapter having been opened in onCreate.
		actionsDbAdaptor.close();
		rulesDbAdapter.close();
	}

	public boolean onMenuItemClick(MenuItem item) {

		ContextMenuInfo menuInfo = item.getMenuInfo();
		// The cast holds because the menu was created for the adapter-backed list, which supplies
		// AdapterContextMenuInfo with the pressed row's position.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		actionRow action = (actionRow) actionsDbAdaptor.getItem(info.position);
		if (action != null) {
			// delete
			actionsDbAdaptor.deleteAction(action.ruleId);

			// update the indexs of the actions after the deletion
			actionsDbAdaptor.updateIndexesAfterDeletion(info.position);

			// refresh the list
			actionsDbAdaptor.refreshContents();
			actionsDbAdaptor.notifyDataSetChanged();
		}

		return false;
	}
}
