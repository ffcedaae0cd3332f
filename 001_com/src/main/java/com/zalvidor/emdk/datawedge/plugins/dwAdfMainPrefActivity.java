/*
 * Shows one profile's ADF settings: an enable checkbox stored as the adf_enabled parameter, above
 * a list of rules backed by dwRulesDbAdapter. onCreate reads the profile and plugin from the
 * launching intent. On the first visit it stores a disabled flag and one default rule. It then
 * connects the adapter to the list view and builds the preference screen. The options menu adds
 * named rules through a dialog, the context menu renames or deletes a rule, and tapping a rule
 * opens dwRuleSettings. Both database helpers stay open while the activity lives and are closed in
 * onDestroy, which also flags the configuration as changed.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;

import com.zalvidor.emdk.datawedge.R;

/** 
* Displays the ADF configuration options 
*/
public class dwAdfMainPrefActivity extends PreferenceActivity implements OnItemClickListener, OnCreateContextMenuListener
{	
	private dwRulesListView rulesListView;
	private dwRulesDbAdapter rulesDbAdaptor;
	private dwPrefsDbAdapter dbHelper;
	private String parentName;
	private int activeProfile;
	private String activePlugin = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movablelistview);
        
        // Without extras the profile stays 0, the plugin id stays empty and the title is left
        // unchanged, and every lookup below uses those values.
        Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			parentName = extras.getString("parent_name");
			activeProfile = extras.getInt("profile_id");
			activePlugin = extras.getString("plugin_id");
			setTitle(getString(R.string.adf_title));
		}
		
        rulesListView = (dwRulesListView) this.findViewById(R.id.list1);
        
		// Parameters are stored under the ADF plugin id and then keyed by profile and plugin
		// instance, so the same activity can serve several profiles.
		dbHelper = new dwPrefsDbAdapter(dwAdfPrefs.PLUGIN_ID, this);
		dbHelper.open();
		
		// A missing adf_enabled value marks the first visit for this profile and plugin. The flag
		// is stored as false and one default rule is created: enabled, matching all devices,
		// priority 0, with an empty match string at position 0 and length 0.
		String param_value = dbHelper.getParamValue(activeProfile, activePlugin, "adf_enabled");
		
		if(param_value == null)
		{
			dbHelper.setParamValue(activeProfile, activePlugin, "adf_enabled", String.valueOf(false));
			// A short-lived adapter is opened and closed just for this insert, because
			// rulesDbAdaptor has not been built yet.
			dwRulesDbAdapter ruledb = new dwRulesDbAdapter(this);
			ruledb.open();
			dwRulesDbAdapter.ruleRow rr = new dwRulesDbAdapter.ruleRow();
			rr.profile_id = activeProfile;
			rr.plugin_id = activePlugin;
			rr.name = getString(R.string.default_rule);
			rr.priority = 0;
			rr.enabled = true;
			rr.alldevice = true;
			rr.string = "";
			rr.string_pos = 0;
			rr.string_len = 0;
			
			ruledb.createRule(rr);
			ruledb.close();
		}
		
		// Created only after the default rule is stored. The same object serves as the row adapter
		// and the move-item adapter, and it is given a back reference to this activity.
		rulesDbAdaptor = new dwRulesDbAdapter(this, new int[] {R.layout.moveitem}, new int[] {R.id.TextView01}, activePlugin, activeProfile);
		rulesDbAdaptor.activity = this;
		rulesListView.setAdapter(rulesDbAdaptor);
		rulesListView.setMoveItemAdapter(rulesDbAdaptor);
		rulesListView.setOnItemClickListener(this);
		rulesListView.setOnCreateContextMenuListener(this);
		
		// Built last because createPreferenceHierarchy reads through dbHelper, which must already
		// be open.
		setPreferenceScreen(createPreferenceHierarchy());
    }
	
	//initialize the checkbox for enable the plugin
	private PreferenceScreen createPreferenceHierarchy() 
	{
        // Root
        PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);
        
        // Custom Settings
        PreferenceCategory headerCategory = new PreferenceCategory(this);
        headerCategory.setTitle(parentName);
        prefScreen.addPreference(headerCategory);
        
        CheckBoxPreference enabled = new CheckBoxPreference(this);
        // Only the exact string true checks the box. Any other stored value leaves it unchecked,
        // and a missing value is written back as false.
        String param_value = dbHelper.getParamValue(activeProfile, activePlugin, "adf_enabled");
        if(param_value != null)
        {
        	if(param_value.equals("true"))
           		enabled.setChecked(true);
        	else
        		enabled.setChecked(false);
        }
        else
        {
        	dbHelper.setParamValue(activeProfile, activePlugin, "adf_enabled", String.valueOf(false));
        	enabled.setChecked(false);
        }
        enabled.setTitle(getString(R.string.enable_menu));
        enabled.setSummary(getString(R.string.adf_enable_summary));
        // Not saved to shared preferences. The listener writes the new Boolean's text, true or
        // false, to the database and returns true so the checkbox accepts the change.
        enabled.setPersistent(false);
        enabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{			
				dbHelper.setParamValue(activeProfile, activePlugin, "adf_enabled", newValue.toString());
				return true;
			}           	         
        });
        
        headerCategory.addPreference(enabled);
        
        // This category has no preferences of its own; the rules are shown by the list view from
        // the layout.
        PreferenceCategory rulesCategory = new PreferenceCategory(this);
        rulesCategory.setTitle(getString(R.string.adf_rules_title));
        prefScreen.addPreference(rulesCategory);
        
        return prefScreen;        
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dw_menu_adf, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean result;
        // Only new_rule is handled here; every other item falls through to the superclass.
        switch (item.getItemId()) 
        {
	        case R.id.new_rule:
	        	createRule();
	        	result = true;
	        	break;
	        
	        default:
	        	result = super.onOptionsItemSelected(item);
	            break;
	    }
        return result;
    }
    
    private void createRule()
    {
		// Asks for a name in a single-line dialog. Nothing is stored until OK is pressed, and
		// Cancel does nothing.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.adf_rules_newruletitle));
		alert.setMessage(getString(R.string.adf_rules_newrulemessage));

		final EditText input = new EditText(this);
		input.setSingleLine();
		alert.setView(input);
		alert.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() 
		{
		public void onClick(DialogInterface dialog, int whichButton) 
		{
		  String value = input.getText().toString();
		  
		  // Names that are only whitespace are rejected, but an accepted name is checked and
		  // stored exactly as typed, without trimming.
		  if(value.trim().length() > 0)
		  {
			  //check if another rule already uses this name
			  if(rulesDbAdaptor.getRuleIdByName(value) < 0)
			  {
				  // Only the name, plugin and profile are set; the other fields keep ruleRow's
				  // defaults.
				  dwRulesDbAdapter.ruleRow rr = new dwRulesDbAdapter.ruleRow();
				  rr.name = value;
				  rr.plugin_id = activePlugin;
				  rr.profile_id = activeProfile;
				  rulesDbAdaptor.createRule(rr);
				  //re-fill the list adapter contents, to reflect the new item
				  rulesDbAdaptor.refreshContents();
				  rulesDbAdaptor.notifyDataSetChanged();
			  }
			  else
			  {
				  // The duplicate-name message is the typed name placed between two localized text
				  // parts.
				  showAlert(getString(R.string.adf_rule_name_inuse_title), getString(R.string.adf_rule_name_inuse_premessage) + value + getString(R.string.adf_rule_name_inuse_postmessage));
			  }
		  }
		  else
		  {
			  showAlert(getString(R.string.adf_rule_name_empty_title), getString(R.string.adf_rule_name_empty_message));
		  }
		}
		});

		alert.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
			  // Canceled.
			}
		});

		alert.show();
    }
    
    @Override
     protected void onDestroy() 
    {
 	   // Every exit sets adf_configChanged to true, even when nothing was edited. That write must
 	   // happen before dbHelper.close() runs.
 	   super.onDestroy();
 	   rulesDbAdaptor.close();
 	   
 	   //flag the ADF configuration as changed
 	   dbHelper.setParamValue(activeProfile, activePlugin, "adf_configChanged", String.valueOf(true));
 	   
 	   dbHelper.close();
    }
	
	private void showAlert(String title, String message)
	{
	  AlertDialog.Builder alert = new AlertDialog.Builder(this);

	  alert.setTitle(title);
	  alert.setMessage(message);

	  alert.setIcon(android.R.drawable.ic_menu_info_details);         
	  // A null listener means OK only dismisses the alert.
	  alert.setPositiveButton(getString(android.R.string.ok), null);
	  alert.show();
	}
 	   
 	@Override
     public boolean onContextItemSelected(MenuItem item) 
    {
    	// The menu info gives the position of the long-pressed row, which the adapter resolves to
    	// a rule.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    	if(rulesDbAdaptor != null)
    	{
    		dwRulesDbAdapter.ruleRow rule = rulesDbAdaptor.getItem(info.position);
    		if(rule != null)
    		{
		    	switch (item.getItemId()) 
		    	{
		    		case R.id.adf_rename_rule:
		    		{
		    			rulesDbAdaptor.renameRule(rule.rule_id);
		    			break;
		    		}
		    		
		    		case R.id.adf_delete_rule:
		    		{
		    			rulesDbAdaptor.deleteRule(rule.rule_id);
		    			// Priorities are recalculated from the deleted row's position before the
		    			// list is reloaded from the database and redrawn.
		    			rulesDbAdaptor.updatePrioritiesAfterDeletion(info.position);
		    			rulesDbAdaptor.refreshContents();
		    			rulesDbAdaptor.notifyDataSetChanged();
		    			break;
		    		}
		    	}
    		}
    	}
	    
    	// Returns true even when no rule or matching item was found, so the selection is always
    	// consumed.
    	return true;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if(rulesDbAdaptor != null)
    	{
    		dwRulesDbAdapter.ruleRow rule = rulesDbAdaptor.getItem(position);
    		if(rule != null)
    		{
    			Intent settingsActivity = new Intent(this, dwRuleSettings.class);
    			settingsActivity.putExtra("rule_id", rule.rule_id);
    			settingsActivity.putExtra("rule_name", rule.name);
    			// Only the rule id and name are passed; dwRuleSettings loads everything else
    			// itself.
    			settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	        startActivity(settingsActivity);
    		}
    	}
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
    {
	   // The same rename and delete menu is inflated for every row.
	   super.onCreateContextMenu(menu, v, menuInfo);
	   MenuInflater inflater = getMenuInflater();
	   inflater.inflate(R.menu.dw_context_menu_rules, menu);
    }
}
