package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;

import java.math.BigDecimal;

/**
 * Unit conversions, number helpers and the system power-off.
 */
public class Utils {
	public static final String tag = "VacuActivApp";

	public static float c2f(float celsius) {
		return celsius * 9.0f / 5.0f + 32.0f;
	}

	public static float f2c(float fahrenheit) {
		return (fahrenheit - 32.0f) * 5.0f / 9.0f;
	}

	public static float km2mi(float kilometers) {
		return kilometers / 1.609344f;
	}

	public static float mi2km(float miles) {
		return miles * 1.609344f;
	}

	/** Rounds half up to the given number of decimal places, e.g. round(0.2999f, 2) gives 0.3. */
	public static float round(float value, int decimalPlaces) {
		return new BigDecimal(Float.toString(value)).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static float toFloat(String value, float defaultValue) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static float dp2px(Resources resources, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	public static int getSizeInPixels(float dp, Context context) {
		return (int) dp2px(context.getResources(), dp);
	}

	/**
	 * Powers the device off through the root shell. Where there is no root or no such command,
	 * the failure is only logged.
	 */
	public static void shutdown_sys() {
		try {
			Runtime.getRuntime().exec(new String[]{"su", "-c", "/system/bin/reboot -p"});
		} catch (Exception e) {
			Log.e(tag, "shutdown_sys " + e.getMessage());
		}
	}
}
