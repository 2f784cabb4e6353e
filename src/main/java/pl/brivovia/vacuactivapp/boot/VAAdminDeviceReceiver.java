/*
 * Device-admin receiver for the app; getComponentName builds the ComponentName that identifies
 * this receiver from the application context, and the lock-task exit callback only defers to the
 * base class.
 */
package pl.brivovia.vacuactivapp.boot;

import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class VAAdminDeviceReceiver extends DeviceAdminReceiver {

    public VAAdminDeviceReceiver() {
        super();
    }

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getApplicationContext(),
                VAAdminDeviceReceiver.class);
    }

    @Override
    public void onLockTaskModeExiting(Context context, Intent intent) {
        super.onLockTaskModeExiting(context, intent);
    }
}
