/*
 * Holds shared composable lambdas for two arrow icons and an integer display. The up and down
 * icons follow the same unlabeled icon pattern. The display lambda has the content type that
 * AnimatedContent expects, so it can render the number being animated.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Up arrow icon with no content description, built once and reused.
 */
internal val arrowUpIcon: @Composable () -> Unit =
    composableLambdaInstance(
        key = 2009301548,
        tracked = false,
    ) @Composable { ->
        Icon(
            imageVector = Icons.Rounded.KeyboardArrowUp,
            contentDescription = null,
        )
    } as @Composable () -> Unit

/**
 * AnimatedContent calls this lambda once for each state it is showing. When the value changes from
 * 5 to 6, both "5" and "6" are drawn while the transition runs.
 */
internal val displaySmallText:
    @Composable AnimatedContentScope.(
        @ParameterName(
            name = "targetState",
        ) Int
    ) -> Unit =
    composableLambdaInstance(
        key = 1698409922,
        tracked = false,
        block = @Composable fun AnimatedContentScope.(targetState: Int) {
            // toString gives plain decimal with no padding or grouping, so -3 shows as "-3" and
            // 1000 as "1000".
            Text(text = targetState.toString(), style = MaterialTheme.typography.displaySmall)
        },
    ) as @Composable AnimatedContentScope.(Int) -> Unit

/**
 * Down arrow icon, matching the up arrow above.
 */
internal val arrowDownIcon: @Composable () -> Unit =
    composableLambdaInstance(
        key = 959831381,
        tracked = false,
    ) @Composable { ->
        Icon(
            imageVector = Icons.Rounded.KeyboardArrowDown,
            contentDescription = null,
        )
    } as @Composable () -> Unit
