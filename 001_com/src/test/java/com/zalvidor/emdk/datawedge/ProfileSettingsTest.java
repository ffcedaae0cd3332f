package com.zalvidor.emdk.datawedge;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;

import com.zalvidor.emdk.msr.MSR;
import com.zalvidor.emdk.datawedge.plugins.dwAdfMainPrefActivity;
import com.zalvidor.emdk.datawedge.plugins.dwSSBPrefs;
import com.zalvidor.emdk.datawedge.plugins.dwScannerDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import static com.zalvidor.emdk.datawedge.WedgeHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** A profile's settings: the enable switch and each plugin's preferences, kept in the database. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
	private ScanningService service;
	private long profile;
	private dwProfileSettings screen;

	@Before
	public void setUp() throws Exception {
		WedgeHost.freshProcess();
		WedgeHost.imager();
		SsbHost.device();
		service = WedgeHost.start();
		WedgeHost.until(() -> service.getDefaultSSBSettings() != null);
		WedgeHost.db().execSQL("insert into profiles (name, dw_enabled, enabled, deletable, editable) values ('Shelf', 1, 1, 1, 1)");
		profile = dwProfilesDbAdapter.getInstance(service).open().getProfileIdByName("Shelf");
	}

	private void open() {
		screen = Robolectric.buildActivity(dwProfileSettings.class, new Intent().putExtra("profile_id", (int) profile)
				.putExtra("profilename", "Shelf")).setup().get();
		idle();
	}

	/** The preference with this key, or else this title, anywhere in the group. */
	private static Preference find(PreferenceGroup group, String keyOrTitle) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (keyOrTitle.equals(p.getKey()) || keyOrTitle.equals(String.valueOf(p.getTitle()))) return p;
			Preference inner = p instanceof PreferenceGroup ? find((PreferenceGroup) p, keyOrTitle) : null;
			if (inner != null) return inner;
		}
		return null;
	}

	private Preference click(String keyOrTitle) {
		Preference p = find(screen.getPreferenceScreen(), keyOrTitle);
		p.performClick(screen.getPreferenceScreen());
		idle();
		return p;
	}

	private String param(String table, String param) {
		return DatabaseUtils.stringForQuery(WedgeHost.db(), "select ifnull(max(param_value), '') from " + table
				+ " where profile_id = ? and param_id = ?", new String[] { String.valueOf(profile), param });
	}

	private void assertSwitches(String key, String table) {
		String before = param(table, key);
		TwoStatePreference box = (TwoStatePreference) click(key);
		assertEquals(String.valueOf(box.isChecked()), param(table, key));
		assertNotEquals(before, param(table, key));
	}

	@Test
	public void everyPluginsPreferencesWriteTheProfile() {
		open();
		click("profile_enabled");
		assertFalse(dwProfilesDbAdapter.getInstance(screen).profileEnabled(profile));
		assertSwitches("scanner_input_enabled", "plugin_input_scanner");
		assertSwitches("ime_output_enabled", "plugin_output_keystroke");
		Ui.enter(screen, find(screen.getPreferenceScreen(), "intent_action"), "com.example.SCAN");
		assertEquals("com.example.SCAN", param("plugin_output_intent", "intent_action"));

		Preference address = find(screen.getPreferenceScreen(), "ip_output_address");
		Ui.enter(screen, address, "10.0.0.7");
		Ui.enter(screen, address, "10.0.0");
		assertEquals(screen.getString(R.string.ip_output_address_invalid), ShadowToast.getTextOfLatestToast());
		assertEquals("10.0.0.7", param("plugin_output_ip", "ip_output_address"));

		click(screen.getString(R.string.associated_apps));
		Intent apps = shadowOf(screen).getNextStartedActivity();
		assertEquals(dwAppList.class.getName(), apps.getComponent().getClassName());
		assertEquals(profile, apps.getIntExtra("pid", -1));
		click(screen.getString(R.string.adf_title));
		assertEquals(dwAdfMainPrefActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void associatedAppsOpenTheProfileOfTheirOwnScreen() {
		open();
		Robolectric.buildActivity(dwProfileSettings.class, new Intent().putExtra("profile_id", 2)
				.putExtra("profilename", "Launcher")).setup();
		idle();
		click(screen.getString(R.string.associated_apps));
		assertEquals(profile, shadowOf(screen).getNextStartedActivity().getIntExtra("pid", -1));
	}

	@Test
	public void aChosenScannerNoLongerAttachedShowsAsAutoSelection() {
		dwScannerDbAdapter db = new dwScannerDbAdapter(service, (int) profile);
		db.open();
		db.setParamValue((int) profile, "scanner_selection", "1");
		db.setParamValue((int) profile, "current-device-id", "1");
		open();
		assertEquals("auto", ((ListPreference) find(screen.getPreferenceScreen(), "scanner_selection")).getValue());
	}

	@Test
	public void softScanButtonSizeAndColourAreKeptAndRangesHeld() {
		service.setStateSSBEnabled(true);
		open();
		if (!((TwoStatePreference) find(screen.getPreferenceScreen(), dwSSBPrefs.SSB_SHOW)).isChecked()) {
			click(dwSSBPrefs.SSB_SHOW);
		}
		Ui.enter(screen, find(screen.getPreferenceScreen(), dwSSBPrefs.SSB_MAX_HEIGHT), "300");
		assertEquals("300", param("plugin_input_ssb", dwSSBPrefs.SSB_MAX_HEIGHT));
		Ui.enter(screen, find(screen.getPreferenceScreen(), dwSSBPrefs.SSB_MAX_HEIGHT), "199");
		assertEquals("300", param("plugin_input_ssb", dwSSBPrefs.SSB_MAX_HEIGHT));

		Preference colour = find(screen.getPreferenceScreen(), dwSSBPrefs.SSB_COLOR);
		Ui.enter(screen, colour, "#8000FF00");
		assertEquals(String.valueOf(0x8000FF00), param("plugin_input_ssb", dwSSBPrefs.SSB_COLOR));
		Ui.enter(screen, colour, "#00FF0");
		assertEquals(String.valueOf(0x8000FF00), param("plugin_input_ssb", dwSSBPrefs.SSB_COLOR));
	}

	@Test
	public void cardReaderDocumentCaptureAndBasicFormattingWriteTheProfile() {
		ShadowSystemProperties.override("ro.emdk.simulscan.enable", "true");
		ScanningService.MSRCheck.isMSRAvailable = true;
		MSR.setConnected(true, false);
		try {
			open();
			assertSwitches("msr_input_enabled", "plugin_input_msr");
			assertSwitches("simulscan_input_enabled", "plugin_input_simulscan");
		} finally {
			ScanningService.MSRCheck.isMSRAvailable = false;
		}
		Ui.enter(screen, find(screen.getPreferenceScreen(), "bdf_prefix"), "<");
		assertEquals("<", param("plugin_process_bdf", "bdf_prefix"));
	}
}
