/*
 * Logs an AnalyticsEvent to Firebase Analytics under the enum constant's name, not its id, with an
 * empty parameter bundle. The companion send builds a one-off instance, injects the
 * FirebaseAnalytics object and logs in one chain, which is the order sendEvent needs because fba
 * is lateinit.
 */
package pl.brivovia.vacuactivapp.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder

class FBEvents {

    private lateinit var fba: FirebaseAnalytics

    private fun setFirebaseAnalytics(fba: FirebaseAnalytics): FBEvents {
        this.fba = fba
        return this
    }

    fun sendEvent(event: AnalyticsEvent) {
        fba.logEvent(
            event.name,
            ParametersBuilder().bundle
        )
    }

    companion object {
        fun send(fba: FirebaseAnalytics, event: AnalyticsEvent) {
            FBEvents()
                .setFirebaseAnalytics(fba)
                .sendEvent(event)
        }
    }
}
