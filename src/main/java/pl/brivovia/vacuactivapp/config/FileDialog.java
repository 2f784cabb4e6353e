/*
 * Builds an AlertDialog listing the entries of mCurrentPath and reopens itself one folder deeper
 * or higher each time a folder is picked, so mCurrentPath ends up as the last folder shown. A file
 * pick closes the dialog and goes to every listener registered before the click.
 */
package pl.brivovia.vacuactivapp.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A simple file chooser: lists the current folder (its parent first as ".."), opens a folder when
 * it is picked, and hands a picked file to the listeners.
 */
public class FileDialog {
	/**
	 * File.list never returns "." or "..", so this entry cannot collide with a real name.
	 */
	private static final String PARENT_DIR = "..";

	public interface FileSelectedListener {
		void fileSelected(File file);
	}

	private final Activity mActivity;
	private File mCurrentPath;
	private final List<FileSelectedListener> mFileListeners = new ArrayList<FileSelectedListener>();

	public FileDialog(Activity activity, File path) {
		mActivity = activity;
		mCurrentPath = path;
	}

	public void addFileListener(FileSelectedListener listener) {
		mFileListeners.add(listener);
	}

	public void removeFileListeners() {
		mFileListeners.clear();
	}

	public void showDialog() {
		final List<String> names = new ArrayList<String>();
		// A root folder has no parent, so it gets no ".." entry.
		if (mCurrentPath.getParentFile() != null) {
			names.add(PARENT_DIR);
		}
		// list() returns null when the path is not a readable folder, leaving only "..".
		String[] list = mCurrentPath.list();
		if (list != null) {
			Arrays.sort(list);
			names.addAll(Arrays.asList(list));
		}
		new AlertDialog.Builder(mActivity)
				.setTitle(mCurrentPath.getPath())
				.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = names.get(which);
						File chosen = name.equals(PARENT_DIR) ? mCurrentPath.getParentFile() : new File(mCurrentPath, name);
						dialog.dismiss();
						if (chosen.isDirectory()) {
							mCurrentPath = chosen;
							showDialog();
						} else {
							// A copy is iterated so that a listener can add or remove listeners
							// during the callback.
							for (FileSelectedListener listener : new ArrayList<FileSelectedListener>(mFileListeners)) {
								listener.fileSelected(chosen);
							}
						}
					}
				})
				.show();
	}
}
