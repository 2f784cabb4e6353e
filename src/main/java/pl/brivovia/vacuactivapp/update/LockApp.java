/*
 * Keeps the app's licensing and lock state in the default SharedPreferences and answers whether
 * the app should be blocked. The state is a device mode, several subscription numbers, and a JSON
 * lock record stored as one string under "lockinfo". Each change to that record reads the whole
 * object, changes some keys and writes it back, so keys set by other methods are kept. The methods
 * that read ConfigCounters cast the Context to MainActivity, so they need a MainActivity and throw
 * ClassCastException for any other Context. unlockApp resets the invisible-time counter and stamps
 * the time before it clears the lock flag.
 */
package pl.brivovia.vacuactivapp.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import pl.brivovia.vacuactivapp.MainActivity;
import pl.brivovia.vacuactivapp.config.ConfigCounters;

public class LockApp {
    /**
     * Mode values are stored as an int under "devicemode"; DEVICEMODE_UNLOCKED is also what is
     * read back when nothing was ever stored.
     */
    public static final int DEVICEMODE_UNLOCKED = 0;
    public static final int DEVICEMODE_LOCKED = 1;
    public static final int DEVICEMODE_SUBSCRIPTION = 2;
    public static final int DEVICEMODE_OFFLINE = 3;
    /**
     * Created on the first getInstance call and reused after that; the object holds no state of
     * its own, as all values live in preferences.
     */
    private static LockApp ourInstance;

    public static LockApp getInstance() {
        if (ourInstance == null) {
            ourInstance = new LockApp();
        }
        return ourInstance;
    }

    private LockApp() {
    }

    public int getDevicemode(Context app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        int devicemode = prefs.getInt("devicemode", DEVICEMODE_UNLOCKED);
        Log.d("VAApplication", "TRIAL getDevicemode(): " + devicemode);
        return devicemode;
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so a
     * following getDevicemode already sees the new value.
     */
    public void setDevicemode(Context app, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("devicemode", value);
        editor.apply();
        Log.d("VAApplication", "TRIAL setDevicemode(" + value + ")");
    }

    public void setSubscriptionStartoffset(Context app, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("subscription_startoffset", value);
        editor.apply();
        Log.d("VAApplication", "SUBSCRIPTION setSubscriptionStartoffset(" + value + ")");

    }

    public int getSubscriptionStartoffset(Context app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        int value = prefs.getInt("subscription_startoffset", 0);
        Log.d("VAApplication", "SUBSCRIPTION getSubscriptionStartoffset(): " + value);
        return value;
    }


    /**
     * Hours of use at which the subscription counts as used up; isSubscriptionAlert treats it as
     * the lock point.
     */
    public void setSubscriptionHours(Context app, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("subscription_hours", value);
        editor.apply();
        Log.d("VAApplication", "SUBSCRIPTION setSubscriptionHours(" + value + ")");

    }

    public int getSubscriptionHours(Context app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        int value = prefs.getInt("subscription_hours", 0);
        Log.d("VAApplication", "SUBSCRIPTION getSubscriptionHours(): " + value);
        return value;
    }


    /**
     * Number of hours before the lock point at which isSubscriptionAlert starts reporting.
     */
    public void setSubscriptionAlert(Context app, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("subscription_alert", value);
        editor.apply();
        Log.d("VAApplication", "SUBSCRIPTION setSubscriptionAlert(" + value + ")");

    }

    public int getSubscriptionAlert(Context app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        int value = prefs.getInt("subscription_alert", 0);
        Log.d("VAApplication", "SUBSCRIPTION getSubscriptionAlert(): " + value);
        return value;
    }


    public void setSubscriptionAvailableTime(Context app, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("subscription_availabletime", value);
        editor.apply();

    }

    /**
     * isSubscriptionLimit treats zero or a negative value as the limit being reached; with no
     * stored value this returns 0.
     */
    public int getSubscriptionAvailableTime(Context app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        int value = prefs.getInt("subscription_availabletime", 0);
        return value;
    }


    /**
     * Other modes never hit the limit, whatever the stored time. Example: in SUBSCRIPTION mode an
     * available time of 0 gives true and 5 gives false.
     */
    public boolean isSubscriptionLimit(Context app){
        int devicemode = getDevicemode(app);
        if(devicemode != LockApp.DEVICEMODE_SUBSCRIPTION){
            return false;
        }

        int availableTime = getSubscriptionAvailableTime(app);
        boolean limit =  (availableTime <= 0);

        return limit;
    }


    /**
     * Returns how far usage is from the lock point once the alert threshold is reached, else 0.
     * Example: hours 100 and alert 10 give an alert point of 90; usage 95 returns 5, usage 105
     * returns abs(-5) = 5, usage 80 returns 0, and usage 100 also returns 0.
     */
    public int isSubscriptionAlert(Context app){
        int devicemode = getDevicemode(app);
        if(devicemode != LockApp.DEVICEMODE_SUBSCRIPTION){
            return 0;
        }
        long usage = ConfigCounters.getCounterHours(((MainActivity)app).getConfigManager(), "SUBSCRIPTION_TIME_COUNTER");

        int lockPoint = getSubscriptionHours(app);
        int alertPoint = lockPoint - getSubscriptionAlert(app);
        boolean alert = (usage >= alertPoint);

        if(alert){
            return Math.abs((int) (lockPoint - usage));
        } else {
            return 0;
        }

    }


    /**
     * This flag is kept apart from "devicemode" and no method in this class reads it.
     */
    public boolean isDevicemodeEnabled(Context app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        boolean enabled = prefs.getBoolean("devicemode_enabled", false);
        return enabled;
    }

    public void setDevicemodeEnabled(Context app, boolean enable) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("devicemode_enabled", enable);
        editor.apply();
    }

