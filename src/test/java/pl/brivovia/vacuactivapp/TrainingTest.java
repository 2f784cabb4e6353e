/*
 * Boots the app on the capsule type set in its config, sets a manual vacuum + infrared program
 * with a chosen total time, and starts it from the summary screen and then the training ring,
 * which is what train does. Each test then taps ring items or gauges and checks the frames
 * CapsuleStandIn recorded, which commands turns into hex strings of eight data bytes, or what the
 * program, the config or the training database holds. Ring items are found by their ids and hit in
 * the middle of their arc.
 */
package pl.brivovia.vacuactivapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import capsule.CapsuleStandIn;
import pl.brivovia.va.canbus.CRUsb;
import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.program.IVAProgramSpeed;
import pl.brivovia.va.program.ProgramManual;
import pl.brivovia.va.program.VAMode;
import pl.brivovia.vacuactivapp.config.Config2Fragment;
import pl.brivovia.vacuactivapp.config.StoreConfig;
import pl.brivovia.vacuactivapp.db.AppDatabase;
import pl.brivovia.vacuactivapp.db.entity.TrainingEntity;
import pl.brivovia.vacuactivapp.ui.OvalButtons;

/**
 * Trainings run from START on the summary screen by the program's own timer on the
 * stand-in capsule (a CAPSULE-TREADMILL-X, mode vacuum + infrared, the manual program kept short
 * by its own total time setter).
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
	/**
	 * Ids of the training screen's ring items; tap sends AROMA and COLLAGEN, 13 and up, to the top
	 * ring and the others to the bottom one.
	 */
	private static final int START = 10, PAUSE = 11, STOP = 12, AROMA = 13, COLLAGEN = 14;
	/**
	 * Written in the form commands() produces: eight data bytes as 16 hex characters.
	 */
	private static final String HARDWARE_OFF = "41C3000000000000";

	@Before
	public void freshDatabase() {
		// AppDatabase keeps its instance for the process; each test's app has its own files.
		ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
	}

	@Test
	public void shortTrainingSendsTheTableAndEndsOnTheSummary() throws Exception {
		MainActivity a = boot(null);
		// With a total time of 2000, the first PAUSE stops the hardware, the second resumes it,
		// and the program's own timer then ends the training on the summary.
		train(a, 2000);
		tap(a, PAUSE);
		// Waits for the pause's frame before the second tap, so the resume cannot be sent ahead of
		// it.
		Host.idleUntil(() -> commands().contains(HARDWARE_OFF), 5000);
		tap(a, PAUSE);
		Host.idleUntil(() -> Host.screen(a) instanceof SummaryFragment, 15000);
		// List equality compares element by element, so order and repeats both count, and one
		// extra HARDWARE_OFF fails it.
		assertEquals(Arrays.asList(
				"C000000000000000", "BBFF190000000000", "B3FF000000000000", // deviceStart
				"C400080000000000", "B3FF000000000000", "C600000000000000", "BBFF190000000000", // minute 0
				HARDWARE_OFF, // pause
				"C000050000000000", "BBFF190000000000", "B3FF000000000000", "A3FF000000000000", // resume
				"A1FF000000000000", HARDWARE_OFF, HARDWARE_OFF, HARDWARE_OFF, HARDWARE_OFF, HARDWARE_OFF,
				"C800000000000000"), commands());
		// The summary shown when training ends has homescreen true, unlike the one train opened,
		// and a time of at least the 2000 that was set.
		Bundle summary = Host.screen(a).getArguments();
		assertTrue(summary.getBoolean("homescreen"));
		assertTrue(summary.getLong("time") >= 2000);
		assertTrue(summary.getFloat("kcal") > 0);
	}

	@Test
	public void plusDuringTrainingSendsEachNewValue() throws Exception {
		MainActivity a = boot(null);
		// 60000 keeps the training running through the test, which ends it with STOP.
		train(a, 60000);
		// Cleared so only the four steps are compared.
		CapsuleStandIn.clear();
		for (String button : new String[]{"progressButtonTopRight", "progressButtonBottomRight", "progressButtonBottomLeft", "progressButtonTopLeft"}) {
			// Each button takes two presses, first at its centre and then 2 pixels from its right
			// edge, and only the second steps the value up.
			TrainingFragment.ArcProgressButton2 b = ReflectionHelpers.getField(Host.screen(a), button);
			press(b, b.getWidth() / 2f, b.getHeight() / 2f); // wakes a faded button
			press(b, b.getWidth() - 2, b.getHeight() / 2f);
		}
		// speed 0.8 + 0.2, incline 0 + 1, vacuum 1 of 30 as 3 %, infrared 25 + 1
		assertEquals(Arrays.asList("C401000000000000", "C601000000000000", "B3FF030000000000", "BBFF1A0000000000"), commands());
		// Each gauge's mValue is read by reflection and must show the stepped setting, with
		// infrared at 26 like the frame BBFF1A.
		List<Float> shown = new ArrayList<>();
		for (String gauge : new String[]{"progressSpeed", "progressIncline", "progressVacuum", "progressInfrared"}) {
			shown.add(ReflectionHelpers.getField(ReflectionHelpers.getField(Host.screen(a), gauge), "mValue"));
		}
		assertEquals(Arrays.asList(1f, 1f, 1f, 26f), shown);
		stop(a);
	}

	@Test
	public void pausedStepperKeepsItsSpeedWithinTheDeviceRange() throws Exception {
		MainActivity a = boot(null, "CAPSULE-ELIPTIC");
		train(a, 60000);
		tap(a, PAUSE);
		Host.idleUntil(() -> a.getProgram().programIsPause(), 5000);
		// The cast holds only for programs with a speed; the paused value must lie within the
		// device's own min and max, both inclusive.
		float speed = ((IVAProgramSpeed) a.getProgram()).getSpeed();
		assertTrue(speed >= a.getDevice().getMinSpeed() && speed <= a.getDevice().getMaxSpeed());
		stop(a);
	}

	@Test
	public void bikeSpeedReportsDriveKcalAndDistance() throws Exception {
		MainActivity a = boot(null, "CAPSULE-BIKE");
		train(a, 60000);
		IVAProgramSpeed program = (IVAProgramSpeed) a.getProgram();
		// the capsule's answers to D4 FF 01: 12.5, then 20.0
		CapsuleStandIn.sendFrame(0x1A2, new byte[]{(byte) 0xD4, 12, 5, 0, 0, 0, 0, 0});
		// Kcal and distance must turn positive while the first speed holds; their values are then
		// kept for the second comparison.
		Host.idleUntil(() -> program.getSpeed() == 12.5f && a.getProgram().programCalories() > 0 && a.getProgram().programDistance() > 0, 5000);
		float kcal = a.getProgram().programCalories(), distance = a.getProgram().programDistance();
		CapsuleStandIn.sendFrame(0x1A2, new byte[]{(byte) 0xD4, 20, 0, 0, 0, 0, 0, 0});
		// Both must rise strictly above the saved values after the second speed.
		Host.idleUntil(() -> program.getSpeed() == 20f && a.getProgram().programCalories() > kcal && a.getProgram().programDistance() > distance, 5000);
		stop(a);
	}

	@Test
	public void aromaTogglesAndCollagenFollowsItsSwitch() throws Exception {
		// Passing CONFIG_COLLAGEN_ONOFF to boot saves it as false before the app starts.
		MainActivity a = boot(Config2Fragment.CONFIG_COLLAGEN_ONOFF);
		train(a, 60000);
		CapsuleStandIn.clear();
		// COLLAGEN is tapped first and must send nothing, so the only frame after the clear is the
		// aroma one.
		tap(a, COLLAGEN);
		tap(a, AROMA);
		Host.idleUntil(() -> commands().contains("A1FF010000000000"), 5000);
		assertEquals(Arrays.asList("A1FF010000000000"), commands());
		stop(a);
	}

	@Test
	public void startCountsASession() throws Exception {
		MainActivity a = boot(null);
		train(a, 60000);
		// Each test runs in its own application, so one START must take both counters to 1.
		assertEquals("1", a.getConfigManager().getConfigItemValue("SESSION_COUNTER", ""));
		assertEquals("1", a.getConfigManager().getConfigItemValue("SESSION_COUNTER_TRIP", ""));
		stop(a);
	}

	@Test
	public void finishedTrainingIsStoredThenSentOnceAndMarkedSent() throws Exception {
		MainActivity a = boot(null);
		a.saveDeviceUID(""); // the server refuses a training without a device id
		// This first training ends by its own total time of 1000 and is stored while the device id
		// is still empty.
		train(a, 1000);
		Host.idleUntil(() -> Host.screen(a) instanceof SummaryFragment, 10000);
		// With an id set, two more trainings follow, and only these two must reach Host.api.
		a.saveDeviceUID("uid-send");
		for (int i = 0; i < 2; i++) {
			train(a, 1000);
			Host.idleUntil(() -> Host.screen(a) instanceof SummaryFragment, 10000);
		}
		// Three rows, one per training, with the third marked sent.
		Host.idleUntil(() -> rows(a).size() == 3 && rows(a).get(2).getSent() == 1, 10000);
		List<TrainingEntity> rows = rows(a);
		// The row recorded with an empty id must stay at sent 0 and the other two at 1.
		assertEquals(Arrays.asList(0, 1, 1), Arrays.asList(rows.get(0).getSent(), rows.get(1).getSent(), rows.get(2).getSent()));
		List<JSONObject> sent = new ArrayList<>();
		// Filtering by the id must leave exactly two entries, so neither training went out twice
		// and the first one was not sent later under the new id.
		for (JSONObject t : Host.api.trainings()) {
			if (t.getString("device_uid").equals("uid-send")) sent.add(t);
		}
		assertEquals(2, sent.size());
		// Mode and program are sent as display text.
		assertEquals("vacuum + infrared", sent.get(0).getString("mode"));
		assertEquals("Manual", sent.get(0).getString("program"));
		assertTrue(sent.get(0).getInt("time") >= 1);
	}

	/** The host's part, with what its owner set: the capsule type. */
	private static MainActivity boot(String switchedOff) throws Exception {
		return boot(switchedOff, "CAPSULE-TREADMILL-X");
	}

	/**
	 * The capsule type goes into CONFIG_ADMIN_DEVICE_TYPE before Host.start, and a non-null
	 * switchedOff is saved as false the same way; the method returns only after the home screen
	 * shows and the device reports sync.
	 */
	private static MainActivity boot(String switchedOff, String device) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StoreConfig config = StoreConfig.getInstance(app);
		config.saveConfigItem(new DBConfig(0L, Config2Fragment.CONFIG_ADMIN_DEVICE_TYPE, "DEVICE", device, 0));
		if (switchedOff != null) config.saveConfigItem(new DBConfig(0L, switchedOff, "", "false", 0));
		MainActivity a = Host.start().get();
		Host.idleUntil(() -> Host.screen(a) instanceof MainFragment && a.getDevice().isSynch(), 30000);
		return a;
	}

	/** As the wizard leaves it (mode, program, time), then START on the summary and on the ring. */
	private static void train(MainActivity a, long totalMillis) throws Exception {
		// Does directly what the wizard does: it picks the mode, takes program 0, which must be a
		// ProgramManual or the cast fails, and gives it the total time.
		a.getModeModel().setMode(VAMode.MODE_VACUUMINFRARED);
		ProgramManual program = (ProgramManual) a.getModeModel().getProgramList().get(0);
		program.setProgramTotalTime(totalMillis);
		a.setProgram(program);
		// Opens the summary with homescreen false, and the wait checks that argument so it does
		// not stop at a summary left from an earlier training.
		a.showScreenSummary(false, 0, 0f);
		Host.idleUntil(() -> Host.screen(a) instanceof SummaryFragment && Host.screen(a).getView() != null
				&& !Host.screen(a).getArguments().getBoolean("homescreen"), 5000);
		// centerButton finds the summary's START view, and the press lands at its top-left corner.
		press(centerButton((ViewGroup) Host.screen(a).getView()), 0, 0);
		Host.idleUntil(() -> Host.screen(a) instanceof TrainingFragment
				&& ((View) ReflectionHelpers.getField(Host.screen(a), "mBottomOvalButtons")).getWidth() > 0, 5000);
		// Cleared just before START so commands() begins with deviceStart.
		CapsuleStandIn.clear();
		tap(a, START);
		Host.idleUntil(() -> commands().size() >= 7, 5000); // deviceStart and the table's minute 0
	}

	private static void stop(MainActivity a) throws Exception {
		tap(a, STOP);
		Host.idleUntil(() -> Host.screen(a) instanceof SummaryFragment, 5000);
	}

	/** The commands (CAN data) the capsule received, without the sync polls. */
	private static List<String> commands() {
		// Keeps 16-byte frames with 0x01 at index 1 and drops those whose data starts with 0x40;
		// bytes 7 to 14 become one 16-character hex string, since copyOfRange's end is exclusive.
		List<String> list = new ArrayList<>();
		for (byte[] f : CapsuleStandIn.written()) {
			if (f.length == 16 && f[1] == 0x01 && f[7] != 0x40) list.add(CRUsb.bytesToHex(Arrays.copyOfRange(f, 7, 15)));
		}
		return list;
	}

	private static List<TrainingEntity> rows(MainActivity a) {
		// Room refuses queries on the main thread, which is the test's.
		try {
			// The query runs on a new single-thread executor and get() waits for it; any failure,
			// including one inside the query, becomes an AssertionError.
			return Executors.newSingleThreadExecutor().submit(() -> AppDatabase.Companion.invoke(a).trainingDao().getAllSync()).get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Depth-first search for the first view whose class is exactly View, not a subclass, with a
	 * touch listener set; returns null when there is none.
	 */
	private static View centerButton(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v.getClass() == View.class && shadowOf(v).getOnTouchListener() != null) return v;
			View found = v instanceof ViewGroup ? centerButton((ViewGroup) v) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Taps the item with this id on the training screen's top or bottom ring. */
	private static void tap(MainActivity a, int id) {
		// The radius is half the ring view's width less half mMenuWeight, so a 500-wide ring with
		// weight 80 is hit 210 from its centre, in the middle of the item's arc.
		OvalButtons oval = ReflectionHelpers.getField(Host.screen(a), id >= AROMA ? "mTopOvalButtons" : "mBottomOvalButtons");
		OvalButtons.OvalButtonsItem item = oval.getItem(id);
		float start = ReflectionHelpers.getField(item, "mStartAngle");
		float degree = ReflectionHelpers.getField(item, "mDegree");
		float weight = ReflectionHelpers.getField(oval, "mMenuWeight");
		double angle = Math.toRadians(start + degree / 2);
		float r = oval.getWidth() / 2f - weight / 2;
		press(oval, (float) (oval.getWidth() / 2f + r * Math.cos(angle)), (float) (oval.getHeight() / 2f + r * Math.sin(angle)));
	}

	private static void press(View v, float x, float y) {
		// The UP follows the DOWN by 50 ms, both sharing one down time, and both go straight to
		// the view with no looper idling.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
