/*
 * A Robolectric test that a heart-rate strap chosen in the settings is connected during a training
 * and its pulse shown on screen. It reuses YouTubeTest's start and training helpers. It first
 * checks that no Bluetooth device is looked up while no strap is stored, then stores one and saves
 * the settings tab again. The strap's GATT side is played through Robolectric's shadows: a heart
 * rate service is made discoverable, the connection is reported and one measurement is notified.
 */
package pl.brivovia.vacuactivapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.vacuactivapp.config.Config2Fragment;

@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {
	/**
	 * The strap's Bluetooth address, both stored in the config and looked up below.
	 */
	private static final String STRAP = "C0:FF:EE:00:00:72";

	@Test
	public void strapChosenInConfig2ShowsItsPulseOnTheTrainingScreen() throws Exception {
		MainActivity activity = YouTubeTest.start();
		// No strap stored: a training connects to none.
		YouTubeTest.startTraining(activity).cancelTimer();
		// Robolectric's adapter caches each device looked up by address, so an empty cache means
		// the app looked up none.
		Map<?, ?> devices = ReflectionHelpers.getStaticField(ShadowBluetoothAdapter.class, "deviceCache");
		assertTrue(devices.isEmpty());

		// The admin's settings (language and strap), then the settings tab saved again without picking.
		activity.getConfigManager().saveConfigItem(new DBConfig(0L, Config2Fragment.CONFIG_LANGUAGE, "", "English", 0));
		activity.getConfigManager().saveConfigItem(new DBConfig(0L, Config2Fragment.CONFIG_BLE_HEART_RATE_MEASUREMENT, "",
				"{\"name\":\"Strap\",\"address\":\"" + STRAP + "\"}", 0));
		activity.showScreenConfig2();
		Host.idleUntil(() -> Host.screen(activity) instanceof Config2Fragment, 5000);
		// Saving without picking a strap must keep the stored one.
		Host.screen(activity).getView().findViewById(R.id.buttonSettingsSave).performClick();

		YouTubeTest.startTraining(activity);
		BluetoothDevice strap = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(STRAP);
		// Waits until the app has opened a GATT connection to the strap.
		Host.idleUntil(() -> !shadowOf(strap).getBluetoothGatts().isEmpty(), 5000);
		BluetoothGatt gatt = shadowOf(strap).getBluetoothGatts().get(0);
		// The strap: the standard heart rate service, connected, then one notification of 72 bpm.
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// The client characteristic configuration descriptor, which a client writes to turn
		// notifications on.
		measurement.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(measurement);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).notifyConnection(STRAP);
		// A flags byte of 0 marks an 8-bit heart rate, so the next byte, 72, is the pulse.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, new byte[]{0, 72});
		Host.idleUntil(() -> shows(Host.screen(activity).getView(), "72"), 5000);
		// Stops the training's timer so it does not run past the test.
		activity.getProgram().cancelTimer();
	}

	private static boolean shows(View view, String text) {
		// isShown requires the view and every ancestor to be visible, so hidden TextViews with the
		// same text do not count.
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}
}
