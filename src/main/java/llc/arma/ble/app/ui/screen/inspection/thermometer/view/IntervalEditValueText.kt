/*
 * Renders an integer as text in the theme's displaySmall typography style.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
@OptIn(ExperimentalAnimationApi::class)
internal fun AnimatedContentScope.IntervalEditValueText(targetCount: Int) {
    Text(
        targetCount.toString(),
        style = MaterialTheme.typography.displaySmall,
    )
}
