package com.zalvidor.emdk.datawedge.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.emdk.datawedge.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class is used to display folder picker
 */
public class FolderPickerDialog {
	public static String SD_CARD = "/sdcard";
	private String m_dir = SD_CARD;
	private List<String> m_subdirs = null;
	private FolderDialogListener m_FolderDialogListener = null;
	private ArrayAdapter<String> m_listAdapter = null;
	private boolean m_allowNewFolder = false;
	private List<String> m_excludeFolders = null;
	private Context m_context;
	private String m_tittle;
	private TextView m_titleView;
	private TextView m_titleView1;
	AlertDialog m_dirsDialog = null;
	Button m_newDirButton = null;

	/**
	 * this is callback interface for selected directory
	 */
	public interface FolderDialogListener {
		void onChosenDir(String chosenDir);
	}

	/**
	 * FolderPickerDialog constructor
	 * 
	 * @param context:
	 *            it is application context
	 * @param tittle:
	 *            it is dialog tittle
	 * @param allowNewFolder:
	 *            it is flag to create new folder option
	 * @param folderDialogListener:
	 *            it is callback interface to return dir
	 */
	public FolderPickerDialog(Context context, String tittle, boolean allowNewFolder,
			FolderDialogListener folderDialogListener) {
		super();
		m_context = context;
		m_FolderDialogListener = folderDialogListener;
		m_tittle = tittle;
		m_allowNewFolder = allowNewFolder;
	}

	/**
	 * this method is used to chose dir and set it to member variable m_dir
	 */
	public void chooseDir() {
		String dir = SD_CARD;
		if (m_dir == null || m_dir.length() == 0) {
			dir = SD_CARD;
		} else {
			dir = m_dir;
		}
		chooseDir(dir);
	}

