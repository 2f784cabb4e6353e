/*
 * Robolectric tests of how the app behaves outside its own screens: starting after a locked boot,
 * holding lock task mode, a foreground service with an overlay while the activity is stopped, and
 * remote control through the app's web server on loopback port 8888. Each test starts the app
 * through Host.start and waits with Host.idleUntil, which idles the main looper in 20 ms steps so
 * the app's threads and the HTTP helpers can progress. text runs a request on its own thread and
 * get parses the reply as JSON. startTraining and touchStart drive a training up to its running
 * state. Tests that start a training stop the program in finally, so its timer does not outlive
 * the test.
 */
package pl.brivovia.vacuactivapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import capsule.CapsuleStandIn;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.program.Program;
import pl.brivovia.vacuactivapp.boot.VAAdminDeviceReceiver;
import pl.brivovia.vacuactivapp.config.Config2Fragment;
import pl.brivovia.vacuactivapp.config.StoreConfig;
import pl.brivovia.vacuactivapp.service.SwitchService;
import pl.brivovia.vacuactivapp.update.LockApp;
import pl.brivovia.vacuactivapp.ui.OvalButtons;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	@Test
	public void lockedBootStartsTheAppUnlessTurnedOff() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
		// The receiver runs only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so the later null check sees only
		// what the second broadcast started.
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("RUN_AFTER_BOOT", false));

		// Storing launch-on-boot as "false" is what must turn the boot start off.
		StoreConfig.getInstance(app).saveConfigItem(new DBConfig(0L, Config2Fragment.CONFIG_LAUNCH_ON_BOOT, "", "false", 0));
		app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void kioskPinsTheAppUntilConfig2Unpins() throws Exception {
		MainActivity activity = Host.start().get();
		Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment, 30000);
		// Host.start makes the app device owner before launch, and the home screen is then
		// expected in lock task mode.
		assertTrue(activity.isAppInLockTaskMode());

		activity.showScreenConfig2();
		Host.idleUntil(() -> Host.screen(activity) instanceof Config2Fragment, 5000);
		Host.screen(activity).getView().findViewById(R.id.buttonUnpin).performClick();
		assertFalse(activity.isAppInLockTaskMode());
	}

	@Test
	public void overlayShowsTheTrainingWhileAwayAndItsTapBringsTheAppBack() throws Exception {
		ActivityController<MainActivity> controller = Host.start();
		MainActivity activity = controller.get();
		Application app = RuntimeEnvironment.getApplication();
		try {
			startTraining(activity);
			// Clearing first makes the next started service the one that stopping the activity
			// triggers.
			shadowOf(app).clearStartedServices();
			controller.pause().stop();
			Intent values = shadowOf(app).getNextStartedService();
			assertEquals(SwitchService.class.getName(), values.getComponent().getClassName());
			// The service is built from the intent the app sent, as Android would start it.
			SwitchService service = Robolectric.buildService(SwitchService.class, values).create().startCommand(0, 1).get();
			assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
			// A second start command with the same intent; after it, the window manager must hold
			// a view showing the training time.
			service.onStartCommand(values, 0, 2);
			View overlay = null;
			for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
				if (view.findViewById(R.id.trainingtime) != null) overlay = view;
			}
			String time = ((TextView) overlay.findViewById(R.id.trainingtime)).getText().toString();
			// A 10-minute training, so the time must read as a two-digit form from 00:00 up, e.g.
			// "09:58", or exactly 10:00.
			assertTrue(time, time.matches("0\\d:\\d\\d|10:00"));

			shadowOf(app).clearNextStartedActivities();
			overlay.performClick();
			Intent front = shadowOf(app).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings the existing activity forward rather than
			// stacking a new one.
			assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

			// Restarted by Android after a kill, with no intent.
			Robolectric.buildService(SwitchService.class).create().get().onStartCommand(null, 0, 1);

			// Back in the foreground, the app must stop the service.
			controller.start();
			assertEquals(SwitchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		} finally {
			if (activity.getProgram() != null) activity.getProgram().programStop();
		}
	}

	@Test
	public void remoteControlListsSetsAndRefuses() throws Exception {
		MainActivity activity = Host.start().get();
		Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment, 30000);

		JSONArray items = get("action=programs").getJSONArray("items");
		int vacuum = 0;
		// Counts the programs in mode 0; exactly six are expected.
		for (int i = 0; i < items.length(); i++) if (items.getJSONObject(i).getInt("mode") == 0) vacuum++;
		assertEquals(6, vacuum);
		// With a callback the reply is JSONP, wrapped as cb(...), so it is read as text rather
		// than parsed.
		assertTrue(text("action=ping&callback=cb").startsWith("cb({"));

		// A 5-minute time is refused and no program is set, while the 15-minute request below is
		// accepted and shown on the summary as "15\nMIN".
		assertFalse(get("action=settraining&mode=0&program=1&time=5").getBoolean("result"));
		assertNull(activity.getProgram());

		assertTrue(get("action=settraining&mode=0&program=1&time=15").getBoolean("result"));
		Host.idleUntil(() -> Host.screen(activity) instanceof SummaryFragment && hasText(Host.screen(activity).getView(), "15\nMIN"), 10000);

		// Not device owner: the home screen's START refuses, and so does the remote path.
		DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setDeviceOwner(null);
		// Forgets earlier frames, so the check below sees only what the refused requests wrote.
		CapsuleStandIn.clear();
		assertFalse(get("action=settraining&mode=0&program=1&time=10").getBoolean("result"));
		assertFalse(get("action=starttraining").getBoolean("result"));
		assertTrue(Host.screen(activity) instanceof SummaryFragment);
		assertTrue(CapsuleStandIn.written().stream().allMatch(f -> f[1] != 0x01 || f[7] == 0x40)); // sync polls only
		// Device owner is restored before the next steps.
		shadowOf(dpm).setDeviceOwner(VAAdminDeviceReceiver.getComponentName(activity));

		// next from the manual program gives the soft walk program, and prev returns to manual.
		assertEquals(Program.PROGRAM_SOFT_WALK, get("action=next").getInt("program_id"));
		assertEquals(Program.PROGRAM_MANUAL, get("action=prev").getInt("program_id"));

		// A timed version, as the server enables it: the trial code is asked at the capsule, never from afar.
		LockApp.getInstance().setDevicemodeEnabled(activity, true);
		assertFalse(get("action=starttraining").getBoolean("result"));
	}

	@Test
	public void remoteStartPauseAndStopReachTheTrainingAndTheObservers() throws Exception {
		List<String> heard = new CopyOnWriteArrayList<>();
		HttpServer observer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		observer.createContext("/", exchange -> {
			// The handler runs on the observer server's thread while idleUntil reads the list,
			// hence a CopyOnWriteArrayList.
			heard.add(exchange.getRequestURI().getQuery());
			// A length of -1 sends a 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		observer.start();
		MainActivity activity = Host.start().get();
		try {
			Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment, 30000);
			get("action=register_observer&host=127.0.0.1&port=" + observer.getAddress().getPort());
			startTraining(activity);
			assertTrue(get("action=levels").has("vacuum"));
			// A new training is refused while one runs.
			assertFalse(get("action=settraining&mode=0&program=1&time=20").getBoolean("result"));

			assertTrue(get("action=pause").getBoolean("pause"));
			// The pause must also reach the registered observer as a status broadcast with
			// pause=true.
			Host.idleUntil(() -> heard.stream().anyMatch(q -> q.contains("action=status") && q.contains("pause=true")), 10000);

			assertFalse(get("action=stop").getBoolean("start"));
			Host.idleUntil(() -> Host.screen(activity) instanceof SummaryFragment, 10000);
			// the finished training's summary (with HOME) starts nothing
			assertFalse(get("action=starttraining").getBoolean("result"));
			assertTrue(Host.screen(activity) instanceof SummaryFragment);
		} finally {
			observer.stop(0);
			if (activity.getProgram() != null) activity.getProgram().programStop();
		}
	}

	/** Sets and starts a 10-minute manual training from afar, then presses START on the training screen. */
	private static void startTraining(MainActivity activity) throws Exception {
		Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment, 30000);
		assertTrue(get("action=settraining&mode=0&program=1&time=10").getBoolean("result"));
		assertTrue(get("action=starttraining").getBoolean("result"));
		// touchStart is retried inside the condition until START accepts the touch; after that,
		// the program must report that it has started.
		Host.idleUntil(() -> Host.screen(activity) instanceof TrainingFragment && touchStart(Host.screen(activity).getView()), 10000);
		Host.idleUntil(() -> activity.getProgram().programIsStarted(), 5000);
	}

	/** Lifts a finger on START (id 10) of the training screen's bottom bar. */
	private static boolean touchStart(View view) {
		if (view instanceof OvalButtons && ((OvalButtons) view).getItem(10) != null) {
			Object item = ((OvalButtons) view).getItem(10);
			RectF main = ReflectionHelpers.getField(view, "mRectFMain");
			// The radius to the middle of the ring: half the width minus half the ring thickness,
			// e.g. width 400 and weight 60 give 170.
			float r = main.width() / 2 - ReflectionHelpers.<Float>getField(view, "mMenuWeight") / 2;
			// The angle at the middle of the START item's sector, converted from degrees to
			// radians.
			double a = Math.toRadians(ReflectionHelpers.<Float>getField(item, "mStartAngle") + ReflectionHelpers.<Float>getField(item, "mDegree") / 2);
			// A touch point on the ring around the view's centre; the result is whatever
			// onTouchEvent returns.
			return view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
					(float) (view.getWidth() / 2 + r * Math.cos(a)), (float) (view.getHeight() / 2 + r * Math.sin(a)), 0));
		}
		if (view instanceof ViewGroup) {
			// Depth-first: the first OvalButtons holding item 10 gets the touch.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (touchStart(((ViewGroup) view).getChildAt(i))) return true;
		}
		return false;
	}

	/** GETs the app's web server on loopback with the query, from another machine's thread while the app's runs. */
	private static String text(String query) throws Exception {
		// The request runs on its own thread while idleUntil keeps idling the main looper. get
		// then returns at once, or throws ExecutionException if the request failed.
		FutureTask<String> request = new FutureTask<>(() -> {
			// A fixed port, 8888; Host.start ends the previous app, so only one server holds it.
			try (InputStream in = new URL("http://127.0.0.1:8888/?" + query).openStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		});
		new Thread(request).start();
		Host.idleUntil(request::isDone, 20000);
		return request.get();
	}

	private static JSONObject get(String query) throws Exception {
		return new JSONObject(text(query));
	}

	private static boolean hasText(View view, String text) {
		// An exact match, newline included.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}
}
