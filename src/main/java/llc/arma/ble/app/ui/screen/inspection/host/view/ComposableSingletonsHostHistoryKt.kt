/*
 * Holds fixed composable lambdas with no parameters. Each draws one rounded Material icon with no
 * content description, or draws nothing. Each is built once, when the file loads, so callers pass
 * the same instance as slot content rather than creating a new lambda on every composition.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Save
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The back arrow comes from the auto-mirrored set, so it flips direction in right-to-left layouts.
 */
internal val arrowBackIcon: @Composable () -> Unit =
    composableLambdaInstance(
        key = -922047818,
        tracked = false,
    ) @Composable { ->
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = null,
        )
    } as @Composable () -> Unit

/**
 * With a null contentDescription the icon gives accessibility services no label, so any label has
 * to come from the enclosing control.
 */
internal val saveIcon: @Composable () -> Unit =
    composableLambdaInstance(
        key = 1222268690,
        tracked = false,
    ) @Composable { ->
        Icon(
            imageVector = Icons.Rounded.Save,
            contentDescription = null,
        )
    } as @Composable () -> Unit

/**
 * Refresh icon, built the same way as the others here.
 */
internal val refreshIcon: @Composable () -> Unit =
    composableLambdaInstance(
        key = -2129402629,
        tracked = false,
    ) @Composable { ->
        Icon(
            imageVector = Icons.Rounded.Refresh,
            contentDescription = null,
        )
    } as @Composable () -> Unit

/**
 * The body emits nothing, so it fills a required composable slot that should show no content.
 */
internal val emptyContent: @Composable () -> Unit =
    composableLambdaInstance(
        key = 1852321871,
        tracked = false,
    ) @Composable { ->
    } as @Composable () -> Unit
