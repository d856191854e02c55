/*
 * Turns the delete dialog's events into work: navigate-up emits a NavigateUp effect at once, while
 * delete reads the serial from saved state, calls the delete use case, then emits the same effect.
 */
package llc.arma.ble.app.ui.screen.rotation.delete

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.domain.usecase.DeleteRotationsBySerial

class RotationDeleteViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val deleteRotationsBySerial: DeleteRotationsBySerial
) : BaseViewModel<RotationDeleteContract.State, RotationDeleteContract.Event,
        RotationDeleteContract.Effect>() {

    override fun setInitialState() = RotationDeleteContract.State

    /**
     * Both branches pass the current state, which is always the single State object, so the reduce
     * overloads differ only by event type.
     */
    override fun handleEvents(event: RotationDeleteContract.Event) {
        when (event) {
            is RotationDeleteContract.Event.OnNavigateUp -> reduce(viewState.value, event)
            is RotationDeleteContract.Event.OnDelete -> reduce(viewState.value, event)
        }
    }

    private fun reduce(
        state: RotationDeleteContract.State,
        event: RotationDeleteContract.Event.OnNavigateUp
    ) {
        setEffect { RotationDeleteContract.Effect.Navigation.NavigateUp }
    }

    private fun reduce(
        state: RotationDeleteContract.State,
        event: RotationDeleteContract.Event.OnDelete
    ) {
        // Runs in viewModelScope, which leaving the dialog clears, so the dialog is left only
        // once the delete is done.
        viewModelScope.launch {
            // The serial must be in the saved state; if it is absent, !! throws inside the
            // coroutine and no navigation effect follows.
            val serial = savedStateHandle.get<String>("serial")!!
            deleteRotationsBySerial(serial)
            setEffect { RotationDeleteContract.Effect.Navigation.NavigateUp }
        }
    }
}
