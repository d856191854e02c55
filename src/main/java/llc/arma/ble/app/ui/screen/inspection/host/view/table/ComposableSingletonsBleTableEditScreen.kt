/*
 * Holds the composable lambdas for a BLE table edit screen as single shared values, so each is
 * built once and the same instance goes into its slot on every recomposition. The icon lambdas fit
 * any no-argument composable slot. The two section headers need a LazyItemScope receiver, so they
 * are meant to be used as item content in a lazy list.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.RemoveCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

object ComposableSingletonsBleTableEditScreen {

    /**
     * These icons pass a null content description, so screen readers treat them as decorative.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = null,
        )
    }

    internal val addIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Add,
            contentDescription = null,
        )
    }

    internal val newBleHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Новые BLE",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
        )
    }

    internal val savedBleHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Сохраненные BLE",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
        )
    }

    internal val removeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.RemoveCircleOutline,
            contentDescription = null,
        )
    }
}
