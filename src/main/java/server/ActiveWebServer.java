/*
 * Runs an embedded NanoHTTPD server that answers requests carrying an "action" query parameter
 * with JSON. serve reads the parameters, dispatches on the action, then wraps the JSON either as
 * JSONP or as plain JSON, with the same CORS headers in both cases. Device data and training
 * commands go to the IServerAction listener set through setActionListener. Clients that send
 * register_observer with host and port are kept in mObservers, and broadcastStatus pushes the
 * current status to each active one. The list is a CopyOnWriteArrayList, so serve threads can add
 * to it while a broadcast walks over it.
 */
package server;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveWebServer extends NanoHTTPD
{
    public static final int PORT = 8888;

    /**
     * These values are matched exactly, case included, against the "action" parameter in the
     * switch in serve.
     */
    public static final String ACTION_PING = "ping";
    public static final String ACTION_SETTRAINING = "settraining";
    public static final String ACTION_STARTTRAINING = "starttraining";
    public static final String ACTION_STOP_TRAINING = "stop";
    public static final String ACTION_PAUSE_TRAINING = "pause";
    public static final String ACTION_NEXT_TRAINING = "next";
    public static final String ACTION_PREV_TRAINING = "prev";

    public static final String ACTION_DEVICE_INFO = "info";
    public static final String ACTION_STATUS = "status";
    public static final String ACTION_LEVELS = "levels";
    public static final String ACTION_MODES = "modes";
    public static final String ACTION_PROGRAMS = "programs";

    /**
     * Both observer actions also need the "host" and "port" parameters, which identify the client.
     */
    public static final String ACTION_REGISTER_OBSERVER = "register_observer";
    public static final String ACTION_UNREGISTER_OBSERVER = "unregister_observer";

    public static final String ACTION_VIDEOS = "videos";

    private final String mHostAddress;
    /**
     * Iterators over a CopyOnWriteArrayList work on a snapshot, so adding an observer during a
     * broadcast never throws ConcurrentModificationException. Entries leave the list only through
     * cleanObservers.
     */
    private List<DeviceClient> mObservers;
    private final Context mContext;

    public static final String tag = "ActiveWebServer";

    /**
     * The app implements this; the server only turns request parameters into calls on it and turns
     * the results into JSON.
     */
    public interface IServerAction
    {
        void onStopTraining();
        void onPauseTraining();
        void onNextTraining();
        void onPrevTraining();
        boolean onStartTraining(int mode, int program, List<Integer> levels);
        /**
         * serve passes -1 for any argument that was missing or not a number.
         */
        OnSetResult onSetTraining(int mode, int program, int time, int range1, int range2, int period, int video);

        JSONObject onDeviceInfo();
        JSONObject onDeviceStatus();
        JSONObject onDeviceLevels();
        JSONObject onDeviceModes();
        JSONObject onDevicePrograms();
        JSONObject onDeviceVideos();
    }

    /**
     * Stays null until setActionListener is called; the device getters then return empty JSON
     * objects.
     */
    private IServerAction mServerActionListener;

    public void setActionListener(IServerAction listener)
    {
        mServerActionListener = listener;
    }

    /**
     * host_address is only echoed back in the ping and default responses, not used for binding.
     */
    public ActiveWebServer(Context context, String host_address, int port)
    {
        super(port);
        mHostAddress = host_address;
        mContext = context;
        mObservers = new CopyOnWriteArrayList<DeviceClient>();
    }

    public String getHost()
    {
        return mHostAddress;
    }
    public int getPort()
    {
        return getListeningPort();
    }

    /**
     * Returns "" for a missing parameter or any exception, never null, so the switch in serve
     * never gets null and a request with no action falls to the default response.
     */
    private String getParam(IHTTPSession session, String param_name)
    {
        String str = "";
        try {
            str = session.getParms().get(param_name);
        }
        catch (Exception ex) { }

        if (str == null)
            str = "";

        return str;
    }

    /**
     * A parameter sent with an empty value, such as "callback=", counts as absent.
     */
    private boolean paramExists(IHTTPSession session, String param_name)
    {
        String str = "";
        boolean exists = false;
        try {
            str = session.getParms().get(param_name);
        }
        catch (Exception ex) { }

        if (str == null)
            str = "";
        exists = (!str.isEmpty());

        return exists;
    }

    /**
     * Each device getter below follows the same pattern: an empty object without a listener,
     * otherwise whatever the listener returns.
     */
    private JSONObject getDeviceInfo()
    {
        JSONObject json_info = new JSONObject();
        if (mServerActionListener != null)
            json_info = mServerActionListener.onDeviceInfo();
        return json_info;
    }

    private JSONObject getDeviceStatus()
    {
        JSONObject json_status = new JSONObject();
        if (mServerActionListener != null)
            json_status = mServerActionListener.onDeviceStatus();

        return json_status;
    }

    private JSONObject getDeviceLevels()
    {
        JSONObject json_levels = new JSONObject();
        if (mServerActionListener != null)
            json_levels = mServerActionListener.onDeviceLevels();

        return json_levels;
    }

    private JSONObject getDeviceModes()
    {
        JSONObject json_modes = new JSONObject();

        if (mServerActionListener != null)
            json_modes = mServerActionListener.onDeviceModes();

        return json_modes;
    }

    private JSONObject getDevicePrograms()
    {
        JSONObject json_programs = new JSONObject();

        if (mServerActionListener != null)
            json_programs = mServerActionListener.onDevicePrograms();

        return json_programs;
    }

    private JSONObject getDeviceVideos()
    {
        JSONObject json_videos = new JSONObject();

        if (mServerActionListener != null)
            json_videos = mServerActionListener.onDeviceVideos();

        return json_videos;
    }

    @Override
    public Response serve(IHTTPSession session)
    {
        Log.d("VAApplication", "WEBSERVER serve 1");

        JSONObject json_response = new JSONObject();
        String host = getParam(session, "host");
        String port = getParam(session, "port");
        Log.d("VAApplication", "WEBSERVER serve 1 host:" + host + ":" + port);
        String action = getParam(session, "action");
        // A String switch compares with equals, so any action not listed, including "", reaches
        // the default response.
        switch (action)
        {
            case ACTION_PING:
                json_response = getPingResult();
                break;

            case ACTION_SETTRAINING:
                if (mServerActionListener != null)
                {
                    // slevels holds the "mode" parameter and becomes imode below.
                    String slevels = getParam(session, "mode");
                    String sprogram = getParam(session, "program");
                    String stime = getParam(session, "time");
                    String srange1 = getParam(session, "range1");
                    String srange2 = getParam(session, "range2");
                    String speriod = getParam(session, "period");
                    String svideo = getParam(session, "video");

                    // Example: mode=2 gives 2, while mode=abc or no mode gives -1.
                    int imode = parseInt(slevels, -1);
                    int iprogram = parseInt(sprogram, -1);
                    int itime = parseInt(stime, -1);
                    int irange1 = parseInt(srange1, -1);
                    int irange2 = parseInt(srange2, -1);
                    int iperiod = parseInt(speriod, -1);
                    int ivideo = parseInt(svideo, -1);

                    OnSetResult set_result = mServerActionListener.onSetTraining(imode, iprogram, itime, irange1, irange2, iperiod, ivideo);

                    try
                    {
                        json_response.put("result", set_result.result);
                        json_response.put("message", set_result.message);
                    }
                    catch (JSONException jex)
                    {
                        Log.e(tag, "ActiveWebServer.serve EXCEPTION " + jex.getMessage());
                    }
                }
                else
                {
                    try
                    {
                        json_response.put("result", false);
                        json_response.put("message", "Internal error");
                    }
                    catch (JSONException jex)
                    {
                        Log.e(tag, "ActiveWebServer.serve EXCEPTION " + jex.getMessage());
                    }
                }
                break;

            case ACTION_STARTTRAINING:
                try
                {
                    // Without a listener the result is false and nothing is called; levels are
                    // always passed as null.
                    json_response.put("result", mServerActionListener != null && mServerActionListener.onStartTraining(
                            parseInt(getParam(session, "mode"), -1), parseInt(getParam(session, "program"), -1), null));
                }
                catch (JSONException jex)
                {
                    Log.e(tag, "ActiveWebServer.serve EXCEPTION " + jex.getMessage());
                }
                break;

            case ACTION_STATUS:
                json_response = getDeviceStatus();
                break;

            case ACTION_LEVELS:
                json_response = getDeviceLevels();
                break;

            case ACTION_MODES:
                json_response = getDeviceModes();
                break;

            case ACTION_PROGRAMS:
                json_response = getDevicePrograms();
                break;

            case ACTION_VIDEOS:
                json_response = getDeviceVideos();
                break;

            // Each of these four sends the command and then answers with the current status, so
            // the client sees the state after the command.
            case ACTION_STOP_TRAINING:
                mServerActionListener.onStopTraining();
                json_response = getDeviceStatus();
                break;

            case ACTION_PAUSE_TRAINING:
                mServerActionListener.onPauseTraining();
                json_response = getDeviceStatus();
                break;

            case ACTION_NEXT_TRAINING:
                mServerActionListener.onNextTraining();
                json_response = getDeviceStatus();
                break;

            case ACTION_PREV_TRAINING:
                mServerActionListener.onPrevTraining();
                json_response = getDeviceStatus();
                break;

            // The reply is the current status, so a new observer starts with the present state.
            case ACTION_REGISTER_OBSERVER:
                registerObserver(host, port);
                json_response = getDeviceStatus();
                break;

            case ACTION_DEVICE_INFO:
                json_response = getDeviceInfo();
                break;

            // Answers with the ping result rather than the status.
            case ACTION_UNREGISTER_OBSERVER:
                unregisterObserver(host, port);
                json_response = getPingResult();
                break;
            default:
                json_response = getDefaultResponse();
                break;
        }
        Log.d(tag, "ActiveWebServer.serve params: " + session.getParms().toString());
        Log.d(tag, "ActiveWebServer.serve response: " + json_response.toString());
        // JSONP is only served for callback names that are plain script identifiers
        if (paramExists(session, "callback")
                && getParam(session, "callback").matches("[A-Za-z_$][A-Za-z0-9_$.]*"))
        {
            // Example: callback=app.onStatus returns app.onStatus({...}) as JavaScript, while
            // callback=1x fails the pattern because the first character must be a letter, _ or $,
            // and gets plain JSON instead.
            String callback = getParam(session, "callback");
            Response response = new Response(callback + "(" + json_response.toString() + ")");
            response.setMimeType("application/javascript");
            // Both branches send the same three CORS headers, so a page from any origin can read
            // either kind of reply.
            response.addHeader("Access-Control-Allow-Origin", "*");
            response.addHeader("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT");
            response.addHeader("Access-Control-Allow-Headers", "Origin, X-Requested-With, Content-Type, Accept");
            return response;
        }
        else {
            Response response = new Response(json_response.toString());
            response.setMimeType("application/json");
            response.addHeader("Access-Control-Allow-Origin", "*");
            response.addHeader("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT");
            response.addHeader("Access-Control-Allow-Headers", "Origin, X-Requested-With, Content-Type, Accept");
            return response;
        }
    }

    /**
     * Integer.parseInt throws for empty text, non-digits, spaces or values out of int range, so
     * "", " 5" and "2147483648" all return def_value.
     */
    private int parseInt(String str, int def_value)
    {
        int res = def_value;
        try
        {
            res = Integer.parseInt(str);
        }
        catch (Exception ex)
        {

        }
        return res;
    }

    /**
     * Reports the port actually being listened on, which can differ from the PORT constant.
     */
    private JSONObject getPingResult()
    {
        JSONObject json_ping = new JSONObject();
        try
        {
            json_ping.put("host", mHostAddress);
            json_ping.put("port", getListeningPort());
            json_ping.put("ping", "ok");
        }
        catch (Exception ex)
        {

        }
        return json_ping;
    }

    /**
     * The description points the caller at a ping URL built from the host and listening port.
     */
    private JSONObject getDefaultResponse()
    {
        JSONObject json_default = new JSONObject();
        try
        {
            json_default.put("result", false);
            json_default.put("message", "Unknown action param");
            json_default.put("description", "Try to use http://" + mHostAddress + ":" + getListeningPort() + "?action=ping");
        }
        catch (Exception ex)
        {

        }
        return json_default;
    }

    /**
     * Only an active entry for the same host and port blocks registration; an existing entry with
     * any other status stays in the list and a new entry is added beside it.
     */
    private void registerObserver(final String host, final String port)
    {
        //
        //  check if this ip:port has been registered
        //
        for (DeviceClient client : mObservers)
        {
            if (client.isDeviceClient(host, port))
            {
                // status 0: active observer
                if (client.getStatus() == 0)
                {
                    Log.d(tag, "REGISTER OBSERVER The " + host + ":" + port + " has been registered already");
                    return;
                }
            }
        }
        Log.d(tag, "REGISTER OBSERVER " + host + ":" + port);
        DeviceClient device_client = new DeviceClient(host, port);
        mObservers.add(device_client);
    }

    /**
     * Only the first matching entry is handled, and it stays in mObservers after being marked.
     */
    private void unregisterObserver(final String host, final String port)
    {
        //
        //  find ip:port in the observer list and mark it as unregistered
        //
        for (DeviceClient client : mObservers)
        {
            if (client.isDeviceClient(host, port))
            {
                client.unregister();
                Log.d(tag, "UNREGISTER OBSERVER " + host + ":" + port);
                return;
            }
        }

    }

    /**
     * Walks backwards by index so each removal does not shift entries not yet checked; on a
     * CopyOnWriteArrayList every removal copies the array.
     */
    private void cleanObservers()
    {
        for (int i = mObservers.size() - 1; i >= 0; i--)
        {
            // status -1: observer marked to remove
            if (mObservers.get(i).getStatus() == -1)
            {
                mObservers.remove(i);
            }
        }
    }

    /**
     * Every status value is turned into text through getString. Example:
     * {"running":true,"time":30} becomes running="true" and time="30"; a key whose read fails is
     * skipped and the rest are still sent.
     */
    public void broadcastStatus()
    {
        JSONObject json_status = getDeviceStatus();
        RequestParams params = new RequestParams();

        Iterator<String> keys = json_status.keys();
        while(keys.hasNext())
        {
            try
            {
                String key = keys.next();
                String value = json_status.getString(key);
                params.put(key, value);
            }
            catch (JSONException jex)
            {
            }
        }

        // Only observers with status 0 are sent the status, and all of them get the same params
        // object.
        for (DeviceClient client : mObservers)
        {
            if (client.getStatus() == 0)
                client.sendBroadcast("status", params);
        }//for
    }


}//class
