/*
 * Drives the change-password screen. handleEvents sends each event to an overloaded reduce
 * together with the state current at that moment. Text edits overwrite one entry. Submit checks
 * both entries locally and, only when they pass, calls ChangeBlePassword in viewModelScope with
 * the device serial taken from saved state, reporting Loading and then Success or Failure. Back
 * requests become a one-shot NavigateUp effect.
 */
package llc.arma.ble.app.ui.screen.password

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.Effect
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.Effect.Navigation.NavigateUp
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.Event
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.Event.OnChange
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.Event.OnNavigateUp
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.Event.OnPasswordChanged
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.Event.OnRePasswordChanged
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.State
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.State.LoadingState.Failure
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.State.LoadingState.Loading
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.State.LoadingState.Success
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.State.ValidationException.PasswordsNotMatch
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.State.ValidationException.WrongLength
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.usecase.ChangeBlePassword

class ChangePasswordViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val changeBlePassword: ChangeBlePassword
) : BaseViewModel<State, Event, Effect>() {

    /**
     * Starts with both entries empty, so submitting at once yields WrongLength.
     */
    override fun setInitialState(): State = State(
        password = "",
        rePassword = "",
        exception = null,
        loading = null
    )

    /**
     * Each branch passes viewState.value as a snapshot, and the submit reducer builds every new
     * state from that snapshot.
     */
    override fun handleEvents(event: Event) {
        when (event) {
            is OnPasswordChanged -> reduce(viewState.value, event)
            is OnRePasswordChanged -> reduce(viewState.value, event)
            is OnChange -> reduce(viewState.value, event)
            is OnNavigateUp -> reduce(viewState.value, event)
        }
    }

    private fun reduce(state: State, event: OnPasswordChanged) {
        setState {
            // Stores the raw text with no trimming or length check, because validation happens
            // only on submit.
            copy(password = event.password)
        }
    }

    private fun reduce(state: State, event: OnRePasswordChanged) {
        setState {
            copy(rePassword = event.password)
        }
    }

    private fun reduce(state: State, event: OnChange) {
        // Both entries must be exactly six characters long
        if(state.password.length == 6 && state.rePassword.length == 6) {
            // A mismatch leaves loading as it was, so an earlier Success or Failure stays shown
            // next to the error.
            if(state.password != state.rePassword) {
                setState {
                    state.copy(
                        exception = PasswordsNotMatch
                    )
                }
            } else {
                // Every setState here copies from the snapshot taken at submit, so edits made
                // while the call is pending are replaced by the submitted entries.
                viewModelScope.launch {
                    setState {
                        state.copy(
                            exception = null,
                            loading = Loading
                        )
                    }
                    // Requires the "serial" entry in saved state, because a missing value makes
                    // the non-null assertion throw.
                    val result = changeBlePassword(state.password, savedStateHandle.get<String>("serial")!!)
                    // Only a Result.Failure counts as failure, and any other result is reported as
                    // Success.
                    if(result.value is Result.Failure<*>) {
                        setState {
                            state.copy(
                                exception = null,
                                loading = Failure
                            )
                        }
                    } else {
                        setState {
                            state.copy(
                                exception = null,
                                loading = Success
                            )
                        }
                    }
                }
            }
        } else {
            setState {
                state.copy(
                    exception = WrongLength
                )
            }
        }
    }

    /**
     * Ignores the state and emits NavigateUp as a side effect instead of changing State.
     */
    private fun reduce(state: State, event: OnNavigateUp) {
        setEffect {
            NavigateUp
        }
    }
}
