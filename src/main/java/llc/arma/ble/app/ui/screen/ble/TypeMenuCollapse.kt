/*
 * Zero-argument callback that, when invoked, calls setTypeMenuExpanded with its expanded state and
 * false.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.compose.runtime.MutableState

/** Type dropdown menu collapse. */
internal class TypeMenuCollapse(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setTypeMenuExpanded(expanded, false)
}
