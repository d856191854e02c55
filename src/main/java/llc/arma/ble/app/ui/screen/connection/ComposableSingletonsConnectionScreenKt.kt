package llc.arma.ble.app.ui.screen.connection

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

/**
 * Each field holds one shared top-level lambda, so every use gets the same instance.
 */
@Suppress("ktlint")
internal object ComposableSingletonsConnectionScreenKt {
    val lambda_1: @Composable AnimatedContentScope.(String) -> Unit =
        ConnectionStateContent

    val lambda_2: @Composable () -> Unit =
        ConnectionScreenBackIcon
}
