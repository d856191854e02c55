/*
 * Draws a signal-strength indicator as a bottom-aligned row of five rounded bars, each taller than
 * the last. The bars are tinted with the surrounding content colour, and those at or below the
 * given level are drawn brighter.
 */
package llc.arma.ble.app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun SignalLevel(
    modifier: Modifier = Modifier,
    maxLevel: Int = 5,
    level: Int = 0
) {
    Row(
        modifier = modifier.height(16.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        // Always five bars of growing height; bars up to level + 1 are drawn at full alpha
        (0 until 5).forEach { index ->
            val alpha = if (index <= level + 1) ContentAlpha.high else ContentAlpha.disabled
            // For example, level 2 gives indices 0 to 3 high alpha and index 4 disabled, while
            // level 0 still lights two bars. Any level of 4 or more lights all five bars.
            val contentColor = LocalContentColor.current
            val color = contentColor.copy(alpha = alpha)

            // The heights 3 × (index + 1) dp give 3, 6, 9, 12 and 15 dp, which all fit inside the
            // 16 dp row, so the bottom alignment rests them on a common base.
            Surface(
                modifier = Modifier
                    .width(4.dp)
                    .defaultMinSize(minHeight = 4.dp)
                    .height(3.dp * (index + 1)),
                shape = CircleShape,
                color = color
            ) {}
        }
    }
}
