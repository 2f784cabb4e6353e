/*
 * Keeps one observer's host and port, tells whether an incoming host and port pair is the same
 * observer, and pushes notifications to it as GET requests. All instances share one
 * AsyncHttpClient. Each send returns at once, and its outcome is handled later by the response
 * handler, which logs failures and ignores successes.
 */
package server;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * An observer registered at host:port. Status 0 is active, -1 marks it for removal. A broadcast
 * is an HTTP call to the observer with the action and its params.
 */
class DeviceClient
{
    private static final AsyncHttpClient mClient = new AsyncHttpClient();

    private final String mHost;
    private final String mPort;
    private int mStatus = 0;

    public DeviceClient(String host, String port)
    {
        mHost = host;
        mPort = port;
    }

    public boolean isDeviceClient(String host, String port)
    {
        // An exact string match, so "8080" and "08080" count as different observers.
        return mHost.equals(host) && mPort.equals(port);
    }

    public int getStatus()
    {
        return mStatus;
    }

    public void unregister()
    {
        mStatus = -1;
    }

    public void sendBroadcast(String action, RequestParams params)
    {
        // Writes into the caller's params, replacing any existing action value.
        params.put("action", action);
        mClient.get("http://" + mHost + ":" + mPort + "/", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                Log.d(ActiveWebServer.tag, "BROADCAST " + mHost + ":" + mPort + " failed: " + statusCode);
            }
        });
    }
}
