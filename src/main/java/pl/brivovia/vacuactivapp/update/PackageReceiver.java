/*
 * Logs the action of every broadcast delivered to it under the tag VacuActiv, with no other
 * effect.
 */
package pl.brivovia.vacuactivapp.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PackageReceiver extends BroadcastReceiver {

    private static final String tag = "VacuActiv";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "PackageReceiver install result. Action: " + intent.getAction());
    }

}
