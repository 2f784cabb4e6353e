/*
 * Robolectric tests of the app's network traffic. Each test starts MainActivity through
 * Host.start(), lets the app talk to the server behind Host.api, and then reads back what that
 * server recorded under the device UID. Those records are a crash report, the web server's
 * address, the posted config rows, and the result of a refused devicemode request, which shows up
 * in the log. Waits go through Host.idleUntil with a condition and a limit.
 */
package pl.brivovia.vacuactivapp.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.vacuactivapp.Host;
import pl.brivovia.vacuactivapp.MainActivity;
import pl.brivovia.vacuactivapp.MainFragment;
import pl.brivovia.vacuactivapp.config.Config2Fragment;
import pl.brivovia.vacuactivapp.config.StoreConfig;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void crashIsReportedThenHandedToThePreviousHandler() throws Exception {
		// This collects what the previous default handler receives, so the test can check that the
		// app passes the crash on after reporting it.
		List<Throwable> handed = new ArrayList<>();
		// Android's own handler is in place before the Application starts; Robolectric made the
		// Application before the test could set one, so it starts again after it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
		mApp.onCreate();
		// The device UID is the key for every record the server keeps for this device.
		String uid = Host.start().get().getDeviceUID();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash in a thread");
		});
		crashing.start();
		// The uncaught-exception handler runs on the crashing thread before it ends, so it has run
		// by the time join returns.
		crashing.join();
		List<Map<String, String>> reports = Host.api.exceptions(uid);
		// The newest report belongs to this crash. If the list is empty, this line fails with
		// IndexOutOfBoundsException, which means no report arrived.
		Map<String, String> report = reports.get(reports.size() - 1);
		assertEquals("crash in a thread", report.get("message"));
		assertEquals("CAPSULE-TREADMILL", report.get("devicetype"));
		assertEquals("pl.brivovia.vacuactivapp", report.get("apkname"));
		assertEquals("247", report.get("apkversion"));
		// handed.get(0) shows that the first exception passed on to the previous handler is this
		// same crash.
		assertEquals("crash in a thread", handed.get(0).getMessage());
	}

	@Test
	public void webServerStartReportsItsAddress() throws Exception {
		String uid = Host.start().get().getDeviceUID();
		// The test waits until the app has posted its web server's address, then checks only the
		// port.
		Host.idleUntil(() -> Host.api.deviceServerConfig(uid) != null, 10000);
		assertEquals("8888", Host.api.deviceServerConfig(uid).get("port"));
	}

	@Test
	public void startPostsTheConfigRowsUnderTheDeviceUid() throws Exception {
		// The pincode is saved before the activity starts, so the rows posted under the UID can
		// include it.
		StoreConfig.getInstance(mApp).saveConfigItem(new DBConfig(0L, Config2Fragment.CONFIG_PINCODE, "", "4711", 0));
		String uid = Host.start().get().getDeviceUID();
		// The check scans every posted row for the pincode key with the value 4711. Until the
		// device has posted, rows is null, and the loop guard covers that.
		Host.idleUntil(() -> {
			JSONArray rows = Host.api.deviceData(uid);
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				if (row.optString("key").equals(Config2Fragment.CONFIG_PINCODE) && row.optString("value").equals("4711")) return true;
			}
			return false;
		}, 10000);
	}

	@Test
	public void subscriptionAtItsLimitAsksTheDevicemodeAndTheRefusalChangesNothing() throws Exception {
		LockApp.getInstance().setDevicemode(mApp, LockApp.DEVICEMODE_SUBSCRIPTION);
		LockApp.getInstance().setDevicemodeEnabled(mApp, true);
		MainActivity activity = Host.start().get();
		// The test waits until the home fragment is on screen and the device reports that it is
		// synced.
		Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment && activity.getDevice().isSynch(), 30000);
		Host.idleUntil(() -> true, 0); // one more step: the sync reaches the home screen
		// The center button is taken to be the first visible ImageButton found by a depth-first
		// search from the fragment's root view.
		View center = find(Host.screen(activity).getView(), v -> v instanceof ImageButton && v.isShown());
		long now = SystemClock.uptimeMillis();
		// A down and then an up at (1,1) with equal timestamps make a tap, which the button
		// handles as a click on ACTION_UP.
		center.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		center.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// The test waits for the app's log line that records a 403 refusal of the devicemode
		// request.
		Host.idleUntil(() -> ShadowLog.getLogsForTag("VacuActivApp").stream()
				.anyMatch(l -> l.msg.equals("Api.getDevicemode refused 403")), 10000);
		// The refusal must leave the mode, the limit flag and the screen as they were.
		assertEquals(LockApp.DEVICEMODE_SUBSCRIPTION, LockApp.getInstance().getDevicemode(activity));
		assertTrue(LockApp.getInstance().isSubscriptionLimit(activity));
		assertTrue(Host.screen(activity) instanceof MainFragment);
	}

	/**
	 * The search is depth-first and pre-order: a matching parent wins over its children, and
	 * children are tried in index order. It returns null when nothing in the tree matches.
	 */
	private static View find(View view, Predicate<View> match) {
		if (match.test(view)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null) return found;
			}
		}
		return null;
	}
}
