package pl.brivovia.vacuactivapp.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import devserver.ApiServer;
import pl.brivovia.vacuactivapp.Host;
import pl.brivovia.vacuactivapp.MainActivity;
import pl.brivovia.vacuactivapp.MainFragment;
import pl.brivovia.vacuactivapp.R;
import pl.brivovia.vacuactivapp.config.Config2Fragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NetworkTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void crashIsReportedThenHandedToThePreviousHandler() throws Exception {
		List<Throwable> handed = new ArrayList<>();
		// Android's own handler is in place before the Application starts; Robolectric made the
		// Application before the test could set one, so it starts again after it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
		mApp.onCreate();
		String uid = Host.start().get().getDeviceUID();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash in a thread");
		});
		crashing.start();
		crashing.join();
		List<Map<String, String>> reports = Host.api.exceptions(uid);
		Map<String, String> report = reports.get(reports.size() - 1);
		assertEquals("crash in a thread", report.get("message"));
		assertEquals("CAPSULE-TREADMILL", report.get("devicetype"));
		assertEquals("pl.brivovia.vacuactivapp", report.get("apkname"));
		assertEquals("247", report.get("apkversion"));
		assertEquals("crash in a thread", handed.get(0).getMessage());
	}

	@Test
	public void webServerStartReportsItsAddress() throws Exception {
		String uid = Host.start().get().getDeviceUID();
		Host.idleUntil(() -> Host.api.deviceServerConfig(uid) != null, 10000);
		assertEquals("8888", Host.api.deviceServerConfig(uid).get("port"));
	}

	@Test
	public void panelIdSaveRestoresTheDataPostedAtStartAndCheckCountsTheDevices() throws Exception {
		MainActivity activity = Host.start().get();
		String uid = activity.getDeviceUID();
		Host.idleUntil(() -> Host.api.deviceData(uid) != null, 10000);
		activity.saveDeviceType("CAPSULE-BIKE");
		View screen = openConfig2(activity);
		screen.findViewById(R.id.menu4).performClick();
		screen.findViewById(R.id.buttonPanelIDSave).performClick();
		Host.idleUntil(() -> "CAPSULE-TREADMILL".equals(activity.getDeviceType()), 10000);
		assertEquals("CAPSULE-TREADMILL", ((TextView) screen.findViewById(R.id.textDeviceTypeValue)).getText().toString());

		screen.findViewById(R.id.buttonPanelIDCheck).performClick();
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 10000);
		assertEquals("The number of devices for ID " + uid + " is 1",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void checkForUpdateDownloadsTheNewerApkStartsTheInstallAndReportsIt() throws Exception {
		MainActivity activity = Host.start().get();
		View screen = openConfig2(activity);
		Predicate<View> update = v -> v.getId() == R.id.rowButton && v.isShown();
		Host.idleUntil(() -> find(screen, update) != null, 5000);
		find(screen, update).performClick();
		Host.idleUntil(() -> Host.api.installed(activity.getDeviceUID()) != null, 10000);
		assertEquals(Integer.toString(ApiServer.LATEST_VERSION), Host.api.installed(activity.getDeviceUID()));
		File apk = new File(activity.getExternalFilesDir(null), Api.UPDATE_FILENAME);
		assertEquals("test update " + ApiServer.LATEST_VERSION, new String(Files.readAllBytes(apk.toPath())));
		Intent install = shadowOf(activity).getNextStartedActivity();
		while (!Intent.ACTION_VIEW.equals(install.getAction())) install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void subscriptionAtItsLimitAsksTheDevicemodeAndTheRefusalChangesNothing() throws Exception {
		LockApp.getInstance().setDevicemode(mApp, LockApp.DEVICEMODE_SUBSCRIPTION);
		LockApp.getInstance().setDevicemodeEnabled(mApp, true);
		MainActivity activity = Host.start().get();
		Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment && activity.getDevice().isSynch(), 30000);
		Host.idleUntil(() -> true, 0); // one more step: the sync reaches the home screen
		View center = find(Host.screen(activity).getView(), v -> v instanceof ImageButton && v.isShown());
		long now = SystemClock.uptimeMillis();
		center.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		center.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		Host.idleUntil(() -> ShadowLog.getLogsForTag("VacuActivApp").stream()
				.anyMatch(l -> l.msg.equals("Api.getDevicemode refused 403")), 10000);
		assertEquals(LockApp.DEVICEMODE_SUBSCRIPTION, LockApp.getInstance().getDevicemode(activity));
		assertTrue(LockApp.getInstance().isSubscriptionLimit(activity));
		assertTrue(Host.screen(activity) instanceof MainFragment);
	}

	@Test
	public void servicePinUnknownHereIsRefusedByTheServer() throws Exception {
		View screen = openConfig2(Host.start().get());
		screen.findViewById(R.id.imageLogo).performLongClick();
		Dialog pin = ShadowDialog.getLatestDialog();
		((EditText) pin.findViewById(R.id.pindialogInput)).setText("1111");
		((androidx.appcompat.app.AlertDialog) pin).getButton(Dialog.BUTTON_POSITIVE).performClick();
		TextView message = pin.findViewById(R.id.pindialogMessage);
		Host.idleUntil(() -> message.length() > 0, 10000);
		assertEquals(mApp.getString(R.string.config_pincode_incorrect_password), message.getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.menu7).getVisibility());
	}

	/** The service screen: the home screen's top corner, then the default service pin. */
	private static View openConfig2(MainActivity activity) throws Exception {
		Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment, 30000);
		find(Host.screen(activity).getView(), v -> v.getClass() == View.class && v.hasOnClickListeners()).performClick();
		android.app.AlertDialog pin = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) pin.findViewById(R.id.pindialogInput)).setText("0000");
		pin.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> Host.screen(activity) instanceof Config2Fragment, 10000);
		return Host.screen(activity).getView();
	}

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
