/*
 * Frequency options passed to accelerometer measure and spectre requests, with OFF first.
 */
package llc.arma.ble.domain.usecase

enum class FftFrequency{
    OFF,
    F_1,
    F_10,
    F_25,
    F_50,
    F_100,
    F_200,
    F_400,
    F_1620,
    F_1344;

    companion object
}
