package com.zalvidor.emdk.datawedge;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The associated applications screen: an application's activity joins the profile once, and leaves it. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
	@Before
	public void setUp() throws Exception {
		WedgeHost.freshProcess();
	}

	/** Picks the row of the latest list dialog that shows the text. */
	private static void pick(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (text.equals(items.getItem(i))) {
				shadowOf(dialog).clickOnItem(i);
				shadowOf(getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(text + " not offered");
	}

	@Test
	public void associatesAnActivityOnceAndRemovesIt() {
		Intent intent = new Intent().putExtra("pid", 3).putExtra("profilename", "Shelf");
		dwAppList screen = Robolectric.buildActivity(dwAppList.class, intent).setup().get();
		int before = screen.getListAdapter().getCount();

		shadowOf(screen).clickMenuItem(R.id.new_app);
		pick(screen.getPackageName());
		pick(dwSettings.class.getName());
		assertEquals(before + 1, screen.getListAdapter().getCount());
		assertEquals(3, (int) dwAppListDbAdapter.getInstance(screen)
				.getAssociatedProfileId2(dwSettings.class.getName(), screen.getPackageName()));

		shadowOf(screen).clickMenuItem(R.id.new_app);
		pick(screen.getPackageName());
		pick(dwSettings.class.getName());
		assertEquals(screen.getString(R.string.app_already_associated_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(before + 1, screen.getListAdapter().getCount());

		long row = screen.getListAdapter().getItemId(before);
		screen.onContextItemSelected(Ui.contextItem(R.id.delete_app, null, before, row));
		assertEquals(before, screen.getListAdapter().getCount());
	}
}
