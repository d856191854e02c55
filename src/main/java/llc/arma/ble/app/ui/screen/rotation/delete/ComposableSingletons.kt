package llc.arma.ble.app.ui.screen.rotation.delete

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button labels used by the rotation delete confirmation on the statistic screen.
 */
object ComposableSingletonsRotationStatisticScreenKt {

    // Cancel button label
    internal var cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Отмена",
        )
    }

    // Delete button label
    internal var deleteLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Удалить",
        )
    }
}
