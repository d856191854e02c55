/*
 * Draws the rotation range at the given index of its list with DataRange, inside a lazy list item.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RotationRangeItemContent(
    private val items: List<RotationStatisticContract.State.Display.RotationRange>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the list throws.
        DataRange(items[index])
    }
}
