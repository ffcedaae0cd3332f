package com.zalvidor.emdk.datawedge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.preference.TwoStatePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import static com.zalvidor.emdk.datawedge.WedgeHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: enable and logging switches, import and export of the database and of one profile, restore. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private ScanningService service;
	private dwSettings screen;
	private File sdcard;

	@Before
	public void setUp() throws Exception {
		WedgeHost.freshProcess();
		service = WedgeHost.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		sdcard = Environment.getExternalStorageDirectory();
		sdcard.mkdirs();
		screen = Robolectric.setupActivity(dwSettings.class);
		idle();
	}

	private Preference click(String key) {
		Preference p = screen.getPreferenceScreen().findPreference(key);
		p.performClick(screen.getPreferenceScreen());
		idle();
		return p;
	}

	private static String setting(String param) {
		return android.database.DatabaseUtils.stringForQuery(WedgeHost.db(),
				"select param_value from settings where param_id = ?", new String[] { param });
	}

	/** Chooses the row that shows the text in the latest list dialog (a file picker's). */
	private static void choose(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
			if (text.equals(dialog.getListView().getAdapter().getItem(i))) {
				shadowOf(dialog).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError(text + " not offered");
	}

	@Test
	public void switchesTheWedgeAndLoggingAndKeepsThemInTheDatabase() {
		TwoStatePreference enabled = (TwoStatePreference) click(dwSettings.SETTINGS_DW_ENABLE);
		assertFalse(enabled.isChecked());
		assertEquals("false", setting(dwSettings.SETTINGS_DW_ENABLE));
		assertFalse(service.isDWEnabled());
		click(dwSettings.SETTINGS_DW_ENABLE);
		assertTrue(service.isDWEnabled());

		click(dwSettings.SETTINGS_DW_LOGGING_ENABLE);
		assertEquals("true", setting(dwSettings.SETTINGS_DW_LOGGING_ENABLE));
		assertTrue(dwProfiles.DEBUG && ScanningService.DEBUG);
		click(dwSettings.SETTINGS_DW_LOGGING_ENABLE);
		assertFalse(dwProfiles.DEBUG || ScanningService.DEBUG);
	}

	@Test
	public void exportsAndImportsTheDatabase() {
		click(dwSettings.KEY_EXPORT);
		Ui.answer(null);
		File exported = new File(sdcard, "datawedge.db");
		assertTrue(exported.length() > 0);

		WedgeHost.db().execSQL("insert into profiles (name, dw_enabled, enabled, deletable, editable) values ('Later', 1, 1, 1, 1)");
		click(dwSettings.KEY_IMPORT);
		choose("datawedge.db");
		assertEquals(-1, (int) dwProfilesDbAdapter.getInstance(screen).open().getProfileIdByName("Later"));
	}

	@Test
	public void exportsAndImportsOneProfile() {
		WedgeHost.db().execSQL("insert into profiles (name, dw_enabled, enabled, deletable, editable) values ('Shelf', 1, 1, 1, 1)");
		dwProfilesDbAdapter profiles = dwProfilesDbAdapter.getInstance(screen).open();
		int id = profiles.getProfileIdByName("Shelf");
		int editable = profiles.fetchAllEditableProfiles().getCount();
		click(dwSettings.KEY_EXPORT_PROFILE);
		AlertDialog export = ShadowAlertDialog.getLatestAlertDialog();
		int row = 0;
		while (!"Shelf".equals(export.getListView().getAdapter().getItem(row))) row++;
		shadowOf(export).clickOnItem(row);
		export.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(new File(sdcard, "dwprofile_Shelf.db").exists());

		profiles.deleteProfile(id);
		click(dwSettings.KEY_IMPORT_PROFILE);
		choose("dwprofile_Shelf.db");
		assertTrue(profiles.getProfileIdByName("Shelf") > 0);
		assertEquals(editable, profiles.fetchAllEditableProfiles().getCount());
	}

	@Test
	public void restoreDefaultsGoesBackToTheShippedProfiles() {
		ActivityController<dwProfiles> list = Robolectric.buildActivity(dwProfiles.class).setup();
		int shipped = list.get().getListAdapter().getCount();
		WedgeHost.db().execSQL("insert into profiles (name, dw_enabled, enabled, deletable, editable) values ('Later', 1, 1, 1, 1)");
		shadowOf(list.get()).clickMenuItem(R.id.settings);
		Intent settings = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		assertEquals(dwSettings.class.getName(), settings.getComponent().getClassName());

		click(dwSettings.KEY_RESTORE);
		Ui.answer(null);
		assertEquals(R.id.settings_restore_defaults_clicked, shadowOf(screen).getResultCode());
		shadowOf(list.get()).receiveResult(settings, shadowOf(screen).getResultCode(), null);
		idle();
		assertEquals(-1, (int) dwProfilesDbAdapter.getInstance(screen).open().getProfileIdByName("Later"));
		assertEquals(shipped, list.get().getListAdapter().getCount());
	}
}
