/*
 * Axis selection for spectrum requests, with AUTO beside fixed X, Y and Z.
 */
package llc.arma.ble.domain.usecase

enum class FftAxis {
    AUTO,
    X,
    Y,
    Z;

    companion object
}
