package llc.arma.ble.app.ui.screen.rotation.statistic

internal object RotationStatisticNoOpStringHandler2 : (String) -> Unit {
    /**
     * Same no-op as RotationStatisticNoOpStringHandler; the value is discarded.
     */
    override fun invoke(value: String) {
    }
}
