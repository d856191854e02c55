/*
 * Accelerometer scale choices, each carrying integer k; the companion exists for extension
 * members.
 */
package llc.arma.ble.domain.usecase

enum class AccelScale(val k: Int) {
    S_2(2000),
    S_4(4000),
    S_8(8000),
    S_16(16000);

    companion object
}
