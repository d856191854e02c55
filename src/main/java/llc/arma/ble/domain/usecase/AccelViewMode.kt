/*
 * Display modes for accelerometer data; the empty companion allows extension members.
 */
package llc.arma.ble.domain.usecase

enum class AccelViewMode {
    ACCELERATION,
    PEAK_ACCELERATION,
    RMS,
    VIBRATION,
    ANGLE,
    ROTATIONS;

    companion object
}
