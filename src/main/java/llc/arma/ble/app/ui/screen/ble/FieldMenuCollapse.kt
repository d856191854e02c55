/*
 * Closes the sort field menu by passing false for the shared expanded state.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.compose.runtime.MutableState

/** Sort field dropdown menu collapse. */
internal class FieldMenuCollapse(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setFieldMenuExpanded(expanded, false)
}
