/*
 * Defines the state, events and one-shot effects exchanged between the rotation statistics screen
 * and RotationStatisticViewModel. The screen starts in Loading and moves to Display once records
 * are read. Each Event is handled by the view model, which answers with new state or with a
 * Navigation effect that the screen acts on.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.domain.model.Rotation

class RotationStatisticContract {

    sealed class State : ViewState {

        object Loading : State()

        /**
         * A null startDate or endDate leaves that side of the date filter open. ranges holds one
         * entry per run of readings that turn the same way.
         */
        data class Display(
            val rotations: List<Rotation>,
            val ranges: List<RotationRange>,
            val radius: Long?,
            val startDate: Long?,
            val endDate: Long?,
        ) : State() {

            data class RotationRange(
                val distance: Double,
                val startDate: Long,
                val endDate: Long,
                val maxSpeed: Double,
                val avgSpeed: Double,
                val rotations: Float,
            )
        }
    }

    sealed class Event : ViewEvent {
        object OnNavigateUp : Event()
        object OnNavigateToDelete : Event()
        /**
         * The page is in front again (as when the delete dialog closes): the records are read again.
         */
        object OnResume : Event()
        data class OnRadiusChanged(val radius: Long?) : Event()
        data class OnStartDateChanged(val start: Long?) : Event()
        data class OnStopDateChanged(val stop: Long?) : Event()
    }

    sealed class Effect : ViewSideEffect {
        sealed class Navigation : Effect() {
            object NavigateUp : Navigation()
            data class NavigateToDelete(val serial: String) : Navigation()
        }
    }

}
