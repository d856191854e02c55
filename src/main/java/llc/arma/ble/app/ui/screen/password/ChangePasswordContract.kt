/*
 * Defines the change-password screen's contract. Events carry typed input, a submit request and a
 * back request into the view model. State holds both entries, an optional validation error and
 * optional request progress. Effect carries one-shot navigation back out.
 */
package llc.arma.ble.app.ui.screen.password

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState

class ChangePasswordContract {

    sealed class Event : ViewEvent {
        data class OnPasswordChanged(val password: String) : Event()
        data class OnRePasswordChanged(val password: String) : Event()
        object OnChange : Event()
        object OnNavigateUp : Event()
    }

    /**
     * A null exception means no validation error is shown, and a null loading means there is no
     * request progress to show, as in the initial state.
     */
    data class State(
        val password: String,
        val rePassword: String,
        val exception: ValidationException?,
        val loading: LoadingState?,
    ) : ViewState {
        sealed class ValidationException {
            object WrongLength : ValidationException()
            object PasswordsNotMatch : ValidationException()
        }

        sealed class LoadingState {
            object Loading : LoadingState()
            object Success : LoadingState()
            object Failure : LoadingState()
        }
    }

    sealed class Effect : ViewSideEffect {
        sealed class Navigation : Effect() {
            object NavigateUp : Navigation()
        }
    }
}
