/*
 * Spectrum display choice: the full SPECTRE or a single X, Y or Z axis.
 */
package llc.arma.ble.domain.usecase

enum class FftViewMode{
    SPECTRE,
    X,
    Y,
    Z;

    companion object
}