	/**
	 * this method is used to chose dir
	 * 
	 * @param dir:
	 *            it is dir name
	 */
	public void chooseDir(String dir) {
		// A path that is missing or not a directory falls back to SD_CARD, so the dialog always
		// opens on some folder even if the caller passes a stale path.
		File dirFile = new File(dir);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			dir = SD_CARD;
		}
		m_dir = dir; // assign the dir to member variable m_dir
		// m_subdirs is the same list object handed to the adapter; updateDirectory refills it in
		// place so the adapter sees the change.
		m_subdirs = getDirectories(dir);
		/**
		 * The class FolderDialogOnClickListener.
		 */
		class FolderDialogOnClickListener implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int item) {
				String m_dir_old = m_dir;
				// Concatenating with "" turns a null adapter item into the text "null" instead of
				// throwing.
				String sel = "" + ((AlertDialog) dialog).getListView().getAdapter().getItem(item);
				// A trailing slash is stripped so names and "." / ".." compare equally either way;
				// an empty string here would throw on charAt(-1).
				if (sel.charAt(sel.length() - 1) == '/') {
					sel = sel.substring(0, sel.length() - 1);
				}
				// Navigate into the sub-directory
				if (sel.equals(".")) {
					// "." jumps to the filesystem root, not the current folder.
					m_dir = "/";
				} else if (sel.equals("..")) {
					// Going up from "/sdcard" gives index 0, so the else branch yields "/" rather
					// than an empty path.
					if (m_dir.lastIndexOf("/") > 0) {
						m_dir = m_dir.substring(0, m_dir.lastIndexOf("/"));
					} else {
						m_dir = "/";
					}
				} else {
					// The slash test uses the old value so "/" plus "data" gives "/data", not
					// "//data".
					if (!m_dir_old.endsWith("/")) {
						m_dir += "/";
					}
					m_dir += sel;
				}
				updateDirectory();
			}
		}
		AlertDialog.Builder dialogBuilder = createDirectoryChooserDialog(dir, m_subdirs,
				new FolderDialogOnClickListener());

		dialogBuilder.setPositiveButton(
				m_context.getResources().getString(R.string.settings_folder_picker_positive_button_txt),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (m_FolderDialogListener != null) {
							// The listener receives m_dir as it is when the button is pressed,
							// which updateButtons only enables for a writable directory.
							m_FolderDialogListener.onChosenDir(m_dir);
						}
					}
				}).setNegativeButton(
						m_context.getResources().getString(R.string.settings_folder_picker_negative_button_txt), null);
		m_dirsDialog = dialogBuilder.create();

		// Show directory chooser dialog
		m_dirsDialog.show();
		// getButton returns the positive button only after show(), so this call must follow it.
		updateButtons();
	}

	/**
	 * Check directory is writable or not. if it is writable then positive button is enabled. otherwise it is disabled
	 */
	private void updateButtons() {
		// Check if folder is selectable/enable positive button
		boolean canDir = true;
		File dirFile = new File(m_dir);
		// Both the choose button and the new folder button are disabled unless m_dir is an
		// existing writable directory.
		if (!dirFile.isDirectory() || !dirFile.canWrite()) {
			canDir = false;
		}
		m_dirsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(canDir);
		// Check if create new folder is allowed
		if (m_newDirButton != null) {
			m_newDirButton.setEnabled(canDir);
		}
	}

	/**
	 * this method is used to create sub directory inside given newDir
	 * 
	 * @param newDir:
	 *            it is sub directory name.
	 * @return int: 0 on successful creation of directory, 1 if creation failed, -1 if the
	 *         directory already exists
	 */
	private int createSubDir(String newDir) {
		// Returns 0 when created, 1 when mkdir fails, -1 when the path already exists; callers
		// pick a toast from these codes.
		File newDirFile = new File(newDir);
		if (!newDirFile.exists()) {
			boolean ret = false;
			ret = newDirFile.mkdir();
			if (ret) {
				// Passing false as the second argument grants the permission to everyone, not only
				// the owner.
				newDirFile.setExecutable(true, false);
				newDirFile.setReadable(true, false);
				newDirFile.setWritable(true, false);
				return 0;
			} else {
				return 1;
			}
		} else {
			return -1;
		}

	}

	/**
	 * get sub-directories for current directory
	 * 
	 * @param dir:
	 *            current directory
	 * @return List<String>: it is list of subfolder
	 */
	private List<String> getDirectories(String dir) {
		List<String> dirs = new ArrayList<String>();
		try {
			File dirFile = new File(dir);
			// Checks m_dir rather than dir, so callers must set m_dir to dir first; at the root
			// "." and ".." are left out.
			if (!m_dir.equals("/")) {
				dirs.add(".");
			}

			if (!m_dir.equals("/")) {
				dirs.add("..");
			}

			if (!dirFile.exists() || !dirFile.isDirectory()) {
				return dirs;
			}

			File[] filelist = dirFile.listFiles();
			if (filelist != null) {
				for (File file : filelist) {
					// Hidden folders and paths in the exclude list are never offered; exclusion
					// needs an exact match with File.getPath().
					if (file.isDirectory() && !file.isHidden()) {
						boolean add = true;
						// Add the folder to Dir list, except the folders which
						// are in the exclude list
						if (m_excludeFolders != null) {
							for (String exPath : m_excludeFolders) {
								if (exPath.equals(file.getPath())) {
									add = false;
								}
							}
						}
						if (add) {
							dirs.add(file.getName());
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The sort is plain case-sensitive order, so "." and ".." come before names starting with
		// letters, but uppercase names come before lowercase ones.
		Collections.sort(dirs, new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		return dirs;
	}

	/**
	 * DirectoryChoose Dialog is created here.
	 * 
	 * @param title:
	 *            title name
	 * @param listItems:
	 *            subdirs to be displayed in the list
	 * @param onClickListener:
	 *            the listener callback.
	 * @return builder: returns the builder
	 */

	private AlertDialog.Builder createDirectoryChooserDialog(String title, List<String> listItems,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_context);

		// LinearLayout to hold title received and create button
		LinearLayout titleLayout1 = new LinearLayout(m_context);
		titleLayout1.setOrientation(LinearLayout.VERTICAL);

		// Dialog title given by the caller
		m_titleView1 = new TextView(m_context);
		m_titleView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		m_titleView1.setTextAppearance(m_context, android.R.style.TextAppearance_Large);
		m_titleView1.setText(m_tittle);
		titleLayout1.addView(m_titleView1);

		// Create current folder text view
		m_titleView = new TextView(m_context);
		m_titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		m_titleView.setBackgroundColor(m_context.getResources().getColor(android.R.color.darker_gray));
		m_titleView.setTextAppearance(m_context, android.R.style.TextAppearance_Large);
		m_titleView.setTextColor(m_context.getResources().getColor(android.R.color.black));
		m_titleView.setGravity(Gravity.CENTER_VERTICAL);
		m_titleView.setText(title);
		titleLayout1.addView(m_titleView);

		// Add create new folder button
		if (m_allowNewFolder) {
			m_newDirButton = new Button(m_context);
			m_newDirButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			m_newDirButton.setText(m_context.getResources().getString(R.string.settings_folder_picker_new_folder));
			m_newDirButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final EditText input = new EditText(m_context);
					new AlertDialog.Builder(m_context)
							.setTitle(
									m_context.getResources().getString(R.string.settings_export_create_new_folder_desc))
							.setView(input)
							.setPositiveButton(
									m_context.getResources()
											.getString(R.string.settings_folder_picker_positive_button_txt),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											Editable new_dir = input.getText();
											String newDirName = new_dir.toString();
											// The new name is joined with "/" without checking the
											// name, so at the root this gives "//name".
											String path = m_dir + "/" + newDirName;
											int retVal = createSubDir(path);
											if (retVal == 0) {
												// After a successful create, the dialog moves into
												// the new folder.
												m_dir += "/" + newDirName;
												updateDirectory();
											} else if (retVal == 1) {
												Toast.makeText(m_context,
														m_context.getResources()
																.getString(R.string.alert_dialog_fail_cre_dir)
																+ newDirName,
														Toast.LENGTH_SHORT).show();
											} else if (retVal == -1) {
												Toast.makeText(m_context,
														m_context.getResources()
																.getString(R.string.alert_dialog_exist_dir)
																+ newDirName,
														Toast.LENGTH_SHORT).show();
											}
										}
									})
							.setNegativeButton(
									m_context.getResources()
											.getString(R.string.settings_folder_picker_negative_button_txt),
									null)
							.show();
				}
			});
			titleLayout1.addView(m_newDirButton);
		}

		dialogBuilder.setCustomTitle(titleLayout1);

		// Create listview with all sub-directories
		m_listAdapter = createListAdapter(listItems);
		// -1 means no item starts checked; each tap goes to onClickListener, which navigates.
		dialogBuilder.setSingleChoiceItems(m_listAdapter, -1, onClickListener);
		dialogBuilder.setCancelable(true);

		return dialogBuilder;
	}

	/**
	 * this method is used to retrieve subfolder for specified directory. and the corresponding directory configured in title
	 */
	private void updateDirectory() {
		// Fills the list in place instead of replacing it, so the adapter built from m_subdirs
		// keeps working.
		m_subdirs.clear();
		m_subdirs.addAll(getDirectories(m_dir));
		m_titleView.setText(m_dir);
		updateButtons();
		m_listAdapter.notifyDataSetChanged();
	}

	/**
	 * this will create the list adapter for the directory list
	 * 
	 * @param listItems:
	 *            subdirs to be displayed in the list
	 * @return listAdapter: array adapter
	 */
	private ArrayAdapter<String> createListAdapter(List<String> listItems) {
		return new ArrayAdapter<String>(m_context, android.R.layout.select_dialog_item, android.R.id.text1, listItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (v instanceof TextView) {
					// Enable list item (directory) text wrapping
					TextView tv = (TextView) v;
					// Height and ellipsize are reset so long folder names wrap onto several lines
					// instead of being cut off.
					tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					tv.setEllipsize(null);
				}
				return v;
			}
		};
	}

	/**
	 * this will add directory path to exclude folder list
	 * 
	 * @param excludePath:
	 *            Directory path to be added to the exclude folder list
	 */
	public void addToExcludeList(String excludePath) {
		// The list is created on the first call even when the path is rejected; null and empty
		// paths are never stored.
		if (m_excludeFolders == null) {
			m_excludeFolders = new ArrayList<String>();
		}
		if ((excludePath != null) && (excludePath.length() > 0)) {
			m_excludeFolders.add(excludePath);
		}
	}

}
