/*
 * Walks the training wizard from the home screen with touches placed from each screen's
 * mDesignScale and its widgets' private fields. After each choice it checks which fragment shows
 * next and what MainActivity, its program and its analytics hold. home boots the app and waits for
 * a synced home screen, and shows waits for a screen type and returns it. tap, oval, nav, centre
 * and back turn design coordinates into touches, each followed by idling the main looper. Later
 * tests set config, LockApp modes, permissions or the device owner before START to reach the body
 * dialog, the subscription and trial dialogs, and the gates that keep the wizard shut.
 */
package pl.brivovia.vacuactivapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.program.Program;
import pl.brivovia.va.program.ProgramLymphaticDrainage;
import pl.brivovia.va.program.ProgramManual;
import pl.brivovia.va.program.ProgramSoftWalk;
import pl.brivovia.va.program.VAMode;
import pl.brivovia.vacuactivapp.analytics.AnalyticsEvent;
import pl.brivovia.vacuactivapp.boot.VAAdminDeviceReceiver;
import pl.brivovia.vacuactivapp.ui.OvalMenu;
import pl.brivovia.vacuactivapp.update.LockApp;

/** The training wizard, driven by touches from the home screen as a user goes through it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WizardTest {
	/**
	 * Set by home and used by every helper and assertion after it.
	 */
	private MainActivity mActivity;

	private Fragment home() throws Exception {
		mActivity = Host.start().get();
		// Waits up to 90000 for a laid-out home screen whose private mIsSynchReady flag is set.
		Host.idleUntil(() -> Host.screen(mActivity) instanceof MainFragment && Host.screen(mActivity).getView().isLaidOut()
				&& (boolean) ReflectionHelpers.getField(Host.screen(mActivity), "mIsSynchReady"), 90000);
		return Host.screen(mActivity);
	}

	private <T extends Fragment> T shows(Class<T> type) throws Exception {
		// isLaidOut is required because the taps take their coordinates from view sizes.
		Host.idleUntil(() -> type.isInstance(Host.screen(mActivity)) && Host.screen(mActivity).getView().isLaidOut(), 30000);
		return type.cast(Host.screen(mActivity));
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper runs what the touch posted, so the next line sees its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static float scale(Fragment f) {
		// Design coordinates in oval and nav are multiplied by this per-fragment value.
		return ReflectionHelpers.getField(f, "mDesignScale");
	}

	/** Touches item i of the screen's oval menu, in the middle of its ring segment. */
	private static void oval(Fragment f, int i) {
		View oval = ReflectionHelpers.getField(f, "mOvalMenu");
		// Items are 30 degrees wide from mStartAngle, so item i is aimed at start + 30i + 15: with
		// mStartAngle 60, item 1 is touched at 105 degrees; the radius stays 70 design units
		// inside the menu's outer edge.
		float r = oval.getWidth() / 2f - 70 * scale(f);
		double a = Math.toRadians(ReflectionHelpers.<Integer>getField(oval, "mStartAngle") + 30 * i + 15);
		tap(oval, (float) (oval.getWidth() / 2f + r * Math.cos(a)), (float) (oval.getHeight() / 2f + r * Math.sin(a)));
	}

	/** 0 the left arrow, 1 the main button, 2 the right arrow of the screen's navigation buttons. */
	private static void nav(Fragment f, int button) {
		float s = scale(f);
		// The design points are (30, 30), (120, 58) and (212, 30); at a scale of 2 the main button
		// is touched at (240, 116).
		tap(ReflectionHelpers.getField(f, "mNavigationButtons"), new float[]{30, 120, 212}[button] * s, (button == 1 ? 58 : 30) * s);
	}

	/** The touch area of the centre button: the view added right after its image (after - 1: right before). */
	private static View centre(Fragment f, int after) {
		View image = ReflectionHelpers.getField(f, "btnCenterView");
		ViewGroup parent = (ViewGroup) image.getParent();
		// Depends on the child order in btnCenterView's parent: 1 is the next child, and -1 and -2
		// are the ones before it.
		return parent.getChildAt(parent.indexOfChild(image) + after);
	}

	private static void back(Fragment f) {
		// On the wizard steps where back is used, the view after the centre image goes back one
		// step; on the summary the same slot starts the training.
		tap(centre(f, 1), 5, 5);
	}

	private void start(Fragment home) {
		tap(ReflectionHelpers.getField(home, "btnCenter"), 5, 5);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void bodyDataReachTheAthleteInTheirOrder() throws Exception {
		Fragment home = home();
		// With the body dialog switched on, START opens it before the mode menu.
		mActivity.getConfigManager().saveConfigItem(new DBConfig(0L, "CONFIG_BODYDIALOG_ONOFF", "", "true", 0));
		start(home);
		// The latest dialog at this point is the body data one opened by START.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.step1femaleButton).performClick();
		String shown = "";
		// Five right-button clicks: the first four move through the steps, and the fifth leaves
		// step 5 after its values have been read.
		for (int step = 1; step <= 5; step++) {
			// Lets the lists snap to the values that the summary (step 5) shows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (step == 5) shown = text(dialog, R.id.step5age) + " " + text(dialog, R.id.step5weight) + " " + text(dialog, R.id.step5height);
			dialog.findViewById(R.id.btn_right).performClick();
		}
		shows(SelectModeFragment.class);
		// The female choice must arrive as gender 0, and age, weight and height must be the values
		// step 5 showed, in that order.
		assertTrue(mActivity.isCaloriesPrecise());
		assertEquals(0, mActivity.athleteGender());
		assertEquals(shown, mActivity.athleteAge() + " " + mActivity.athleteWeight() + " " + mActivity.athleteHeight());
	}

	@Test
	public void modeListsItsProgramsAndEachStepGoesBack() throws Exception {
		Fragment home = home();
		start(home);
		// A VAMode constant serves directly as the oval item index.
		oval(shows(SelectModeFragment.class), VAMode.MODE_INFRARED);
		Fragment programs = shows(SelectProgramFragment.class);
		assertEquals(VAMode.MODE_INFRARED, mActivity.getModeModel().getMode());
		List<String> events = mActivity.fba().events();
		// The last analytics event must be the mode choice.
		assertEquals(AnalyticsEvent.SELECT_MODE_INFRARED.name(), events.get(events.size() - 1));
		List<String> names = new ArrayList<String>();
		// The program names are read from the fragment's private list, in menu order.
		for (Program program : (List<Program>) ReflectionHelpers.getField(programs, "mProgramList")) names.add(program.getName());
		assertEquals("[Manual, Soft walk, Aerobic, Fast burning, Heavy training]", names.toString());
		// a turned menu still picks the item under the finger
		((OvalMenu) ReflectionHelpers.getField(programs, "mOvalMenu")).setStartAngle(60);
		// With the menu turned by 60 degrees, item 1 must still be Soft walk, and its analytics
		// event must follow the mode one.
		oval(programs, 1);
		assertTrue(mActivity.getProgram() instanceof ProgramSoftWalk);
		assertEquals(AnalyticsEvent.SELECT_PROGRAM_SOFTWALK.name(), mActivity.fba().events().get(events.size()));
		// The track's main button reaches the summary, the view right before the summary's centre
		// image goes back to the track, and back then returns step by step to the home screen.
		nav(shows(MultivisionTrackFragment.class), 1);
		tap(centre(shows(SummaryFragment.class), -1), 5, 5);
		back(shows(MultivisionTrackFragment.class));
		back(shows(SelectProgramFragment.class));
		back(shows(SelectModeFragment.class));
		shows(MainFragment.class);
	}

	@Test
	public void manualTimeIsTenToSixtyMinutes() throws Exception {
		start(home());
		oval(shows(SelectModeFragment.class), VAMode.MODE_VACUUM);
		oval(shows(SelectProgramFragment.class), 0);
		Fragment time = shows(ManualTimesetFragment.class);
		// 21 left presses bring the time to its lowest, the right arrow adds one step, and main
		// accepts, so 11 minutes is the lowest, 10, plus one minute.
		for (int i = 0; i < 21; i++) nav(time, 0);
		nav(time, 2);
		nav(time, 1);
		shows(MultivisionTrackFragment.class);
		assertEquals(11 * 60000L, ((ProgramManual) mActivity.getProgram()).getProgramTotalTime());
	}

	@Test
	public void timeStepGoesBackToTheProgramsThenTheModes() throws Exception {
		start(home());
		oval(shows(SelectModeFragment.class), VAMode.MODE_VACUUM);
		oval(shows(SelectProgramFragment.class), 0);
		// Back from the time step returns to the programs, and back there to the modes.
		back(shows(ManualTimesetFragment.class));
		back(shows(SelectProgramFragment.class));
		shows(SelectModeFragment.class);
	}

	@Test
	public void lymphaticDrainageTakesRangeThenPeriod() throws Exception {
		start(home());
		oval(shows(SelectModeFragment.class), VAMode.MODE_VACUUM);
		// Item 5 of vacuum's programs opens the range step of lymphatic drainage.
		oval(shows(SelectProgramFragment.class), 5);
		Fragment range = shows(LymphaticDrainageRangesetFragment.class);
		// Each of the two steps gets one left press and then main, and the program must then hold
		// the asserted ranges and period.
		nav(range, 0);
		nav(range, 1);
		Fragment period = shows(LymphaticDrainageTimesetFragment.class);
		nav(period, 0);
		nav(period, 1);
		shows(MultivisionTrackFragment.class);
		ProgramLymphaticDrainage program = (ProgramLymphaticDrainage) mActivity.getProgram();
		assertEquals(29, program.getProgramVacuumRange1());
		assertEquals(9, program.getProgramVacuumRange2());
		assertEquals(59000L, program.getProgramVacuumPeriod());
	}

	@Test
	public void trackGoesToTheSummaryWhichStartsWithinTheSubscription() throws Exception {
		Fragment home = home();
		Context app = mActivity.getApplicationContext();
		// Videos are config rows in group VIDEO whose JSON values hold name, video path and image;
		// video0 is the preselected track.
		mActivity.getConfigManager().saveConfigItem(new DBConfig(0L, "video0", "VIDEO", "{\"name\":\"Alps\",\"video\":\"/v/alps.mp4\",\"image\":\"\"}", 0));
		mActivity.getConfigManager().saveConfigItem(new DBConfig(0L, "video1", "VIDEO", "{\"name\":\"Zion\",\"video\":\"/v/zion.mp4\",\"image\":\"\"}", 0));
		// Subscription mode is on with 60 available, which START on the summary refuses below.
		LockApp.getInstance().setDevicemode(app, LockApp.DEVICEMODE_SUBSCRIPTION);
		LockApp.getInstance().setDevicemodeEnabled(app, true);
		LockApp.getInstance().setSubscriptionAvailableTime(app, 60);
		start(home);
		oval(shows(SelectModeFragment.class), VAMode.MODE_VACUUM);
		oval(shows(SelectProgramFragment.class), 1);
		Fragment track = shows(MultivisionTrackFragment.class);
		assertEquals("Alps", mActivity.getProgram().getVideoName());
		// The right arrow moves to Zion and main accepts it, so the program gets Zion's path.
		nav(track, 2);
		nav(track, 1);
		Fragment summary = shows(SummaryFragment.class);
		assertEquals("/v/zion.mp4", mActivity.getProgram().getVideoPath());
		// The summary shows the track name in the view two before its centre image.
		assertEquals("Zion", ((TextView) centre(summary, -2)).getText().toString());
		// START with the short subscription opens the Subscription dialog and leaves the summary
		// in place.
		tap(centre(summary, 1), 5, 5);
		assertEquals("Subscription", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(Host.screen(mActivity) instanceof SummaryFragment);
		// Raised to 3 * 3600, the same START must open the training screen.
		LockApp.getInstance().setSubscriptionAvailableTime(app, 3 * 3600);
		tap(centre(summary, 1), 5, 5);
		shows(TrainingFragment.class);
	}

	@Test
	public void gatesKeepTheWizardShut() throws Exception {
		Fragment home = home();
		Context app = mActivity.getApplicationContext();
		// With fine location denied, START asks for permissions, and the third one in that request
		// must be fine location.
		shadowOf(mActivity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		start(home);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions[2]);
		shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// With no device owner, START shows a toast and does not open the wizard.
		shadowOf(dpm).setDeviceOwner(null);
		start(home);
		assertEquals("It is required to be Device Owner by VacuActivApp.", ShadowToast.getTextOfLatestToast());
		// The app's admin receiver is made device owner again for the gates that follow.
		shadowOf(dpm).setDeviceOwner(VAAdminDeviceReceiver.getComponentName(app));

		// A timed version (devicemode 0) as the server enables it, with no trial code: a wrong code is refused.
		LockApp.getInstance().setDevicemodeEnabled(app, true);
		start(home);
		AlertDialog trial = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.trial_title), shadowOf(trial).getTitle().toString());
		((EditText) trial.findViewById(R.id.trialdialogInput)).setText("1234567890");
		// The wrong code must leave the dialog open with the incorrect-key message, so it is
		// dismissed by hand before the next gate.
		trial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(app.getString(R.string.trial_incorrect_key), text(trial, R.id.trialdialogMessage));
		assertTrue(trial.isShowing());
		trial.dismiss();

		// In subscription mode with no time set, START shows the Subscription dialog, and after
		// dismissing it the home screen must still be current.
		LockApp.getInstance().setDevicemode(app, LockApp.DEVICEMODE_SUBSCRIPTION);
		start(home);
		assertEquals("Subscription", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Host.idleUntil(() -> true, 200);
		assertTrue(Host.screen(mActivity) instanceof MainFragment);

		// With 3600 available, 10 hours and an alert of 10, START must show the alert message
		// formatted with 10 and still move on to the mode menu.
		LockApp.getInstance().setSubscriptionAvailableTime(app, 3600);
		LockApp.getInstance().setSubscriptionHours(app, 10);
		LockApp.getInstance().setSubscriptionAlert(app, 10);
		start(home);
		assertEquals(app.getString(R.string.subscription_alert_message, 10), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shows(SelectModeFragment.class);
	}
}
