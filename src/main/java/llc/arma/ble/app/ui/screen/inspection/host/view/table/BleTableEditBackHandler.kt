package llc.arma.ble.app.ui.screen.inspection.host.view.table

import androidx.compose.runtime.MutableState

// Closes the selector when it is open, otherwise navigates up.
class BleTableEditBackHandler(
    private val onEvent: (BleTableEditContract.Effect.Navigation) -> Unit,
    private val showSelector: MutableState<Boolean>
) : () -> Unit {
    /**
     * A back press first closes an open selector without navigating, so leaving takes a second
     * press.
     */
    override fun invoke() {
        if (showSelector.value)
            showSelector.value = false
        else
            onEvent(BleTableEditContract.Effect.Navigation.NavigateUp)
    }
}
