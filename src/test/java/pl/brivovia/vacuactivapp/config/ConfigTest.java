/*
 * Robolectric tests of the PIN-guarded configuration screens: the Config2 tabs for properties,
 * settings, videos, service, panel ID and admin, the older config screen opened from the
 * connecting screen, and the firmware screen. Each test begins with start, which keeps the
 * controller and activity in fields that every helper reads. config2 and admin reach a tab through
 * the PIN dialog, and row and video scroll a list until the wanted position is bound before
 * returning its view. find walks the view tree depth first and returns the first match, so its
 * predicates must single out one view. Results are checked on screen as well as in StoreConfig.
 */
package pl.brivovia.vacuactivapp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.filepicker.view.FilePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

import capsule.CapsuleStandIn;
import cn.pedant.SweetAlert.SweetAlertDialog;
import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.device.VADeviceCapsuleStepper;
import pl.brivovia.vacuactivapp.ConnectingFragment;
import pl.brivovia.vacuactivapp.Host;
import pl.brivovia.vacuactivapp.MainActivity;
import pl.brivovia.vacuactivapp.MainFragment;
import pl.brivovia.vacuactivapp.R;
import pl.brivovia.vacuactivapp.SelectModeFragment;
import pl.brivovia.vacuactivapp.boot.VAAdminDeviceReceiver;
import pl.brivovia.vacuactivapp.update.LockApp;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	/**
	 * Kept so a test can reach a recreated activity through get().
	 */
	private ActivityController<MainActivity> mController;
	/**
	 * The activity the helpers read from; it is reassigned by start and after recreation.
	 */
	private MainActivity mActivity;

	@Test
	public void servicePinOpensConfig2AndWrongPinsAreRefused() throws Exception {
		start();
		// PIN 1234 is refused: the dialog shows the message and the home screen stays.
		assertEquals("Incorrect PIN code", pin("1234").getText().toString());
		assertTrue(Host.screen(mActivity) instanceof MainFragment);
		ShadowDialog.getLatestDialog().dismiss();
		config2(R.id.menu1);
		// The logo's long press asks for a second PIN. The wrong one's message is awaited because
		// it appears later, and menu7 stays hidden.
		v(R.id.imageLogo).performLongClick();
		TextView message = enter("2468");
		Host.idleUntil(() -> message.getText().length() > 0, 10000);
		assertEquals("Incorrect PIN code", message.getText().toString());
		assertEquals(View.GONE, v(R.id.menu7).getVisibility());
	}

	@Test
	public void propertiesShowSystemAndAdapterAndUpdate() throws Exception {
		start();
		// Some properties come from the device, so the test waits for the sync first.
		Host.idleUntil(() -> mActivity.getDevice().isSynch(), 30000);
		config2(R.id.menu1);
		Config2PropertyAdapter list = (Config2PropertyAdapter) ((RecyclerView) v(R.id.recyclerViewPropertylist)).getAdapter();
		StringBuilder shown = new StringBuilder();
		// Each row is flattened to name=value; so a property can be found as a substring, and the
		// trailing semicolon stops "Android SDK=35" from matching a longer value.
		for (int i = 0; i < list.getItemCount(); i++) shown.append(list.getItem(i).getName()).append('=').append(list.getItem(i).getValue()).append(';');
		for (String property : new String[]{"Android release=15", "Android SDK=35", "Device ID=a1b2c3d4", "Device type=CAPSULE-TREADMILL",
				"Application version=247", "CAN bus hardware version=258", "CAN bus serial number=74565", "Manufacturer=FTDI"}) {
			assertTrue(shown.toString(), shown.indexOf(property + ";") >= 0);
		}
		row(R.id.recyclerViewPropertylist, "BUTTON_CHECK_FOR_UPDATE").findViewById(R.id.rowButton).performClick();
		// The update button finishes once the server reports the latest version as installed for
		// this device ID.
		Host.idleUntil(() -> Integer.toString(devserver.ApiServer.LATEST_VERSION).equals(Host.api.installed("a1b2c3d4")), 20000);
	}

	@Test
	public void serviceTabKeepsCountersLimitsAndPin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// 3720000 ms is 62 minutes, shown as hours:minutes, that is 1:02.
		ConfigCounters.setCounter(StoreConfig.getInstance(app), "VACUUM_COUNTER_TRIP", 3720000L);
		LockApp.getInstance().setDevicemode(app, 2);
		LockApp.getInstance().setSubscriptionHours(app, 100);
		start();
		config2(R.id.menu4);
		assertEquals("1:02", value(row(R.id.recyclerViewServicelist, "VACUUM_COUNTER_TRIP")));
		// The row's button resets the trip counter to 0:00.
		row(R.id.recyclerViewServicelist, "VACUUM_COUNTER_TRIP").findViewById(R.id.rowButton).performClick();
		assertEquals("0:00", value(row(R.id.recyclerViewServicelist, "VACUUM_COUNTER_TRIP")));
		// The 100 subscription hours set above are shown as 100:00.
		assertEquals("100:00", value(row(R.id.recyclerViewServicelist, Config2Fragment.CONFIG_SUBSCRIPTION_TIME)));
		edit(row(R.id.recyclerViewServicelist, "VACUUM_MIN_PERCENT"), "20");
		edit(row(R.id.recyclerViewServicelist, "VACUUM_MAX_PERCENT"), "60");
		edit(row(R.id.recyclerViewServicelist, Config2Fragment.CONFIG_PINCODE), "4321");
		RecyclerView rv = v(R.id.recyclerViewServicelist);
		int min = ((Config2PropertyAdapter) rv.getAdapter()).getItemPosition("VACUUM_MIN_PERCENT");
		// The first pass scrolls down until the min row leaves the screen. If the bottom comes
		// first, the second pass scrolls up instead, so the edited row is unbound when saving.
		for (int dy : new int[]{60, -60}) {
			while (rv.findViewHolderForAdapterPosition(min) != null && rv.canScrollVertically(dy)) rv.scrollBy(0, dy);
		}
		assertEquals(null, rv.findViewHolderForAdapterPosition(min)); // saved out of sight
		// Saving while the row is out of sight checks that a value typed into an unbound row is
		// still saved.
		v(R.id.buttonServiceSave).performClick();
		restart();
		// 4321 now opens Config2, so the PIN change was saved as well.
		pin("4321");
		Host.idleUntil(() -> Host.screen(mActivity) instanceof Config2Fragment, 5000);
		v(R.id.menu4).performClick();
		assertEquals("20", edited(row(R.id.recyclerViewServicelist, "VACUUM_MIN_PERCENT")));
		assertEquals("60", edited(row(R.id.recyclerViewServicelist, "VACUUM_MAX_PERCENT")));
	}

	@Test
	public void vacuumLimitsCloserThan31AreRefused() throws Exception {
		start();
		config2(R.id.menu4);
		// 50 and 80 are 30 apart, below 31, so the save is refused and an error is shown under the
		// max row.
		edit(row(R.id.recyclerViewServicelist, "VACUUM_MIN_PERCENT"), "50");
		edit(row(R.id.recyclerViewServicelist, "VACUUM_MAX_PERCENT"), "80");
		v(R.id.buttonServiceSave).performClick();
		assertEquals(mActivity.getString(R.string.config_service_value_between_min_max),
				((TextView) row(R.id.recyclerViewServicelist, "VACUUM_MAX_PERCENT").findViewById(R.id.rowError)).getText().toString());
		StoreConfig store = mActivity.getConfigManager();
		// Nothing was stored, so the defaults 0 and 100 remain.
		assertEquals(0, ConfigVacuum.getMinVacuumPercent(store));
		assertEquals(100, ConfigVacuum.getMaxVacuumPercent(store));
	}

	@Test
	public void settingsOpenWifiAndRecreateInTheStoredLanguage() throws Exception {
		start();
		config2(R.id.menu2);
		assertTrue(v(R.id.rowWifi).isShown());
		v(R.id.rowWifi).findViewById(R.id.rowButton).performClick();
		// The Wi-Fi row starts the system Wi-Fi settings activity.
		assertEquals("com.android.settings.wifi.WifiSettings", shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		Config2Row language = row(R.id.recyclerViewSettingslist, Config2Fragment.CONFIG_LANGUAGE);
		((Spinner) language.findViewById(R.id.rowSpinner)).setSelection(2);
		Host.idleUntil(() -> true, 200);
		v(R.id.buttonSettingsSave).performClick();
		try {
			Host.idleUntil(() -> mController.get() != mActivity, 10000);
		} catch (NullPointerException e) {
			// Robolectric's recreate asks for the new window's focus before a frame (paused by
			// Host, advancing with the clock) has attached it; the new activity is made by then.
		}
		assertEquals("Polski", StoreConfig.getInstance(mActivity).getConfigItemValue(Config2Fragment.CONFIG_LANGUAGE, ""));
		// After recreation the controller holds the new activity, so the field is updated before
		// the helpers use it.
		mActivity = mController.get();
		// The translated home screen is recognised by a TextView ending in its Polish title.
		Host.idleUntil(() -> Host.screen(mActivity) instanceof MainFragment && find(root(), v -> v instanceof TextView
				&& ((TextView) v).getText().toString().endsWith("Ekran główny")) != null, 30000);
	}

	@Test
	public void adminListScrolledDownAndBackSavesWhatItShows() throws Exception {
		start();
		admin();
		RecyclerView rv = v(R.id.recyclerViewAdminlist);
		Config2PropertyAdapter list = (Config2PropertyAdapter) rv.getAdapter();
		StringBuilder shown = new StringBuilder();
		// The adapter's values before scrolling are taken as what the list showed.
		for (int i = 0; i < list.getItemCount(); i++) shown.append(list.getItem(i).getIdRow()).append('=').append(list.getItem(i).getValue()).append(';');
		for (int dy : new int[]{60, -60}) {
			while (rv.canScrollVertically(dy)) rv.scrollBy(0, dy); // a finger's scroll down, then back up
		}
		v(R.id.buttonAdminSave).performClick();
		StoreConfig store = mActivity.getConfigManager();
		StringBuilder saved = new StringBuilder();
		for (int i = 0; i < list.getItemCount(); i++) {
			String id = list.getItem(i).getIdRow();
			// For _ONOFF switches the stored value is compared; for other rows the adapter's value
			// after saving must still equal the one recorded before scrolling.
			saved.append(id).append('=').append(id.endsWith("_ONOFF") ? store.getConfigItemValue(id, "") : list.getItem(i).getValue()).append(';');
		}
		assertEquals(shown.toString(), saved.toString());
	}

	@Test
	public void adminSaveOfTheUnitsKeepsTheHomeStartReady() throws Exception {
		start();
		Host.idleUntil(() -> mActivity.getDevice().isSynch(), 30000);
		admin();
		((Spinner) row(R.id.recyclerViewAdminlist, Config2Fragment.CONFIG_ADMIN_UNIT_TYPE).findViewById(R.id.rowSpinner)).setSelection(1);
		Host.idleUntil(() -> true, 200);
		v(R.id.buttonAdminSave).performClick();
		v(R.id.buttonExit).performClick();
		Host.idleUntil(() -> Host.screen(mActivity) instanceof MainFragment && mActivity.getDevice().isSynch(), 30000);
		assertEquals(2, mActivity.getDevice().getUnit());
		View start = ReflectionHelpers.getField(Host.screen(mActivity), "btnCenter");
		// A down and then an up 50 ms later on the centre button act as a tap, which must still
		// open mode selection after the admin save.
		start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		start.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
		Host.idleUntil(() -> Host.screen(mActivity) instanceof SelectModeFragment, 5000);
	}

	@Test
	public void adminTabRebuildsTheDeviceAndReconnects() throws Exception {
		start();
		Host.idleUntil(() -> mActivity.getDevice().isSynch(), 30000);
		admin();
		((Spinner) row(R.id.recyclerViewAdminlist, Config2Fragment.CONFIG_ADMIN_DEVICE_TYPE).findViewById(R.id.rowSpinner)).setSelection(4);
		Host.idleUntil(() -> true, 200);
		row(R.id.recyclerViewAdminlist, Config2Fragment.CONFIG_MULTIMEDIA_ONOFF).findViewById(R.id.rowSwitch).performClick();
		// The logo button opens a file picker, which is dismissed without a choice.
		row(R.id.recyclerViewAdminlist, Config2Fragment.CONFIG_LOGO).findViewById(R.id.rowButton).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof FilePickerDialog);
		ShadowDialog.getLatestDialog().dismiss();
		v(R.id.buttonAdminSave).performClick();
		assertTrue(mActivity.getDevice() instanceof VADeviceCapsuleStepper);
		StoreConfig store = mActivity.getConfigManager();
		assertEquals("CAPSULE-ELIPTIC", store.getConfigItemValue(Config2Fragment.CONFIG_ADMIN_DEVICE_TYPE, ""));
		assertEquals("false", store.getConfigItemValue(Config2Fragment.CONFIG_MULTIMEDIA_ONOFF, ""));
		// the sync request goes to the stepper's node 0x123
		Host.idleUntil(() -> CapsuleStandIn.written().stream().anyMatch(f -> f.length >= 16 && f[1] == 1 && f[4] == 1 && f[5] == 0x23 && f[7] == 0x40), 30000);
	}

	@Test
	public void panelIdRestoresTheDeviceFromTheServer() throws Exception {
		// A panel that never saved its ID: the typed one stays.
		String rows = "[{\"key\":\"video0\",\"group\":\"VIDEO\",\"value\":\"{\\\"name\\\":\\\"Alps\\\"}\"}]";
		start();
		// Seeds the server over HTTP with one VIDEO row for PANEL-7 before the panel looks it up.
		// The data field is the JSON rows, Base64-encoded and then URL-encoded.
		HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("vacuactiv.api.url") + "/api/devicedata").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("deviceuid=PANEL-7&devicetype=CAPSULE-ELIPTIC&data="
				+ URLEncoder.encode(Base64.getEncoder().encodeToString(rows.getBytes("UTF-8")), "UTF-8")).getBytes("UTF-8"));
		assertEquals(200, post.getResponseCode());
		config2(R.id.menu6);
		edit(row(R.id.recyclerViewPanelIDlist, Config2Fragment.CONFIG_ADMIN_DEVICE_UID), "PANEL-7");
		// Check asks the server how many devices carry the typed ID and shows the count in a
		// dialog.
		v(R.id.buttonPanelIDCheck).performClick();
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 10000);
		assertEquals("The number of devices for ID PANEL-7 is 1",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		// Saving restores the device type and config rows from the server, so the device becomes a
		// stepper with one VIDEO row.
		v(R.id.buttonPanelIDSave).performClick();
		Host.idleUntil(() -> "CAPSULE-ELIPTIC".equals(mActivity.getDeviceType()), 10000);
		assertEquals("PANEL-7", mActivity.getDeviceUID());
		assertEquals(1, mActivity.getConfigManager().configGroupList("VIDEO").size());
		assertTrue(mActivity.getDevice() instanceof VADeviceCapsuleStepper);
	}

	@Test
	public void videoListIsSavedForTheTrackScreen() throws Exception {
		start();
		config2(R.id.menu3);
		// The defaults give six rows. Deleting the first and adding one keeps six, with the new
		// row last at index 5.
		v(R.id.buttonVideolistDefault).performClick();
		video(0, R.id.buttonVideolistItemDelete).performClick();
		v(R.id.buttonVideolistAdd).performClick();
		((EditText) video(5, R.id.editVideolistItemName)).setText("Alps");
		video(5, R.id.buttonVideolistItemVideoFile).performClick();
		// The file button starts an activity for a result. The reply is a content URI whose cursor
		// names the file alps.mp4.
		ShadowActivity.IntentForResult request = shadowOf(mActivity).getNextStartedActivityForResult();
		Uri uri = Uri.parse("content://documents/alps");
		shadowOf(mActivity.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public boolean isNull(int column) { return false; }
			@Override public String getString(int column) { return "alps.mp4"; }
			@Override public void close() { }
		});
		shadowOf(mActivity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
		v(R.id.buttonVideolistSave).performClick();
		List<DBConfig> rows = mActivity.getConfigManager().configGroupList("VIDEO");
		assertEquals(6, rows.size());
		assertEquals("Costa Rica", new DBConfigVideo(rows.get(0)).getVideoName());
		assertEquals("Alps", new DBConfigVideo(rows.get(5)).getVideoName());
		// The stored path is the picked file's name under /sdcard/Movies.
		assertEquals("/sdcard/Movies/alps.mp4", new DBConfigVideo(rows.get(5)).getVideoPath());
	}

	@Test
	public void kioskAndSystemButtons() throws Exception {
		start();
		config2(R.id.menu1);
		// Config2's unpin leaves lock task mode, and remove admin deactivates the device admin.
		assertTrue(mActivity.isAppInLockTaskMode());
		v(R.id.buttonUnpin).performClick();
		assertFalse(mActivity.isAppInLockTaskMode());
		v(R.id.buttonRemoveAdmin).performClick();
		assertFalse(adminActive());
		v(R.id.buttonExit).performClick();
		Host.idleUntil(() -> Host.screen(mActivity) instanceof MainFragment, 5000);
		config2(R.id.menu1);
		v(R.id.buttonCloseApp).performClick();
		// Close app asks for confirmation, and its positive button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> mActivity.isFinishing(), 2000);
	}

	@Test
	public void legacyConfigScreenFromTheConnectingScreen() throws Exception {
		// The file must exist in external storage so that the file list below offers it.
		new File(Environment.getExternalStorageDirectory(), "alps.mp4").createNewFile();
		// The adapter never answers (the capsule switched off): its sync task is held.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		start(ConnectingFragment.class);
		// The connecting screen's way into the config screen is a plain View with a long-click
		// listener.
		find(Host.screen(mActivity).getView(), v -> v.getClass() == View.class && v.hasOnLongClickListeners()).performLongClick();
		Host.idleUntil(() -> Host.screen(mActivity) instanceof ConfigFragment, 5000);
		button("add new video").performClick();
		Host.idleUntil(() -> find(root(), v -> v.getId() == R.id.config_fileselect) != null, 5000);
		find(root(), v -> v.getId() == R.id.config_fileselect).performClick();
		AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(files).getItems();
		// Clicks the item named alps.mp4, wherever it sits in the file dialog.
		for (int i = 0; i < items.length; i++) if ("alps.mp4".contentEquals(items[i])) shadowOf(files).clickOnItem(i);
		Host.idleUntil(() -> true, 200);
		((EditText) find(root(), v -> v.getId() == R.id.config_key)).setText("video1");
		((EditText) find(root(), v -> v.getId() == R.id.config_videoname)).setText("Alps");
		find(root(), v -> v.getId() == R.id.config_save).performClick();
		// The row saved under key video1 is in the VIDEO group and holds the full external storage
		// path.
		DBConfigVideo saved = new DBConfigVideo(mActivity.getConfigManager().getConfigItem("video1"));
		assertEquals("VIDEO", saved.getGroup());
		assertEquals("Alps", saved.getVideoName());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "alps.mp4").getPath(), saved.getVideoPath());
		button("About").performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
		button("Unpin").performClick();
		assertFalse(mActivity.isAppInLockTaskMode());
		button("Remove admin").performClick();
		assertFalse(adminActive());
		button("Wi-Fi").performClick();
		assertEquals("com.android.settings.wifi.WifiSettings", shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		// Delete removes the only video row, leaving the group empty.
		find(root(), v -> v.getId() == R.id.config_delete).performClick();
		assertEquals(0, mActivity.getConfigManager().configGroupList("VIDEO").size());
	}

	@Test
	public void firmwareScreenSavesUidAndVacuumLimits() throws Exception {
		start();
		// The firmware PIN opens the firmware screen instead of Config2.
		pin(MainFragment.PINCODE_CONFIG_FIRMWARE_NUMBER);
		Host.idleUntil(() -> Host.screen(mActivity) instanceof ConfigFirmwareFragment, 5000);
		((EditText) find(root(), v -> v instanceof EditText && "deviceuid".contentEquals(((EditText) v).getHint()))).setText("PANEL-9");
		button("save").performClick();
		assertEquals("PANEL-9", mActivity.getDeviceUID());
		// Both vacuum fields share this input type: the first found is taken as min and the other
		// as max.
		EditText min = (EditText) find(root(), v -> v instanceof EditText && ((EditText) v).getInputType() == 4098);
		((EditText) find(root(), v -> v instanceof EditText && ((EditText) v).getInputType() == 4098 && v != min)).setText("60");
		min.setText("20");
		// Buttons match their exact text, so "Save" stores the limits while "save" stored the UID.
		button("Save").performClick();
		assertEquals(20, ConfigVacuum.getMinVacuumPercent(mActivity.getConfigManager()));
		assertEquals(60, ConfigVacuum.getMaxVacuumPercent(mActivity.getConfigManager()));
		button("back").performClick();
		Host.idleUntil(() -> Host.screen(mActivity) instanceof MainFragment, 5000);
	}

	private void start() throws Exception {
		start(MainFragment.class);
	}

	private void start(Class<?> screen) throws Exception {
		mController = Host.start();
		mActivity = mController.get();
		// Waits up to 30 s for the wanted first screen.
		Host.idleUntil(() -> screen.isInstance(Host.screen(mActivity)), 30000);
	}

	/** Starts the app again, its config read back from the database. */
	private void restart() throws Exception {
		// Clears the StoreConfig singleton so that the next start reads the config back from the
		// database.
		ReflectionHelpers.setStaticField(StoreConfig.class, "mInstance", null);
		start();
	}

	/** Taps the home screen's hidden top-left area, enters the PIN; returns the dialog's message. */
	private TextView pin(String pin) throws Exception {
		// The hidden area is the first plain View with a click listener in find's depth-first
		// order.
		find(root(), v -> v.getClass() == View.class && v.hasOnClickListeners()).performClick();
		return enter(pin);
	}

	private void config2(int menu) throws Exception {
		// 0000 is the PIN that opens Config2.
		pin("0000");
		Host.idleUntil(() -> Host.screen(mActivity) instanceof Config2Fragment, 5000);
		v(menu).performClick();
	}

	/** Config2's properties, then the administrator tab behind the logo's long touch. */
	private void admin() throws Exception {
		config2(R.id.menu1);
		v(R.id.imageLogo).performLongClick();
		// 3528 opens the administrator tab.
		enter("3528");
	}

	private TextView enter(String pin) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.pindialogInput)).setText(pin);
		dialog.findViewById(android.R.id.button1).performClick();
		// A brief idle lets the PIN check answer before the message view is returned.
		Host.idleUntil(() -> true, 100);
		return dialog.findViewById(R.id.pindialogMessage);
	}

	private boolean adminActive() {
		return ((DevicePolicyManager) mActivity.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(VAAdminDeviceReceiver.getComponentName(mActivity));
	}

	private View root() {
		return Host.screen(mActivity).getView();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T v(int id) {
		return (T) root().findViewById(id);
	}

	private Button button(String text) {
		// Matches the button's exact text, case included.
		return (Button) find(root(), v -> v instanceof Button && text.contentEquals(((Button) v).getText()));
	}

	/** The row of the shown tab's list. */
	private Config2Row row(int list, String id) throws Exception {
		RecyclerView rv = v(list);
		assertTrue(rv.isShown());
		// Finds the row's position by id, scrolls to it and waits until it is bound, because
		// RecyclerView binds only rows in view.
		int p = ((Config2PropertyAdapter) rv.getAdapter()).getItemPosition(id);
		rv.scrollToPosition(p);
		Host.idleUntil(() -> rv.findViewHolderForAdapterPosition(p) != null, 5000);
		// Returns the Config2Row that the bound view holder carries.
		return ((Config2PropertyAdapter.ViewHolder) rv.findViewHolderForAdapterPosition(p)).getRowConfigProperty();
	}

	private View video(int position, int id) throws Exception {
		RecyclerView rv = v(R.id.recyclerViewVideolist);
		assertTrue(rv.isShown());
		rv.scrollToPosition(position);
		Host.idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000);
		// Returns the child view with this id inside the bound video row.
		return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	private static String value(Config2Row row) {
		return ((TextView) row.findViewById(R.id.rowValue)).getText().toString();
	}

	private static String edited(Config2Row row) {
		return ((EditText) row.findViewById(R.id.rowEditText)).getText().toString();
	}

	private static void edit(Config2Row row, String text) {
		((EditText) row.findViewById(R.id.rowEditText)).setText(text);
	}

	/**
	 * Depth-first pre-order search that returns the first view passing the test, or null if none
	 * does.
	 */
	private static View find(View view, Predicate<View> test) {
		if (test.test(view)) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), test);
			if (found != null) return found;
		}
		return null;
	}
}
