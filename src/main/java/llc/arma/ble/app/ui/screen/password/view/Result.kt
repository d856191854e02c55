/*
 * Shows the end screen of the change-password flow. It draws an icon and a caption for a success
 * or failure `LoadingState`, and always adds a full-width pill button. The button's only job is to
 * send `OnNavigateUp` through `onEvent`, so leaving the screen is left to whoever handles that
 * event.
 */
package llc.arma.ble.app.ui.screen.password.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import llc.arma.ble.R
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract

/**
 * The screen keeps no state of its own; it redraws from whatever `LoadingState` the caller passes
 * in.
 */
@Composable
fun Result(
    onEvent: (ChangePasswordContract.Event) -> Unit,
    state: ChangePasswordContract.State.LoadingState
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(20.dp)

    ) {
        // Only `Success` and `Failure` draw anything. Any other `LoadingState` falls to `else` and
        // shows no icon or caption, though the OK button below still appears.
        when(state) {
            ChangePasswordContract.State.LoadingState.Success -> {
                Box(
                    modifier = Modifier
                        .padding(8.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The child's `align(Alignment.Center)` overrides the Box's `TopStart`
                    // default. This centres the 125 dp icon across the full-width box.
                    Image(
                        painter = painterResource(R.drawable.ic_done),
                        contentDescription = null,
                        modifier = Modifier
                            .size(125.dp)
                            .align(Alignment.Center)
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))

                // This per-child alignment overrides the Column's `Alignment.Start`, so the
                // caption is centred under the icon.
                Text(text = "Успешно завершено", modifier = Modifier.align(Alignment.CenterHorizontally))
            }

            ChangePasswordContract.State.LoadingState.Failure -> {
                Box(
                    modifier = Modifier
                        .padding(8.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_error),
                        contentDescription = null,
                        modifier = Modifier
                            .size(125.dp)
                            .align(Alignment.Center)
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))

                Text(text = "Ошибка записи", modifier = Modifier.align(Alignment.CenterHorizontally))
            }

            else -> Unit
        }
        // This sits outside the `when`, so the 20 dp gap and the button appear for every state.
        Spacer(modifier = Modifier.height(20.dp))
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The button sends the same `OnNavigateUp` event whether the write succeeded or
            // failed.
            Surface(
                onClick = { onEvent(ChangePasswordContract.Event.OnNavigateUp) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.primary
            ) {
                Text(text = "Ок")
            }
        }
    }
}
