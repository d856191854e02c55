/*
 * Shows a loading state for the password-change screen: an indeterminate spinner above a
 * full-width, pill-shaped "Close" button. Tapping the button sends OnNavigateUp through the
 * caller's onEvent callback, so whoever handles that event decides how to leave the screen. The
 * composable keeps no state of its own.
 */
package llc.arma.ble.app.ui.screen.password.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract

@Composable
fun Loading(onEvent: (ChangePasswordContract.Event) -> Unit) {
    Column(
        modifier = Modifier
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // No progress value is passed, so the indicator spins indefinitely. Its align call centers
        // only the spinner, while the column's Start alignment still applies to the other
        // children.
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            strokeCap = StrokeCap.Round
        )

        Spacer(modifier = Modifier.height(20.dp))

        // The Surface fills the full width, so TopStart alignment inside this Box does not shift
        // it.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // Setting onClick selects the clickable Material 3 Surface overload. CircleShape on a
            // 50 dp high bar rounds both ends into a pill.
            Surface(
                onClick = {
                    onEvent(ChangePasswordContract.Event.OnNavigateUp)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = CircleShape,
                content = {
                    Row(
                        modifier = Modifier,
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // The enclosing Row centers this label horizontally and vertically within
                        // the 50 dp bar.
                        Text(
                            modifier = Modifier,
                            text = "Close",
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                },
                color = MaterialTheme.colorScheme.surfaceVariant
            )
        }
    }
}
