/*
 * Shows the password-change form as a card and picks its content from the view model's state. The
 * view model comes from Hilt, and the screen reads its state on each composition. A one-time
 * effect collects the view model's effects and passes only navigation effects to the caller. The
 * `Loading`, `Result` and `Display` views all send their events back through `viewModel.setEvent`,
 * so the view model alone decides how the state changes.
 */
package llc.arma.ble.app.ui.screen.password

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.common.SecondaryButton
import llc.arma.ble.app.ui.screen.password.view.Display
import llc.arma.ble.app.ui.screen.password.view.Loading
import llc.arma.ble.app.ui.screen.password.view.Result

@Composable
fun ChangePasswordScreen(
    onNavigationEvent: (effect: ChangePasswordContract.Effect.Navigation) -> Unit
) {
    // `hiltViewModel` returns the instance held by the current ViewModelStoreOwner, so
    // recomposition reuses the same view model rather than creating a new one.
    val viewModel = hiltViewModel<ChangePasswordViewModel>()
    val state = viewModel.viewState.value

    // Forwards navigation effects from the view model to the caller
    LaunchedEffect("effect") {
        // The constant key starts this collection once, when the screen enters composition.
        // `launchIn(this)` ties it to the effect's scope, so it is cancelled when the screen
        // leaves. Effects that are not `Navigation` are dropped without any action.
        viewModel.effect
            .onEach { effect ->
                if (effect is ChangePasswordContract.Effect.Navigation) onNavigationEvent(effect)
            }
            .launchIn(this)
    }

    // Sets the card's corner radius; the outer padding keeps the card 24 dp inside the container.
    val shape = RoundedCornerShape(16.dp)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(24.dp),
        shape = shape
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = "Изменение пароля",
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )

            // A null `loading` means no request is running, so the form is shown for input.
            if(state.loading != null) {
                when (state.loading) {
                    ChangePasswordContract.State.LoadingState.Loading ->
                        Loading { viewModel.setEvent(it) }
                    // `Failure` and `Success` share one view, which gets the loading value itself
                    // to tell the two outcomes apart.
                    ChangePasswordContract.State.LoadingState.Failure,
                    ChangePasswordContract.State.LoadingState.Success ->
                        Result({ viewModel.setEvent(it) }, state.loading)
                    else -> {}
                }
            } else {
                // `Display` gets the whole state, not just a loading flag.
                Display({ viewModel.setEvent(it) }, state)
            }
        }
    }
}
