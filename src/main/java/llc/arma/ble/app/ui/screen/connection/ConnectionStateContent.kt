package llc.arma.ble.app.ui.screen.connection

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The top bar title for the connection state; AnimatedContent passes the title it is showing.
 */
internal val ConnectionStateContent: @Composable AnimatedContentScope.(String) -> Unit = { title ->
    Text(text = title)
}
