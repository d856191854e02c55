/*
 * Room row holding one rotation count per device serial and date.
 */
package llc.arma.ble.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Serial and date together form the key, so only one row exists per device per date.
 */
@Entity(tableName = "rotations", primaryKeys = ["serial", "date"])
class RotationEntity(
    @ColumnInfo(name = "serial") val bleId: String,
    val date: Long,
    val rotations: Long,
)
