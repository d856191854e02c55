/*
 * Supplies shared lazy-list item content for the write view: a centered titleLarge header and a
 * placeholder row shown in place of list entries.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

object ComposableSingletonsWrite {

    internal val newTableHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Новая таблица BLE",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
        )
    }

    /**
     * Padding comes before fillMaxWidth, so the 48 dp inset sits outside the full-width text area.
     * The row is therefore 96 dp taller and 96 dp narrower than the list width.
     */
    internal val emptyTableRow: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Пусто",
            modifier = Modifier
                .padding(48.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
    }
}
