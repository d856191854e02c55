/*
 * Accepts a string, does nothing with it and returns immediately.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

internal object RotationStatisticNoOpStringHandler : (String) -> Unit {
    override fun invoke(value: String) {
    }
}
