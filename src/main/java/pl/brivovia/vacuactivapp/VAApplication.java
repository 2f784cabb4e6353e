/*
 * Sets up the process: on creation it keeps the platform's default uncaught-exception handler,
 * installs its own in front of it, and builds the Room database for vacuactiv.db. The installed
 * handler sends the crash message, the top frame and the full numbered stack trace, with the
 * device and APK values held in static fields, to Api.postException, then passes the crash on to
 * the kept handler. The static setters supply those values; until they are called, the report
 * carries empty strings.
 */
package pl.brivovia.vacuactivapp;

import android.app.Application;

import androidx.room.Room;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import pl.brivovia.vacuactivapp.db.AppDatabase;
import pl.brivovia.vacuactivapp.update.Api;

public class VAApplication extends Application{
	public final static String tag = "VAApplication";
	/**
	 * Saved in onCreate and called by the custom handler for each crash, so normal crash handling
	 * still runs.
	 */
	private static Thread.UncaughtExceptionHandler mDefaultUEH;
	private static String mAppDeviceUID = "";
	private static String mAppDeviceType = "";
	private static String mAppAPKVersion = "";
	private static String mAppAPKName = "";

    public static  boolean isRunEmulator = false;
	public static String EVENT_SWITCH_APP = "EVENT_SWITCH_APP";

	private static Thread.UncaughtExceptionHandler mCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {  
        @Override  
        public void uncaughtException(final Thread thread, final Throwable ex) {  
        	
        	StackTraceElement[] stackTrace = ex.getStackTrace();
        	// With an empty stack trace nothing is reported, and the crash goes straight to the
        	// saved handler.
        	if (stackTrace.length > 0) {
	        	RequestParams mParams = new RequestParams();
	        	mParams.put("message", ex.getMessage());
        		mParams.put("file", stackTrace[0].getFileName());
        		mParams.put("class", stackTrace[0].getClassName());
        		mParams.put("method", stackTrace[0].getMethodName());
        		mParams.put("line", stackTrace[0].getLineNumber());
        		String stack = "";
        		for (int i = 0; i < stackTrace.length; i++) {
        			// Frames are numbered from 0, the innermost, one per line, as in "0. "
        			// followed by the frame's toString.
        			stack += i + ". " + stackTrace[i].toString() +"\n"; 
        		}
        		mParams.put("stacktrace", stack);
        		mParams.put("apkname", mAppAPKName);
        		mParams.put("apkversion", mAppAPKVersion);
        		
        		// Both callbacks delegate to the previous handler, so the crash continues whether
        		// or not the report was delivered. The post is a sync call: it runs on a thread of its
        		// own, with no looper (the crashing one may be the UI thread), which this one waits for.
        		Thread post = new Thread(() -> Api.postException(mAppDeviceUID, mAppDeviceType, mParams, new AsyncHttpResponseHandler(true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    	mDefaultUEH.uncaughtException(thread, ex);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    	mDefaultUEH.uncaughtException(thread, ex);
                    }
        		}));
        		post.start();
        		try {
        			post.join();
        		} catch (InterruptedException ignored) {
        		}
        	} else {
        		mDefaultUEH.uncaughtException(thread, ex);
        	}
        }  
    };  
	  
	public static void setDeviceUID(String deviceuid) {
		mAppDeviceUID = deviceuid;
	}

	public static void setDeviceType(String devicetype) {
		mAppDeviceType = devicetype;
	}
	
	public static void setAPKVersion(String apkversion) {
		mAppAPKVersion = apkversion;
	}

	public static void setAPKName(String apkname) {
		mAppAPKName = apkname;
	}

    @Override  
	public void onCreate() {
        super.onCreate();

		// Must be read before replacing; otherwise the saved handler would be this class's own,
		// and each crash would call itself again.
		mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		
        Thread.setDefaultUncaughtExceptionHandler(mCaughtExceptionHandler); 

		Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "vacuactiv.db").build();
		
    }
    
    /**
     * Throws on the caller's thread; if nothing catches it, it reaches the handler installed in
     * onCreate.
     */
    public static void forceCrash() {  
        throw new RuntimeException("This is a crash TEST");  
    }  
}
