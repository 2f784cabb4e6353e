/*
 * Declares the Room database holding the training table and hands out one shared instance. Callers
 * write AppDatabase(context); the volatile field plus the lock give double-checked initialisation,
 * so only one database is built even under concurrent first calls. Date fields are stored through
 * Converters.
 */
package pl.brivovia.vacuactivapp.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import pl.brivovia.vacuactivapp.db.dao.TrainingDao
import pl.brivovia.vacuactivapp.db.entity.TrainingEntity

@Database(entities = [TrainingEntity::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun trainingDao(): TrainingDao

    companion object {
        const val dbname = "vacuactiv.db"

        @Volatile
        private var instance: AppDatabase? = null
        private val LOCK = Any()


        operator fun invoke(context: Context) = instance ?: synchronized(LOCK) {
            instance ?: buildDatabase(context)
                .also { instance = it }
        }

        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(context, AppDatabase::class.java, dbname)
                .build()
    }
}
