/*
 * Room access to the training table, with each operation offered both as a suspend function and as
 * a blocking Sync variant, which Room by default refuses to run on the main thread. setAsSent sets
 * sent to 1 for the given ids, and deleteSent then removes every row whose sent is above zero.
 */
package pl.brivovia.vacuactivapp.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import pl.brivovia.vacuactivapp.db.entity.TrainingEntity

@Dao
interface TrainingDao {
    /**
     * Returns the generated row ids in the same order as the input list.
     */
    @Insert
    suspend fun store(items: List<TrainingEntity>): List<Long>

    @Insert
    fun storeSync(items: List<TrainingEntity>): List<Long>

    @Query("SELECT * FROM training")
    suspend fun getAll():List<TrainingEntity>

    @Query("SELECT * FROM training")
    fun getAllSync():List<TrainingEntity>

    @Query("SELECT * FROM training WHERE id = :id")
    suspend fun findById(id: Long): TrainingEntity

    @Query("SELECT * FROM training WHERE id = :id")
    fun findByIdSync(id: Int): TrainingEntity

    @Query("DELETE FROM training WHERE sent > 0")
    suspend fun deleteSent(): Int

    @Query("DELETE FROM training WHERE sent > 0")
    fun deleteSentSync(): Int

    @Query("UPDATE training SET sent = '1' WHERE id IN (:ids)")
    suspend fun setAsSent(ids: List<Long>): Int

    @Query("UPDATE training SET sent = '1' WHERE id IN (:ids)")
    fun setAsSentSync(ids: List<Long>): Int
}
