/*
 * Sends an empty MAC filter through the event callback when invoked, clearing that filter.
 */
package llc.arma.ble.app.ui.screen.ble

internal class ClearMacFilterAction(
    private val onEvent: (BleListContract.Event) -> Unit
) : () -> Unit {
    override fun invoke() {
        onEvent(BleListContract.Event.OnMacFilterChanged(""))
    }
}
