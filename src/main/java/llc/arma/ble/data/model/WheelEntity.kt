/*
 * Room row that stores one radius for each device serial.
 */
package llc.arma.ble.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "wheel_params")
class WheelEntity(
    @PrimaryKey @ColumnInfo(name = "serial") val bleId: String,
    val radius: Long,
)
