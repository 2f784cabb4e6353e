/*
 * Downloads a single URL into a given file using this instance's own async client. The library's
 * progress, failure and success events are passed on to an ApiDownloaderCallback. With a null
 * callback the download still runs, but nothing is reported.
 */
package pl.brivovia.vacuactivapp.update;

import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class ApiDownloader {

    private static final String tag = ApiDownloader.class.getName();

    private AsyncHttpClient mHttpAsyncClient = new AsyncHttpClient();
    private  int mCounter = 0;
    private  int mTotal = 0;

    public void downloadFile(final Uri srcfile, final File dstfile, final ApiDownloaderCallback callback) {

        mHttpAsyncClient.setResponseTimeout(Api.TIMEOUT);

        // FileAsyncHttpResponseHandler writes the response body into dstfile.
        mHttpAsyncClient.get(srcfile.toString(), new FileAsyncHttpResponseHandler(dstfile) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if(callback!=null) {
                    // The order is swapped here. The library gives (written, total), and the
                    // callback receives (total, written).
                    callback.onProgress(totalSize, bytesWritten);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if(callback!=null) {
                    // Both error overloads are called, the no-argument one first, so a subclass
                    // should handle the error in only one of them.
                    callback.onError();
                    callback.onError(srcfile);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if(callback!=null) {
                    // onComplete runs first, then onCompleteFile with the file the body was
                    // written to.
                    callback.onComplete(srcfile);
                    callback.onCompleteFile(srcfile, file);
                }
            }
        });
    }

}
