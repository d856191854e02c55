/*
 * Hides a date selector by setting its shared visibility flag to false, and does nothing else.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

import androidx.compose.runtime.MutableState

internal class DismissDateSelectorAction(
    private val showSelector: MutableState<Boolean>

) : () -> Unit {
    override fun invoke() {
        showSelector.value = false
    }
}
