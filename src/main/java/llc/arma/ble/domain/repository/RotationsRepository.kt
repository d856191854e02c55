package llc.arma.ble.domain.repository

import llc.arma.ble.domain.model.Rotation

/**
 * Rotations and wheel radius are both keyed by device serial. The radius is null while none is
 * stored for the serial.
 */
interface RotationsRepository {
    suspend fun setWheelRadius(serial: String, radius: Long)
    suspend fun deleteRotationsBySerial(serial: String)
    suspend fun getRotationsBySerial(serial: String): List<Rotation>
    suspend fun getWheelRadiusBySerial(serial: String): Long?
    suspend fun saveRotations(rotations: List<Rotation>)
}
