/*
 * Gives the same permission, URL, reply-checking and MD5 helpers as Api, but against a separate
 * device-configuration server. It also has one request, which reports a device's server address
 * and port. Requests go through a shared static async client, which has its timeout and redirects
 * reset before each send. Unlike Api, the connectivity check here relies only on
 * ConnectivityManager.
 */
package pl.brivovia.vacuactivapp.update;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiStudiovacu {
    private static final String tag = ApiStudiovacu.class.getName();
    /**
     * Read once, when the class loads, from the system property vacuactiv.deviceconfig.url. It is
     * separate from Api's base URL, so the two servers can be set independently.
     */
    private static final String BASE_URL = System.getProperty("vacuactiv.deviceconfig.url", "http://device-config.example");
    public static final int TIMEOUT = 5000; //millis

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    public static boolean grantedStoragePermissions(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does not consult LockApp, so it can return true while Api.isNetworkAvailable returns false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public static String getAbsoluteUrl( String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    public static String getContentUrl(String relativeUrl) {
        return BASE_URL+"/assets/upload/"+relativeUrl;
    }

    public static boolean isCorrect(JSONObject response) {
        boolean result = false;
        try {
            if(response.optInt("status", 0) == 200) {
                result = true;
            }
        }
        catch(Exception ex) {

        }
        return  result;
    }

    public static String getError(JSONObject response) {

        try {
            return response.optString("msg", "");
        }
        catch(Exception ex) {

        }
        return  "";
    }

    public static String  md5(File file) {
        String resultHash = "";
        try {
            HashCode md5 = Files.hash(file, Hashing.md5());
            resultHash = md5.toString();
        } catch (IOException e) {
            resultHash = "";
        }
        return resultHash;
    }

    /**
     * Sends a GET to /api/deviceserverconfig with deviceuid, address, and port as a decimal
     * string, for example 8080 becomes "8080". The response handler may be null.
     */
    public static void sendDeviceServerConfig(final String deviceuid,final String address,final int port, final AsyncHttpResponseHandler response) {
        try {
            RequestParams params = new RequestParams();
            params.add("deviceuid", deviceuid);
            params.add("address", address);
            params.add("port", String.format("%d", port));

            clientasync.setResponseTimeout(TIMEOUT);
            clientasync.setEnableRedirects(true);
            Log.d(tag, "sendDeviceServerConfig /api/?" + params.toString());
            // With no handler, a JsonHttpResponseHandler with empty callbacks is used. The request
            // is still sent, and the reply is discarded.
            if(response==null) {
                clientasync.get(getAbsoluteUrl("/api/deviceserverconfig"), params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }
                });
            }
            else {
                clientasync.get(getAbsoluteUrl("/api/deviceserverconfig"), params, response);
            }
        } catch (Exception ex) {
            // Failure is reported only when the caller supplied a handler. Otherwise the exception
            // is swallowed.
            if(response!=null) {
                response.onFailure(0,new Header[0],new byte[]{}, new Throwable());
            }
        }
    }

    /**
     * Declared after the methods but initialised when the class loads, so it is ready before any
     * method runs.
     */
    private static AsyncHttpClient clientasync = new AsyncHttpClient(80, 443);
    private static SyncHttpClient clientsync = new SyncHttpClient(80, 443);


}
