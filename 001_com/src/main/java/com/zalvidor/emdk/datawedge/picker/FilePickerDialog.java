package com.zalvidor.emdk.datawedge.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalvidor.emdk.datawedge.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is used to display a file picker: folders (shown with a trailing "/") and the files
 * that pass the filter. A folder opens it, ".." goes up, a file is handed to the listener.
 */
public class FilePickerDialog {
	private Context m_context;
	private String m_tittle;
	private FileDialogListener m_FileDialogListener;
	private FilenameFilter m_filter = null;
	private List<String> m_excludeFolders = new ArrayList<String>();

	/**
	 * this is callback interface for the selected file
	 */
	public interface FileDialogListener {
		void onChosenDir(String chosenFile);
	}

	public FilePickerDialog(Context context, String tittle, FileDialogListener fileDialogListener) {
		m_context = context;
		m_tittle = tittle;
		m_FileDialogListener = fileDialogListener;
	}

	/**
	 * Only files accepted by this filter are offered; folders are always offered.
	 */
	public void setFileFilter(FilenameFilter filter) {
		m_filter = filter;
	}

	/**
	 * this will add directory path to exclude folder list
	 */
	public void addToExcludeList(String excludePath) {
		if ((excludePath != null) && (excludePath.length() > 0)) {
			m_excludeFolders.add(excludePath);
		}
	}

	/**
	 * Shows the folders and files of dir (SD_CARD when dir is not a folder).
	 */
	public void chooseFile(String dir) {
		final File dirFile = new File(new File(dir).isDirectory() ? dir : FolderPickerDialog.SD_CARD);
		final List<String> items = new ArrayList<String>();
		File[] filelist = dirFile.listFiles();
		if (filelist != null) {
			for (File file : filelist) {
				if (file.isHidden() || m_excludeFolders.contains(file.getPath())) {
					continue;
				}
				if (file.isDirectory()) {
					items.add(file.getName() + "/");
				} else if (m_filter == null || m_filter.accept(dirFile, file.getName())) {
					items.add(file.getName());
				}
			}
		}
		Collections.sort(items);
		if (dirFile.getParent() != null) {
			items.add(0, "..");
		}
		new AlertDialog.Builder(m_context)
				.setTitle(m_tittle + "\n" + dirFile.getPath())
				.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						String sel = items.get(item);
						if (sel.equals("..")) {
							chooseFile(dirFile.getParent());
						} else if (sel.endsWith("/")) {
							chooseFile(new File(dirFile, sel).getPath());
						} else if (m_FileDialogListener != null) {
							m_FileDialogListener.onChosenDir(new File(dirFile, sel).getPath());
						}
					}
				})
				.setNegativeButton(m_context.getResources().getString(R.string.settings_folder_picker_negative_button_txt), null)
				.show();
	}
}
