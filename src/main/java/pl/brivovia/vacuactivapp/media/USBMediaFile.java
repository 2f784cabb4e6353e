package pl.brivovia.vacuactivapp.media;

import java.io.File;

/**
 * A media file found on USB storage.
 */
public class USBMediaFile {
	private final File mFile;

	public USBMediaFile(File file) {
		mFile = file;
	}

	public String getName() {
		return mFile.getName();
	}

	public String getAbsolutePath() {
		return mFile.getAbsolutePath();
	}
}
