/*
 * Persists the names of packages this module disabled in the app-private file disabledAppList, as
 * one line of names joined by ':'. Each add or remove loads the whole file, changes the list in
 * memory and writes it back. Removing the last name deletes the file instead of writing an empty
 * one.
 */
package com.symbol.mxmf.csp.appmgr;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DisabledAppList {

	private Context context;

	DisabledAppList(Context context) {
		this.context = context;
	}

	/**
	 * Joins the names as "a:b:c". Joining starts from element 0, so the list must hold at least
	 * one name.
	 */
	private void saveList(ArrayList packageNames) {
		String joined = (String) packageNames.get(0);
		for (int i = 1; i < packageNames.size(); i++) {
			joined = joined + ":" + packageNames.get(i);
		}
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing content instead of appending to it.
			fos = context.openFileOutput("disabledAppList", Context.MODE_PRIVATE);
			fos.write(joined.getBytes());
			fos.close();
		} catch (FileNotFoundException err1) {
			Log.e("AppMgr", "Failed to create disabledAppList");
		} catch (IOException err2) {
			Log.e("AppMgr", "Faile to write disabledAppList");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException closeErr) {
					Log.e("AppMgr", "Failed to close disabledAppList");
				}
			}
		}
	}

	private void deleteList() {
		context.deleteFile("disabledAppList");
	}

	public ArrayList loadList() {
		ArrayList AppPackageList = new ArrayList();
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("disabledAppList");
			BufferedInputStream bis = new BufferedInputStream(fis);
			DataInputStream dis = new DataInputStream(bis);
			String line;
			// Only the first line is read; a file holding "a:b" yields [a, b].
			line = dis.readLine();

			String[] pValues = line.split(":");
			for (int i = 0; i < pValues.length; i++) {
				AppPackageList.add(pValues[i]);
			}

			dis.close();
			bis.close();
			fis.close();
		} catch (FileNotFoundException err) {
			Log.e("AppMgr", "disabledAppList not found");
		} catch (IOException err) {
			Log.e("AppMgr", "IO Exception reading disabledAppList");
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException closeErr) {
					Log.e("AppMgr", "Failed to close disabledAppList");
				}
			}
		}
		return AppPackageList;
	}

	public void addDisabledPackage(String packageName) {
		ArrayList disabledPackageList;
		disabledPackageList = loadList();

		// An empty list and an unlisted name are both appended and saved; a name already present
		// is not written twice.
		if (disabledPackageList.size() == 0) {
			disabledPackageList.add(packageName);
			saveList(disabledPackageList);
		} else if (!disabledPackageList.contains(packageName)) {
			disabledPackageList.add(packageName);
			saveList(disabledPackageList);
		}

	}

	public void removeDisabledPackage(String packageName) {
		ArrayList disabledPackageList;
		disabledPackageList = loadList();

		// With a single saved name, the file is deleted only if that name matches; it is never
		// rewritten empty.
		if (disabledPackageList.size() == 0) {
		} else if (disabledPackageList.size() == 1) {
			String savedPackage = (String) disabledPackageList.get(0);
			if (savedPackage.equals(packageName)) {
				deleteList();
			}
		} else {
			if (disabledPackageList.contains(packageName)) {
				disabledPackageList.remove(packageName);
				// Deleting and then saving leaves only the remaining names, so removing b from [a,
				// b, c] writes "a:c".
				deleteList();
				saveList(disabledPackageList);
			}
		}

	}

}
