/*
 * Sends an empty name filter through the event callback when invoked, clearing that filter.
 */
package llc.arma.ble.app.ui.screen.ble

internal class ClearNameFilterAction(
    private val onEvent: (BleListContract.Event) -> Unit
) : () -> Unit {
    override fun invoke() {
        onEvent(BleListContract.Event.OnNameFilterChanged(""))
    }
}
