package llc.arma.ble.app.ui.screen.ble

import androidx.compose.runtime.MutableState

/** Third dropdown menu collapse. */
internal class ThirdMenuCollapse(private val expanded: MutableState<Boolean>) : () -> Unit {
    /**
     * Only ever closes the menu. Opening goes through another path.
     */
    override fun invoke() = setThirdMenuExpanded(expanded, false)
}
