package com.zalvidor.emdk.datawedge;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;
import android.widget.ListView;

import com.zalvidor.emdk.datawedge.plugins.dwActionSettings;
import com.zalvidor.emdk.datawedge.plugins.dwActionsDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwAdfMainPrefActivity;
import com.zalvidor.emdk.datawedge.plugins.dwAdfPrefs;
import com.zalvidor.emdk.datawedge.plugins.dwCriteriaSettings;
import com.zalvidor.emdk.datawedge.plugins.dwRuleSettings;
import com.zalvidor.emdk.datawedge.plugins.dwRulesDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zalvidor.emdk.datawedge.WedgeHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The advanced data formatting screens: rules, a rule's actions, an action's and the criteria's values. */
@RunWith(RobolectricTestRunner.class)
public class AdfTest {
	private dwAdfMainPrefActivity main;
	private ListView rules;
	private dwRulesDbAdapter rulesDb;

	@Before
	public void setUp() throws Exception {
		WedgeHost.freshProcess();
		main = Robolectric.buildActivity(dwAdfMainPrefActivity.class, new Intent().putExtra("profile_id", 2)
				.putExtra("plugin_id", dwAdfPrefs.PLUGIN_ID).putExtra("parent_name", "ADF")).setup().get();
		rules = (ListView) main.findViewById(R.id.list1);
		rulesDb = (dwRulesDbAdapter) rules.getAdapter();
	}

	private String alertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private <T extends PreferenceActivity> T open(Class<T> screen, Intent extras) {
		return Robolectric.buildActivity(screen, extras).setup().get();
	}

	@Test
	public void rulesAreAddedRefusedReorderedRenamedAndDeleted() {
		assertEquals(main.getString(R.string.default_rule), rulesDb.getItem(0).name);
		shadowOf(main).clickMenuItem(R.id.new_rule);
		Ui.answer("Tail");
		shadowOf(main).clickMenuItem(R.id.new_rule);
		Ui.answer(" ");
		assertEquals(main.getString(R.string.adf_rule_name_empty_title), alertTitle());
		shadowOf(main).clickMenuItem(R.id.new_rule);
		Ui.answer("Tail");
		assertEquals(main.getString(R.string.adf_rule_name_inuse_title), alertTitle());
		assertEquals(2, rules.getAdapter().getCount());

		Ui.drag(rules, 1, 0);
		assertEquals("Tail", rulesDb.getItem(0).name);
		main.onContextItemSelected(Ui.contextItem(R.id.adf_rename_rule, null, 0, 0));
		Ui.answer("Head");
		main.onContextItemSelected(Ui.contextItem(R.id.adf_delete_rule, null, 1, 1));
		assertEquals(1, rules.getAdapter().getCount());
		assertEquals("Head", rulesDb.getItem(0).name);

		shadowOf(rules).performItemClick(0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(dwRuleSettings.class.getName(), started.getComponent().getClassName());
		assertEquals(rulesDb.getItem(0).rule_id, started.getIntExtra("rule_id", -1));
	}

	@Test
	public void aRuleGetsActionsInOrderAndItsSwitch() {
		int rule = rulesDb.getItem(0).rule_id;
		dwRuleSettings screen = open(dwRuleSettings.class, new Intent().putExtra("rule_id", rule).putExtra("rule_name", "Rule0"));
		ListView actions = (ListView) screen.findViewById(R.id.list1);
		dwActionsDbAdapter actionsDb = (dwActionsDbAdapter) actions.getAdapter();
		assertEquals(main.getString(R.string.default_action), ((dwActionsDbAdapter.actionRow) actionsDb.getItem(0)).type);

		shadowOf(screen).clickMenuItem(R.id.new_action);
		String[] names = main.getResources().getStringArray(R.array.adf_actions);
		assertEquals("Send string", names[21]);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(21);
		idle();
		assertEquals(67, (int) dwActionsDbAdapter.mapActionCommands.get(((dwActionsDbAdapter.actionRow) actionsDb.getItem(1)).type));
		Ui.drag(actions, 1, 0);
		dwActionsDbAdapter.actionRow first = (dwActionsDbAdapter.actionRow) actionsDb.getItem(0);
		assertEquals("Send string", first.type);

		shadowOf(actions).performItemClick(0);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(dwActionSettings.class.getName(), started.getComponent().getClassName());
		dwActionSettings send = open(dwActionSettings.class, started);
		Ui.enter(send, send.getPreferenceScreen().getPreference(0), "LOT-");
		assertEquals("LOT-", actionsDb.getParamValue(first.ruleId, "action_param_1"));

		screen.onMenuItemClick(Ui.contextItem(0, null, 0, 0));
		assertEquals(1, actions.getAdapter().getCount());

		TwoStatePreference enabled = (TwoStatePreference) screen.getPreferenceScreen().findPreference("rule_enabled");
		enabled.performClick(screen.getPreferenceScreen());
		assertFalse(rulesDb.isRuleEnabled(rule));
	}

	@Test
	public void numberValuesOutsideTheirRangeAreRefused() {
		dwActionsDbAdapter actionsDb = new dwActionsDbAdapter(main);
		actionsDb.open();
		dwActionsDbAdapter.actionRow pause = new dwActionsDbAdapter.actionRow();
		pause.type = "Send pause";
		int id = (int) actionsDb.createAction(pause);
		dwActionSettings screen = open(dwActionSettings.class, new Intent().putExtra("action_id", id).putExtra("action_type", "Send pause"));
		Preference time = screen.getPreferenceScreen().getPreference(0);
		Ui.enter(screen, time, "250");
		assertEquals("250", actionsDb.getParamValue(id, "action_param_1"));
		Ui.enter(screen, time, "120001");
		Ui.enter(screen, time, "");
		assertEquals(main.getString(R.string.numberpicker_empty_value), ShadowToast.getTextOfLatestToast());
		assertEquals("250", actionsDb.getParamValue(id, "action_param_1"));

		int rule = rulesDb.getItem(0).rule_id;
		dwCriteriaSettings criteria = open(dwCriteriaSettings.class, new Intent().putExtra("rule_id", rule).putExtra("rule_name", "Rule0"));
		Ui.enter(criteria, criteria.getPreferenceScreen().getPreference(0), "A1");
		Ui.enter(criteria, criteria.getPreferenceScreen().getPreference(1), "3");
		Ui.enter(criteria, criteria.getPreferenceScreen().getPreference(2), "2");
		assertEquals("A1", rulesDb.getCriteriaStringData(rule));
		assertEquals(3, rulesDb.getCriteriaStringPosition(rule));
		assertEquals(2, rulesDb.getCriteriaStringLength(rule));
	}
}
