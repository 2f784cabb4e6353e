/*
 * Receives events from ApiDownloader. Only onComplete must be implemented. The other methods do
 * nothing unless overridden.
 */
package pl.brivovia.vacuactivapp.update;

import android.net.Uri;

import java.io.File;

public abstract class ApiDownloaderCallback {

    public abstract void onComplete(Uri srcfile);
    public void onCompleteFile(Uri srcfile, File dstfile) {

    }

    public void onProgress(long total, long current) {

    }

    public void onError() {

    }

    public void onError(Uri file) {

    }
}
