/*
 * Wraps the HTTP calls the app makes to its update and device server, along with helpers for
 * storage permissions, connectivity, reading JSON replies and hashing files. Each request method
 * builds form parameters, or a JSON body for training records, and appends its path to BASE_URL.
 * It then passes the caller's AsyncHttpResponseHandler to one of two shared static clients, so
 * results come back through that handler and not as a return value. Before each send the method
 * resets the timeout and redirect settings on the shared client it uses. isCorrect and getError
 * read the status and message fields of a JSON reply.
 */
package pl.brivovia.vacuactivapp.update;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;
import com.google.common.io.Files;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.brivovia.va.dao.DBConfig;

public class Api {

    private static final String tag = Api.class.getName();
    /**
     * Read once, when the class loads, from the system property vacuactiv.api.url, with a built-in
     * default. Setting the property after that has no effect.
     */
    private static final String BASE_URL = System.getProperty("vacuactiv.api.url", "http://update-api.example");
    public static final String UPDATE_FILENAME = "vacuactivupdate.apk";

    /**
     * Used as the response timeout for every request in this class and by ApiDownloader.
     */
    public static final int TIMEOUT = 5000; //millis

    /**
     * Request code handed to requestPermissions. The activity's onRequestPermissionsResult gets it
     * back, which lets it tell this prompt apart from others.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Shows the prompt for both storage permissions only when write access is missing. The user's
     * answer reaches the activity later, so check grantedStoragePermissions afterwards rather than
     * assuming the grant.
     */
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
     * Returns false without looking at the network when LockApp reports the device offline.
     * Otherwise it returns true only if there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(final Context context) {
        if(LockApp.getInstance().isDeviceOffline(context)) {
            return false;
        }
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // getActiveNetworkInfo returns null when there is no default network, so the null test has
        // to come before isConnected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    /**
     * For example, "a.png" becomes BASE_URL + "/assets/upload/a.png".
     */
    public static String getContentUrl(String relativeUrl) {
        return BASE_URL+"/assets/upload/"+relativeUrl;
    }

    /**
     * True only when "status" is the integer 200. A missing field falls back to 0 and gives false.
     * A null response throws inside the try and also gives false.
     */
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

    /**
     * Returns the "msg" field, or an empty string when the field is absent or the response is
     * null.
     */
    public static String getError(JSONObject response) {

        try {
            return response.optString("msg", "");
        }
        catch(Exception ex) {

        }
        return  "";
    }

    /**
     * Hashes the whole file with Guava and returns the hex digest. Returns an empty string if the
     * file cannot be read.
     */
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
     * Sends a GET to /api/updateapk with deviceuid and version as query parameters. There is no
     * try block here, so an exception thrown by the client reaches the caller instead of the
     * handler.
     */
    public static void getUpdateInfo(final String deviceuid, final String version, final AsyncHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        params.add("deviceuid", deviceuid);
        params.add("version", version);
        // These settings live on the shared static client, so they also apply to every other
        // request sent through it.
        clientasync.setResponseTimeout(TIMEOUT);
        clientasync.setEnableRedirects(true);
        Log.d(tag, getAbsoluteUrl( "/api/updateapk")+"?"+params.toString());
        clientasync.get(getAbsoluteUrl( "/api/updateapk"), params, response);
    }

    public static void confirmInstallation(final String deviceuid, final String version, final AsyncHttpResponseHandler response) {
        try {
            RequestParams params = new RequestParams();
            params.add("deviceuid", deviceuid);
            params.add("version", version);
            clientasync.setResponseTimeout(TIMEOUT);
            clientasync.setEnableRedirects(true);
            Log.d(tag, "confirmInstallation /api/installed?" + params.toString());
            clientasync.get(getAbsoluteUrl("/api/installed"), params, response);
        } catch (Exception ex) {
            // Status 0 with empty headers and body tells the handler the request never went out.
            // The call runs on the caller's thread.
            response.onFailure(0,new Header[0],new byte[]{}, new Throwable());
        }
    }

    /**
     * Converts each DBConfig to JSON, in list order, and collects them in one array. That array
     * goes out as a single base64 "data" form field.
     */
    public static void postDeviceData(final String deviceuid,final String devicetype, final List<DBConfig> data, final AsyncHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        String configdata = "";
        params.add("deviceuid", deviceuid);
        params.add("devicetype",devicetype);
        JSONArray d = new JSONArray();
        for(int i=0;i<data.size(); i++) {
            d.put(data.get(i).toJson());
        }

        try {
            // For example, two configs give a JSON text "[{...},{...}]". Its UTF-8 bytes are
            // base64-encoded, so the server must decode base64 before parsing the JSON.
            configdata = BaseEncoding.base64().encode(d.toString().getBytes("UTF-8"));
            params.add("data", configdata);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(tag, "postDeviceData "+getAbsoluteUrl( "/api/devicedata")+"?"+params.toString());

        try {
            clientasync.setResponseTimeout(TIMEOUT);
            clientasync.setEnableRedirects(true);
            clientasync.post(getAbsoluteUrl("/api/devicedata"), params, response);
        } catch (Exception ex) {
            response.onFailure(0,new Header[0],new byte[]{}, new Throwable());
        }
    }

    /**
     * location must not be null. It is read before the try block, so a null throws to the caller
     * and never reaches onFailure.
     */
    public static void postLockInfo(final String deviceuid,final String version, final Location location,
                                    String language, final AsyncHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        params.add("deviceuid", deviceuid);
        params.add("version",version);

        params.put("lat", Double.toString(location.getLatitude()).replace(",","."));
        params.put("lng", Double.toString(location.getLongitude()).replace(",","."));
        params.put("language", language);

        Log.d(tag, "postDeviceData /api/lockinfo?"+params.toString());
        try {
            clientasync.setResponseTimeout(TIMEOUT);
            clientasync.setEnableRedirects(true);
            clientasync.post(getAbsoluteUrl("/api/lockinfo"), params, response);
        } catch (Exception ex) {
            response.onFailure(0,new Header[0],new byte[]{}, new Throwable());
        }
    }
    /**
     * Shared by all methods in this class, with 80 and 443 as the HTTP and HTTPS ports. The async
     * client returns at once and reports through the handler later. The sync client runs the
     * request on the calling thread and calls the handler before returning.
     */
    private static AsyncHttpClient clientasync = new AsyncHttpClient(80, 443);
    private static SyncHttpClient clientsync = new SyncHttpClient(80, 443);

    /**
     * Adds deviceuid and devicetype to the caller's own params object with put, which replaces any
     * values already stored under those keys. Uses the sync client, so it blocks until the handler
     * has run.
     */
    public static void postException(final String deviceuid,final String devicetype, RequestParams params, final AsyncHttpResponseHandler response) {
        params.put("deviceuid", deviceuid);
        params.put("devicetype",devicetype);

        Log.e(tag, "postDeviceData /api/exception?"+params.toString());
        try {
            clientsync.setResponseTimeout(TIMEOUT);
            clientsync.setEnableRedirects(true);
            clientsync.post(getAbsoluteUrl("/api/exception"), params, response);
        } catch (Exception ex) {
            response.onFailure(0,new Header[0],new byte[]{}, new Throwable());
        }
    }

    /**
     * Sends a POST, not a GET, to /api2/devicemode, and blocks the caller through the sync client.
     */
    public static void getDevicemode(final String deviceuid, final AsyncHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        params.add("deviceuid", deviceuid);

        Log.d(tag, "postDeviceData "+getAbsoluteUrl( "/api2/devicemode")+"?"+params.toString());

        try {
            clientsync.setResponseTimeout(TIMEOUT);
            clientsync.setEnableRedirects(true);
            clientsync.post(getAbsoluteUrl("/api2/devicemode"), params, response);
        } catch (Exception ex) {
            response.onFailure(0,new Header[0],new byte[]{}, new Throwable());
        }
    }

    /**
     * Encodes the array as base64 UTF-8 JSON, the same way as postDeviceData. The only catch is
     * for UnsupportedEncodingException, so other exceptions from the client reach the caller and
     * the handler is not told.
     */
    public static void postEneteredTrialCodes(final String deviceuid,JSONArray jsonEnteredTrialCodes, final AsyncHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        String configdata = "";
        params.add("deviceuid", deviceuid);
        try {
            configdata = BaseEncoding.base64().encode(jsonEnteredTrialCodes.toString().getBytes("UTF-8"));
            params.add("data", configdata);

            Log.d(tag, "postEneteredTrialCodes /api/enteredtrialcodes?"+params.toString());
            clientasync.setResponseTimeout(TIMEOUT);
            clientasync.setEnableRedirects(true);
            clientasync.post(getAbsoluteUrl("/api/enteredtrialcodes"), params, response);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a synchronous GET, so the handler has already run when this method returns.
     */
    public static void getDeviceSettings(final String deviceuid, final AsyncHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        params.add("deviceuid", deviceuid);

        Log.d(tag, "getDeviceSettings /api/devicesettings?"+params.toString());

        try {
            clientsync.setResponseTimeout(TIMEOUT);
            clientsync.setEnableRedirects(true);
            clientsync.get(getAbsoluteUrl("/api/devicesettings"), params, response);
        } catch (Exception ex) {
            response.onFailure(0,new Header[0],new byte[]{}, new Throwable());
        }
    }

    /**
     * Sends a GET with no parameters. There is no try block, so client exceptions go to the
     * caller.
     */
    public static void getSettingsAsync(final AsyncHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        clientasync.setResponseTimeout(TIMEOUT);
        clientasync.setEnableRedirects(true);
        Log.d(tag, "" + getAbsoluteUrl( "/api2/settings")+"?");
        clientasync.get(getAbsoluteUrl("/api2/settings"), params, response);
    }

    public static void getDeviceData(final String deviceuid, final AsyncHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        params.add("deviceuid", deviceuid);
        try {
            Log.d(tag, "getDeviceSettings /api2/devicedata?"+params.toString());

            clientasync.setResponseTimeout(TIMEOUT);
            clientasync.setEnableRedirects(true);
            clientasync.get(getAbsoluteUrl("/api2/devicedata"), params, response);
        } catch (Exception ex) {
            response.onFailure(0,new Header[0],new byte[]{}, new Throwable());
        }
    }

    /**
     * Unlike the other methods, its log line leaves out the parameters, so the pin is not written
     * to the log.
     */
    public static void getPincode(final String pincode, final AsyncHttpResponseHandler response) {
        RequestParams params = new RequestParams();
        params.add("pin", pincode);

        Log.d(tag, "getPincode /api2/pincode");

        try {
            clientasync.setResponseTimeout(TIMEOUT);
            clientasync.setEnableRedirects(true);
            clientasync.get(getAbsoluteUrl("/api2/pincode"), params, response);
        } catch (Exception ex) {
            response.onFailure(0,new Header[0],new byte[]{}, new Throwable());
        }
    }

    public static void checkID(final String id, final AsyncHttpResponseHandler response) {

        RequestParams params = new RequestParams();
        params.add("id", id);

        Log.d(tag, "getPincode /api2/checkid?"+params.toString());

        try {
            clientasync.setResponseTimeout(TIMEOUT);
            clientasync.setEnableRedirects(true);
            clientasync.get(getAbsoluteUrl("/api2/checkid"), params, response);
        } catch (Exception ex) {
            response.onFailure(0, new Header[0], new byte[]{}, new Throwable());
        }
    }

    /**
     * Posts a JSON object as the raw request body with content type application/json, instead of
     * form-encoded fields.
     */
    public static void postAddTraining(final String deviceuid, final String mode, final String program, final Integer time, final AsyncHttpResponseHandler response) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("device_uid", deviceuid);
            jsonParams.put("mode", mode);
            jsonParams.put("program", program);
            // If time is null, JSONObject.put removes the key, so the body is sent without a
            // "time" field.
            jsonParams.put("time", time);

            clientasync.setResponseTimeout(TIMEOUT);
            clientasync.setEnableRedirects(true);

            StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
            clientasync.post(null, getAbsoluteUrl("/api2/addtraining"), entity, ContentType.APPLICATION_JSON.getMimeType(), response);
        } catch (Exception ex) {
            response.onFailure(0,new Header[0],new byte[]{}, new Throwable());
        }
    }
}
