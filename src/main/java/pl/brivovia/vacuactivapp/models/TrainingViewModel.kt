/*
 * Saves training records in the local database and uploads the unsent ones, telling observers
 * through two one-shot events. storeTraining saves a row, announces it, then calls sendTrainings,
 * which reads every row and posts each unsent one that is not already in flight. A shared id set
 * stops overlapping sendTrainings calls from posting the same row twice. An id leaves the set when
 * a failed request finishes, or once a successful one has been marked sent.
 */
package pl.brivovia.vacuactivapp.models

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.loopj.android.http.JsonHttpResponseHandler
import cz.msebera.android.httpclient.Header
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import pl.brivovia.vacuactivapp.db.AppDatabase
import pl.brivovia.vacuactivapp.db.entity.TrainingEntity
import pl.brivovia.vacuactivapp.update.Api

class TrainingViewModel : ViewModel() {
    private val onStoreTraining = LiveEvent<TrainingEntity>()
    private val onSentTrainings = LiveEvent<Unit>()
    /**
     * Ids of rows with a request outstanding, shared by the coroutines and the HTTP callbacks.
     */
    private val inFlightIds = Collections.synchronizedSet(mutableSetOf<Long>())

    fun onStoreTraining(): LiveEvent<TrainingEntity> = onStoreTraining

    /**
     * The row is stored before sendTrainings runs, so the new entity is already among the unsent
     * rows that get sent.
     */
    fun storeTraining(context: Context, entity: TrainingEntity) = viewModelScope.launch {
        AppDatabase(context).trainingDao().store(listOf(entity))
        onStoreTraining.postValue(entity)
        sendTrainings(context)
    }

    fun onSentTrainings(): LiveEvent<Unit> = onSentTrainings

    fun sendTrainings(context: Context) = viewModelScope.launch {
        val db = AppDatabase(context).trainingDao()
        // add returns false for an id already present, so the filter both checks and claims it. A
        // null id maps to 0L, so all such rows share one slot and at most one of them is sent per
        // pass.
        db.getAll().filter { it.sent == 0 && inFlightIds.add(it.id ?: 0L) }.forEach { entity ->
            val response = object : JsonHttpResponseHandler() {
                // When true, onFinish leaves the release to the coroutine started in onSuccess, so
                // the id stays claimed until setAsSent has run and no other pass resends the row
                // meanwhile.
                private var marking = false

                override fun onFinish() {
                    // After a failure the row is still unsent, so releasing its id lets the next
                    // sendTrainings call retry it.
                    if (!marking) inFlightIds.remove(entity.id ?: 0L)
                }
                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    responseString: String?,
                    throwable: Throwable?
                ) {
                    Log.d("VacuActivApp", "Api.postAddTraining onFailure 3 $responseString")
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable?,
                    errorResponse: JSONObject?
                ) {
                    Log.d("VacuActivApp", "Api.postAddTraining onFailure 1 ${errorResponse?.toString() ?: " errorResponse=NULL"}")

                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable?,
                    errorResponse: JSONArray?
                ) {
                    Log.d("VacuActivApp", "Api.postAddTraining onFailure 2 ${errorResponse?.toString() ?: " errorResponse=NULL"}")
                }

                override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                    Log.d("VacuActivApp", "Api.postAddTraining SUCCESS")
                    marking = true
                    viewModelScope.launch {
                        try {
                            db.setAsSent(listOf(entity.id ?: 0L))
                        } finally {
                            // The id is released even if setAsSent throws, leaving the row unsent
                            // and eligible to be sent again.
                            inFlightIds.remove(entity.id ?: 0L)
                        }
                    }
                }
            }
            sendTraining(entity, response)
        }
        // Posted once per call, even when no row is unsent, and without waiting for any
        // response.
        onSentTrainings.postValue(Unit)
    }

    private fun sendTraining(entity: TrainingEntity, callback: JsonHttpResponseHandler) {
        Api.postAddTraining(entity.device_uid, entity.mode, entity.program, entity.time, callback)
    }
}
