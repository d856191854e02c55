/*
 * Shows a rounded confirmation card asking whether to delete saved records, with a No and a Yes
 * button. The buttons only send events to the Hilt-provided RotationDeleteViewModel, and the
 * screen acts solely on Navigation effects from the view model's effect flow, handing them to the
 * caller through onNavigation.
 */
package llc.arma.ble.app.ui.screen.rotation.delete

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
fun RotationDeleteScreen(
    onNavigation: (RotationDeleteContract.Effect.Navigation) -> Unit
) {
    val viewModel: RotationDeleteViewModel = hiltViewModel()

    // Keying on Unit starts collection once when the screen enters composition; launchIn(this)
    // cancels it when the screen leaves.
    LaunchedEffect(Unit) {
        viewModel.effect.onEach { effect ->
            if (effect is RotationDeleteContract.Effect.Navigation) {
                // Effects of any other type are ignored here.
                onNavigation(effect)
            }
        }.launchIn(this)
    }

    Surface(shape = RoundedCornerShape(16.dp)) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Удалить сохраненные записи?",
                style = MaterialTheme.typography.titleLarge
            )
            // align(End) moves the button row to the right edge, even though the Column aligns
            // children to the start.
            Row(
                modifier = Modifier.align(Alignment.End),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
                verticalAlignment = Alignment.Top
            ) {
                // The No button sends OnNavigateUp, and the Yes button below sends OnDelete.
                TextButton(
                    onClick = { viewModel.setEvent(RotationDeleteContract.Event.OnNavigateUp) },
                    content = { Text(text = "Нет") }
                )
                Button(
                    onClick = { viewModel.setEvent(RotationDeleteContract.Event.OnDelete) },
                    content = { Text(text = "Да") }
                )
            }
        }
    }
}
