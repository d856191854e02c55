/*
 * Stores per-device rotation records and wheel radius through RotationsDao, converting between
 * domain Rotation objects and stored entities. Saving a batch first clears stored rows near its
 * date range, then writes the new records.
 */
package llc.arma.ble.data.repository

import javax.inject.Inject

import llc.arma.ble.data.db.RotationsDao
import llc.arma.ble.data.model.RotationEntity
import llc.arma.ble.data.model.WheelEntity
import llc.arma.ble.domain.model.Rotation
import llc.arma.ble.domain.repository.RotationsRepository

class RotationsRepositoryImpl @Inject constructor(private val dao: RotationsDao) :
    RotationsRepository {

    override suspend fun saveRotations(rotations: List<Rotation>) {
        // The whole batch is keyed by the first item's bleId, so an empty list throws here and
        // every item is treated as belonging to that one device.
        val bleId = rotations.first().bleId

        val minDate = rotations.minOf { it.date }

        // Delete runs before save so that overlapping dates are replaced; for example, minDate 100
        // gives a cutoff of 92 for this device.
        dao.deleteBySerialAndDateMoreThan(bleId, minDate - 8)
        dao.save(rotations.map { RotationEntity(it.bleId, it.date, it.rotations) })
    }

    override suspend fun getRotationsBySerial(serial: String): List<Rotation> =
        dao.getBySerialSortedByDate(serial).map { Rotation(it.bleId, it.date, it.rotations) }

    override suspend fun deleteRotationsBySerial(serial: String) {
        dao.deleteBySerial(serial)
    }

    override suspend fun getWheelRadiusBySerial(serial: String): Long? =
        dao.getWheelBySerial(serial)?.radius

    override suspend fun setWheelRadius(serial: String, radius: Long) {
        dao.save(WheelEntity(serial, radius))
    }
}
