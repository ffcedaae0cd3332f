package com.zalvidor.emdk.datawedge;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvidor.emdk.datawedge.plugins.dwCriteriaDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwCriteriaDeviceSettings;
import com.zalvidor.emdk.datawedge.plugins.dwCriteriaDevices;
import com.zalvidor.emdk.datawedge.plugins.dwScannerDbAdapter;
import com.zalvidor.emdk.datawedge.plugins.dwScannerPrefsHelper;
import com.zalvidor.emdk.scanning.Scanner;
import com.zalvidor.emdk.scanning.SupportedValueDiscrete;
import com.zalvidor.emdk.scanning.SupportedValueRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zalvidor.emdk.datawedge.WedgeHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that read the scanner: its parameter editor, the demo, and an ADF rule's source devices. */
@RunWith(RobolectricTestRunner.class)
public class ScannerScreensTest {
	private static final int DEMO_PROFILE = 9;

	@Before
	public void setUp() throws Exception {
		WedgeHost.freshProcess();
		Scanner.attach(new Scanner.ScannerInfo("Imager", true), new Scanner.Parameters()
				.add("decoder_ean13", "EAN-13", true, null, "symbologies")
				.add("ean13_addon", "EAN-13 add-on", false, null, "decoder_ean13")
				.add("beam_timer", "Beam timer", 5000, new SupportedValueRange(0, 10000, 100), "scan_param")
				.add("picklist", "Picklist", 0, new SupportedValueDiscrete(new Object[] { 0, 2 }, new String[] { "Off", "On" }), "scan_param")
				.add("illumination_mode", "Illumination", "off",
						new SupportedValueDiscrete(new Object[] { "off", "torch" }, new String[] { "Off", "Torch" }), "scan_param"));
		WedgeHost.start();
	}

	private static <T extends PreferenceActivity> T open(Class<T> screen, Intent extras) {
		T activity = Robolectric.buildActivity(screen, extras).setup().get();
		idle();
		return activity;
	}

	@Test
	public void parameterEditorAppliesAndKeepsValuesOfTheProfile() {
		dwScannerPrefsHelper editor = open(dwScannerPrefsHelper.class, new Intent().putExtra("profile-id", 2)
				.putExtra("current-device-id", 0).putExtra("param-tag", "scan_param").putExtra("param-title", "Scan"));
		dwScannerDbAdapter db = new dwScannerDbAdapter(editor, 2);
		db.open();
		Preference beam = editor.getPreferenceScreen().findPreference("beam_timer");
		Ui.enter(editor, beam, "1500");
		assertEquals("1500", db.getParamValue(2, null, "0", "beam_timer"));
		Ui.enter(editor, beam, "1550");
		assertEquals(editor.getString(R.string.numberpicker_invalid_increment, 0, 10000, 100), ShadowToast.getTextOfLatestToast());
		assertEquals("1500", db.getParamValue(2, null, "0", "beam_timer"));

		Preference light = editor.getPreferenceScreen().findPreference("illumination_mode");
		assertEquals("Off", light.getSummary().toString());
		light.getOnPreferenceChangeListener().onPreferenceChange(light, "torch");
		assertEquals("Torch", light.getSummary().toString());
		assertEquals("torch", db.getParamValue(2, null, "0", "illumination_mode"));

		dwScannerPrefsHelper decoders = open(dwScannerPrefsHelper.class, new Intent().putExtra("profile-id", 2)
				.putExtra("current-device-id", 0).putExtra("param-tag", "decoder_param"));
		Preference ean = decoders.getPreferenceScreen().findPreference("decoder_ean13");
		assertEquals("decoder_ean13", ean.getIntent().getStringExtra("param-tag"));
	}

	@Test
	public void demoShowsScansAndSwitchesPicklistInItsProfile() throws Exception {
		Intent scan = new Intent("com.zalvidor.emdk.datawedge.DWDEMO").putExtra("com.zalvidor.emdk.datawedge.data_string", "4006381333931");
		final DWDemoActivity demo = Robolectric.buildActivity(DWDemoActivity.class, scan).setup().get();
		TextView out = (TextView) demo.findViewById(R.id.output_view);
		assertEquals("4006381333931", out.getText().toString());
		demo.onNewIntent(new Intent(scan).putExtra("com.zalvidor.emdk.datawedge.data_string", "LOT-7"));
		idle();
		assertEquals("4006381333931\nLOT-7", out.getText().toString());

		shadowOf(demo).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(demo).getNextStartedActivity();
		assertEquals(dwProfileSettings.class.getName(), settings.getComponent().getClassName());
		assertEquals(DEMO_PROFILE, settings.getIntExtra("profile_id", -1));

		final ImageButton picklist = (ImageButton) demo.findViewById(R.id.actionButton3);
		WedgeHost.until(() -> shadowOf(picklist.getDrawable()).getCreatedFromResId() == R.drawable.ic_dw_picklist_disabled && picklist.isEnabled());
		dwScannerDbAdapter db = new dwScannerDbAdapter(demo, DEMO_PROFILE);
		db.open();
		picklist.performClick();
		assertEquals("2", db.getParamValue(DEMO_PROFILE, "", "0", "picklist"));
		picklist.performClick();
		assertEquals("0", db.getParamValue(DEMO_PROFILE, "", "0", "picklist"));
	}

	@Test
	public void aRuleTakesDataFromTheChosenDevicesAndDecoders() {
		dwCriteriaDevices devices = open(dwCriteriaDevices.class, new Intent().putExtra("rule_id", 1).putExtra("rule_name", "Rule0"));
		Preference scanner = ((PreferenceGroup) devices.getPreferenceScreen().getPreference(0)).getPreference(0);
		scanner.performClick(devices.getPreferenceScreen());
		Intent started = shadowOf(devices).getNextStartedActivity();
		assertEquals(dwCriteriaDeviceSettings.class.getName(), started.getComponent().getClassName());

		dwCriteriaDeviceSettings source = open(dwCriteriaDeviceSettings.class, started);
		dwCriteriaDbAdapter db = new dwCriteriaDbAdapter(source);
		db.open();
		source.getPreferenceScreen().getPreference(0).performClick(source.getPreferenceScreen());
		assertFalse(db.isDeviceEnabled(1, "plugin_input_scanner"));
		source.getPreferenceScreen().getPreference(1).performClick(source.getPreferenceScreen());
		((PreferenceGroup) source.getPreferenceScreen().getPreference(2)).getPreference(0)
				.performClick(source.getPreferenceScreen());
		assertTrue(db.isDecoderEnabled(1, "plugin_input_scanner", "EAN-13"));
	}
}
