/*
 * Provides up and down arrow icons and an integer value text, each stored once in this object and
 * reused across recompositions.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsIntervalEdit {

    internal val arrowUpIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.KeyboardArrowUp,
            contentDescription = null
        )
    }

    /**
     * Matches the content shape of AnimatedContent over an Int and renders targetState as plain
     * decimal text in the displaySmall style; for example, 12 shows as "12" and -3 as "-3".
     */
    internal val valueText: @Composable AnimatedContentScope.(Int) -> Unit = { targetState ->
        Text(
            text = targetState.toString(),
            style = MaterialTheme.typography.displaySmall,
        )
    }

    internal val arrowDownIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.KeyboardArrowDown,
            contentDescription = null
        )
    }
}
