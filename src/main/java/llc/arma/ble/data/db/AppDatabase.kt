/*
 * Room database at schema version 3 over three tables: BLE names, rotation records and wheel
 * parameters. RotationsDao serves both the rotation and wheel tables.
 */
package llc.arma.ble.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import llc.arma.ble.data.model.BleNameEntity
import llc.arma.ble.data.model.RotationEntity
import llc.arma.ble.data.model.WheelEntity

@Database(entities = [BleNameEntity::class, RotationEntity::class, WheelEntity::class], version = 3)
abstract class AppDatabase: RoomDatabase() {
    abstract fun getBleNamesDao(): BleNameDao
    abstract fun getRotationsDao(): RotationsDao
}
