/*
 * Holds the connection screen's state-title content and back icon as fixed composable lambdas, so
 * callers reuse the same instances.
 */
package llc.arma.ble.app.ui.screen.connection

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object ComposableSingletonsConnectionScreenKt {
    val stateTitle: @Composable AnimatedContentScope.(String) -> Unit =
        ConnectionStateContent

    val backIcon: @Composable () -> Unit =
        ConnectionScreenBackIcon
}
