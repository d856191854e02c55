/*
 * Room row that maps a device serial, its primary key, to a name.
 */
package llc.arma.ble.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ble_names")
class BleNameEntity (
    @PrimaryKey val serial: String,
    val name: String,
)
