/*
 * Handles boot and USB broadcasts. On the locked-boot-completed broadcast it reads
 * CONFIG_LAUNCH_ON_BOOT from StoreConfig, defaulting to "true", and when the value is "true" in
 * any letter case it starts MainActivity with a RUN_AFTER_BOOT extra set to true. The ordinary
 * boot-completed and USB-attached broadcasts are only logged.
 */
package pl.brivovia.vacuactivapp.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.util.Log;

import pl.brivovia.vacuactivapp.MainActivity;
import pl.brivovia.vacuactivapp.config.StoreConfig;

public class BootReceiver extends BroadcastReceiver {

    private static final String tag = BootReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Boot intent
        // -----------
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d(tag, "ACTION_BOOT_COMPLETED");
        } else
        if (action.equals(Intent.ACTION_LOCKED_BOOT_COMPLETED)) {
            StoreConfig config = StoreConfig.getInstance(context);
            String configValue = config.getConfigItemValue(
                    "CONFIG_LAUNCH_ON_BOOT",
                    "true");
            if (configValue.equalsIgnoreCase("true")) {
                Log.d(tag, "ACTION_LOCKED_BOOT_COMPLETED");
                Intent intentMainActivity = new Intent(context, MainActivity.class);
                // A receiver's context is not an activity, so NEW_TASK is needed to start one from
                // here; CLEAR_TASK used with it drops any existing task of the activity before the
                // new launch.
                intentMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentMainActivity.putExtra("RUN_AFTER_BOOT", true);
                context.startActivity(intentMainActivity);
            }
        } else
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            Log.d(tag, String.format("ACTION_USB_DEVICE_ATTACHED"));
        }
    }
}
