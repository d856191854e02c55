/*
 * Room access for BLE device names: save upserts a batch, and getAllFlow streams the table as a
 * list.
 */
package llc.arma.ble.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import llc.arma.ble.data.model.BleNameEntity

@Dao
interface BleNameDao {
    /**
     * REPLACE overwrites any existing row that has the same serial primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(names: List<BleNameEntity>)

    /**
     * Re-emits the whole list whenever ble_name changes.
     */
    @Query("SELECT * FROM ble_name")
    fun getAllFlow(): Flow<List<BleNameEntity>>
}
