/*
 * Room queries for per-device rotation history and wheel parameters, both keyed by serial. Callers
 * read history oldest first, upsert readings, and trim history or delete wheel rows by serial.
 */
package llc.arma.ble.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import llc.arma.ble.data.model.RotationEntity
import llc.arma.ble.data.model.WheelEntity

@Dao
interface RotationsDao {
    @Query("SELECT * FROM rotations "
                + "WHERE serial = :serial "
                + "ORDER BY date ASC ")
    /**
     * Returns an empty list when the serial has no rows.
     */
    suspend fun getBySerialSortedByDate(serial: String): List<RotationEntity>

    @Query("SELECT * FROM wheel_params WHERE serial = :serial")
    suspend fun getWheelBySerial(serial: String): WheelEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(rotations: List<RotationEntity>)

    @Update
    suspend fun save(wheel: WheelEntity)

    @Query("DELETE FROM wheel_params WHERE serial = :serial")
    suspend fun deleteBySerial(serial: String)

    /**
     * The comparison is strict: the row dated exactly date is kept, and only later rows are
     * removed.
     */
    @Query("DELETE FROM rotations "
            + "WHERE serial = :serial "
            + "AND date > :date ")
    suspend fun deleteBySerialAndDateMoreThan(serial: String, date: Long)
}
