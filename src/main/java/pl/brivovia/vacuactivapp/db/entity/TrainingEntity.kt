/*
 * A row of the training table that is also serialised to JSON under Gson field names and can
 * travel in Bundles as a Parcelable. A null id on insert lets Room generate the key.
 */
package pl.brivovia.vacuactivapp.db.entity

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(tableName = "training")
data class TrainingEntity(
    @SerializedName("id")
    @PrimaryKey(autoGenerate = true)
    var id: Long?,
    @SerializedName("device_uid")
    var device_uid: String,
    @SerializedName("mode")
    var mode: String,
    @SerializedName("program")
    var program: String,
    @SerializedName("time")
    var time: Int,
    @SerializedName("sent")
    var sent: Int
) : Parcelable
