/*
 * Confirms the start-date dialog. It sends the picker's selected date to the view model as a
 * start-date change event, then hides the selector by clearing the shared visibility flag.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
internal class ConfirmStartDateAction(
    private val viewModel: RotationStatisticViewModel,
    private val datePickerState: DatePickerState,
    private val state: RotationStatisticContract.State.Display,
    private val showStartDateSelector: MutableState<Boolean>

) : () -> Unit {
    override fun invoke() {
        // With no picked date, the current start date is kept.
        viewModel.setEvent(
            RotationStatisticContract.Event.OnStartDateChanged(
                datePickerState.selectedDateMillis
                    ?: state.startDate
            )
        )
        // The flag is cleared only after the event is sent, so the dialog closes after the date
        // update is issued.
        showStartDateSelector.value = false
    }
}
