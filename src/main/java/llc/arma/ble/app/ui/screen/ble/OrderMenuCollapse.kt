/*
 * Closes the sort order menu by passing false for the shared expanded state.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.compose.runtime.MutableState

/** Sort order dropdown menu collapse. */
internal class OrderMenuCollapse(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setOrderMenuExpanded(expanded, false)
}
