/*
 * Opens the selector by setting the shared state to true; back handling resets it.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import androidx.compose.runtime.MutableState

class ShowSelectorHandler(
    private val showSelector: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSelector.value = true
    }
}
