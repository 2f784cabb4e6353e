package pl.brivovia.vacuactivapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.provider.Settings;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import devserver.ApiServer;
import localapi.youtube.YouTubeDataServer;
import pl.brivovia.vacuactivapp.boot.VAAdminDeviceReceiver;
import pl.brivovia.vacuactivapp.service.BoundServiceFelHR85;

/**
 * The host's part, as a real device's owner and Android would have done it: the stand-in servers
 * on this machine, device-owner provisioning, granted permissions, the USB adapter plugged in and
 * the bound service that Android would create; then the app starts through its launcher.
 */
public final class Host {
	public static ApiServer api;
	public static YouTubeDataServer youtube;
	private static ActivityController<MainActivity> started;

	public static void startServers() throws Exception {
		if (api == null) {
			api = new ApiServer(0);
			api.start();
			String url = "http://127.0.0.1:" + api.getListeningPort();
			System.setProperty("vacuactiv.api.url", url);
			System.setProperty("vacuactiv.deviceconfig.url", url);
			youtube = new YouTubeDataServer(0);
			youtube.start();
			System.setProperty("vacuactiv.youtube.url", youtube.getRootUrl());
		}
	}

	public static ActivityController<MainActivity> start() throws Exception {
		return start(true);
	}

	/** With usbPermission false, the user has not yet granted the adapter's USB permission. */
	public static ActivityController<MainActivity> start(boolean usbPermission) throws Exception {
		startServers();
		// Frames advance with the clock, so the app's endless ring animations can't hold the looper.
		ShadowChoreographer.setPaused(true);
		// Spinners report a selection after layout, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setDeviceOwner(VAAdminDeviceReceiver.getComponentName(app));
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
		shadowOf(usbManager).addOrUpdateUsbDevice(adapter(), usbPermission);
		BoundServiceFelHR85 service = Robolectric.setupService(BoundServiceFelHR85.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BoundServiceFelHR85.class),
				service.onBind(new Intent(app, BoundServiceFelHR85.class)));
		// Android creates the manifest's providers at process start; Robolectric only on a query.
		Robolectric.setupContentProvider(PicassoProvider.class);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// One app at a time: the one a previous test started ends, freeing the web server's port.
		if (started != null) {
			ActivityController<MainActivity> previous = started;
			for (Runnable step : new Runnable[]{previous::pause, previous::stop, previous::destroy}) {
				try {
					step.run();
				} catch (RuntimeException ignored) {
				}
			}
		}
		started = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		return started;
	}

	/** The FTDI USB-to-CAN adapter (vendor 1027, product 24577). */
	private static UsbDevice adapter() throws Exception {
		Class<?> reader = Class.forName("android.hardware.usb.IUsbSerialReader");
		return ReflectionHelpers.callConstructor(UsbDevice.class,
				ClassParameter.from(String.class, "/dev/bus/usb/001/002"), ClassParameter.from(int.class, 1027),
				ClassParameter.from(int.class, 24577), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "FTDI"),
				ClassParameter.from(String.class, "USB-CAN"), ClassParameter.from(String.class, "1.0"),
				ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[0]), ClassParameter.from(reader, java.lang.reflect.Proxy.newProxyInstance(reader.getClassLoader(), new Class<?>[]{reader}, (proxy, method, args) -> null)),
				ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
				ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
				ClassParameter.from(boolean.class, false));
	}

	/** Runs the main looper until the condition holds, letting the app's threads work meanwhile. */
	public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	public static Fragment screen(MainActivity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.fitlayout);
	}
}