    public boolean isDeviceOffline(Context app){
        int devicemode = getInstance().getDevicemode(app);
        return (devicemode == DEVICEMODE_OFFLINE);
    }

    /**
     * Offline mode wins over the stored flag. Any failure while reading the record leaves lockApp
     * false, so the app is treated as unlocked.
     */
    public boolean isLockedApp(Context app) {
        //Nie zablokowana?
        if(getInstance().isDeviceOffline(app)){
            return false;
        }
        //Zablokowana?
        boolean lockApp = false;
        try {
            JSONObject lockInfo = readLockInfo(app);
            lockApp = lockInfo.optBoolean("lock", false);
        } catch (Exception ex) {
        }
        return lockApp;
    }

    /**
     * Returns an empty string when there is no record or it has no "lockmessage" key.
     */
    public String getLockedAppMessage(Context app) {
        String message = "";

        try {
            JSONObject lockInfo = readLockInfo(app);
            message = lockInfo.optString("lockmessage", "");
        } catch (Exception ex) {
        }

        return message;
    }

    /**
     * Only reports whether the threshold is reached and does not lock anything. Example: 11 hours
     * returns false and 12 returns true; the millisecond value is only logged.
     */
    public boolean shouldLockApp(Context app) {
        long ms = ConfigCounters.getCounter(((MainActivity)app).getConfigManager(), "INVISIBLE_TIME_COUNTER");
        long hours = ConfigCounters.getCounterHours(((MainActivity)app).getConfigManager(), "INVISIBLE_TIME_COUNTER");
        Log.d("VacuActivApp", "INVISIBLE_TIME_COUNTER shouldLockApp hours: " + hours + "; (" + ms + " ms)");

        return (hours >= 12L);
    }

    /**
     * A JSONException leaves the stored record as it was, because saveLockInfo is only reached
     * after both puts succeed.
     */
    private void setLockApp(Context app, boolean locked, String lockMessage) {
        try {
            JSONObject lockInfo = readLockInfo(app);
            lockInfo.put("lock", locked);
            lockInfo.put("lockmessage", lockMessage);
            saveLockInfo(app, lockInfo);
        } catch (JSONException ex) {
        }
    }

    public void lockApp(Context app, String message) {
        setLockApp(app, true, message);
    }

    /**
     * Stamping first resets INVISIBLE_TIME_COUNTER to 0, so shouldLockApp returns false right
     * after the unlock instead of locking again at once.
     */
    public void unlockApp(Context app) {
        //Aktualizuj czas. w.
        stampLockApp(app);
        //Odblokuj
        setLockApp(app, false, "");
    }


    /**
     * Sets the counter to 0 and stores the current time in milliseconds under "tickts" in the lock
     * record.
     */
    public void stampLockApp(Context app) {
        long hours = ConfigCounters.getCounterHours(((MainActivity)app).getConfigManager(), "INVISIBLE_TIME_COUNTER");
        Log.d("VacuActivApp", "INVISIBLE_TIME_COUNTER stampLockApp hours: " + hours + " SET TO 0");

        ConfigCounters.setCounter(((MainActivity)app).getConfigManager(), "INVISIBLE_TIME_COUNTER", 0L);


        try {
            JSONObject lockInfo = readLockInfo(app);
            lockInfo.put("tickts", Calendar.getInstance().getTimeInMillis());
            saveLockInfo(app, lockInfo);
        } catch (JSONException ex) {
        }
    }

    /**
     * commit writes synchronously, unlike the apply used for the other keys, so the record is on
     * disk when this returns.
     */
    private void saveLockInfo(Context app, JSONObject lockInfo) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lockinfo", lockInfo.toString());
        editor.commit();
    }

    /**
     * A missing key reads as "{}" and text that cannot be parsed gives an empty object, so callers
     * never get null.
     */
    private JSONObject readLockInfo(Context app) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String lockInfoJson = prefs.getString("lockinfo", "{}");

        try {
            JSONObject jsonObj = new JSONObject(lockInfoJson);
            return jsonObj;
        } catch (JSONException jsex) {

        }

        return new JSONObject();
    }

    /**
     * Returns the version code as a decimal string, or an empty string if the package is not
     * found.
     */
    private String getApkVersion(Context app) {
        String versionName = "";
        String versionCode = "";
        try {
            PackageManager packageManager = app.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(),0);
            versionName = packageInfo.versionName;
            versionCode = Integer.toString(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException nameex) {
        }

        return versionCode;
    }


}
