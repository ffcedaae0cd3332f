package com.zalvidor.emdk.datawedge;

import android.app.AlertDialog;

import com.zalvidor.emdk.datawedge.plugins.dwPrefsDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profiles screen: create, rename and delete a profile; blank and duplicate names refused. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
	private dwProfiles screen;
	private dwProfilesDbAdapter db;

	@Before
	public void setUp() throws Exception {
		WedgeHost.freshProcess();
		screen = Robolectric.setupActivity(dwProfiles.class);
		db = dwProfilesDbAdapter.getInstance(screen);
	}

	private int listed() {
		return screen.getListAdapter().getCount();
	}

	@Test
	public void createsRenamesAndDeletesAProfileWithItsRows() {
		int before = listed();
		shadowOf(screen).clickMenuItem(R.id.new_profile);
		Ui.answer("Shelf");
		int id = db.getProfileIdByName("Shelf");
		assertTrue(id > 1);
		assertEquals(before + 1, listed());

		screen.onContextItemSelected(Ui.contextItem(R.id.rename_profile, null, 0, id));
		Ui.answer("Dock");
		assertEquals("Dock", db.getProfileName(id));

		dwAppListDbAdapter apps = dwAppListDbAdapter.getInstance(screen).open();
		assertTrue(apps.createApp(id, "*", "com.example.dock") > 0);
		dwPrefsDbAdapter prefs = new dwPrefsDbAdapter("plugin_output_keystroke", screen);
		prefs.open();
		prefs.setParamValue(id, "keystroke_output_enabled", "true");
		screen.onContextItemSelected(Ui.contextItem(R.id.delete_profile, null, 0, id));
		Ui.answer(null);
		assertEquals(-1, (int) db.getProfileIdByName("Dock"));
		assertEquals(before, listed());
		assertEquals(0, apps.fetchAllApps(id).getCount());
		assertNull(prefs.getParamValue(id, "keystroke_output_enabled"));
	}

	@Test
	public void refusesBlankAndDuplicateNames() {
		int before = listed();
		shadowOf(screen).clickMenuItem(R.id.new_profile);
		AlertDialog prompt = Ui.answer("   ");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != prompt);
		assertEquals(screen.getString(R.string.profile_name_empty_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		String taken = db.getProfileName(1);
		shadowOf(screen).clickMenuItem(R.id.new_profile);
		Ui.answer(taken);
		assertEquals(screen.getString(R.string.profile_name_inuse_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(before, listed());
	}
}
