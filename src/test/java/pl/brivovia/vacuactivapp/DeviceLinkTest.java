/*
 * Robolectric tests of the link to the capsule over the USB adapter that Host.start plugs in. They
 * cover the startup sync, opening the adapter after the user grants permission, switching the
 * device type on the firmware screen, and an emergency frame stopping a program. Checks on what
 * the app sent compare exact byte arrays, built with CRUsb helpers, against the frames
 * CapsuleStandIn recorded.
 */
package pl.brivovia.vacuactivapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import capsule.CapsuleStandIn;
import pl.brivovia.va.canbus.CRUsb;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.device.VADeviceCapsuleStepper;
import pl.brivovia.va.program.Program;
import pl.brivovia.vacuactivapp.config.ConfigFirmwareFragment;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
	private static MainActivity startSynched() throws Exception {
		MainActivity activity = Host.start().get();
		// Ready means the home screen is shown and the device reports sync.
		Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment && activity.getDevice().isSynch(), 30000);
		return activity;
	}

	private static boolean sent(byte[] frame) {
		return CapsuleStandIn.written().stream().anyMatch(w -> Arrays.equals(w, frame));
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		// A null text matches any view of the type. With a text, the view is cast to TextView, so
		// text works only for TextView types.
		if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void syncsWithTheCapsuleFromTheStart() throws Exception {
		// Cleared first, so the checks see only frames written by this start.
		CapsuleStandIn.clear();
		MainActivity activity = startSynched();
		String ready = activity.getString(R.string.main_press_for);
		// The checks run once the ready prompt is on screen.
		Host.idleUntil(() -> find(activity.getWindow().getDecorView(), TextView.class, ready) != null, 5000);
		assertTrue(sent(CRUsb.getDeviceInfo));
		assertTrue(sent(CRUsb.getCanbusBaudrateCommand(7170)));
		assertTrue(sent(CRUsb.getCanbusControlCommand((byte) 1)));
		// the stored default, CAPSULE-TREADMILL, is the capsule treadmill's node
		assertTrue(sent(CRUsb.getCanbusCANFrame(0x121, (byte) 0x40)));
	}

	@Test
	public void opensTheAdapterOnceTheUserGrantsIt() throws Exception {
		MainActivity activity = Host.start(false).get();
		// Without permission the app shows this toast and stays disconnected.
		Host.idleUntil(() -> "Can not connect to the device.".equals(ShadowToast.getTextOfLatestToast()), 30000);
		assertFalse(activity.isConnectedToDevice());
		UsbManager usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
		// Grants permission on the one device that Host plugged in.
		shadowOf(usb).addOrUpdateUsbDevice(usb.getDeviceList().values().iterator().next(), true);
		// The permission-result broadcast, with the grant set.
		activity.sendBroadcast(new Intent("pl.brivovia.vacuactivapp.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
		Host.idleUntil(() -> Host.screen(activity) instanceof MainFragment && activity.getDevice().isSynch(), 30000);
	}

	@Test
	public void adminsDeviceTypeDrivesThatNode() throws Exception {
		MainActivity activity = startSynched();
		activity.showScreenConfigFirmware();
		Host.idleUntil(() -> Host.screen(activity) instanceof ConfigFirmwareFragment, 5000);
		Spinner spinner = find(activity.getWindow().getDecorView(), Spinner.class, null);
		// Host enables real spinner selection, which exists only after layout.
		Host.idleUntil(() -> spinner.getSelectedView() != null, 5000);
		spinner.setSelection(Arrays.asList(VADevice.DEVICESLIST).indexOf("CAPSULE-ELIPTIC"));
		// Picking the elliptic type must replace the device with a VADeviceCapsuleStepper that
		// syncs again.
		Host.idleUntil(() -> activity.getDevice() instanceof VADeviceCapsuleStepper && activity.getDevice().isSynch(), 10000);
		assertEquals("CAPSULE-ELIPTIC", activity.getDeviceType());
		assertTrue(sent(CRUsb.getCanbusCANFrame(0x123, (byte) 0x40)));
	}

	@Test
	public void emergencyFrameStopsARunningProgram() throws Exception {
		MainActivity activity = startSynched();
		Program program = activity.getModeModel().getProgramList().get(0);
		activity.setProgram(program);
		program.programStart();
		// Injects a frame with id 0x07 and one data byte; sendFrame must return true.
		assertTrue(CapsuleStandIn.sendFrame(0x07, new byte[]{0x01}));
		Host.idleUntil(() -> !program.programIsStarted(), 5000);
		// btnEmergency is a private field of the current screen, read by reflection.
		View emergency = ReflectionHelpers.getField(Host.screen(activity), "btnEmergency");
		assertEquals(View.VISIBLE, emergency.getVisibility());
	}
}
