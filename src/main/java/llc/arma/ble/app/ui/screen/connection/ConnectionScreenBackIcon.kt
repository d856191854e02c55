/*
 * Draws the connection screen's back arrow as one reusable composable lambda.
 */
package llc.arma.ble.app.ui.screen.connection

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The auto-mirrored arrow flips in right-to-left layouts.
 */
internal val ConnectionScreenBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
        contentDescription = null
    )
}
