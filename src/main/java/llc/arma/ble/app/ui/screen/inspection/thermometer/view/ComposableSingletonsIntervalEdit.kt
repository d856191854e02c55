/*
 * Holds three composable lambdas as single shared instances, so the interval-edit UI can reuse the
 * same arrow icons and value-text content instead of building new lambdas.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletonsIntervalEdit {
    internal val arrowUpIcon: (Composer, Int) -> Unit =
        composableLambdaInstance(521403880, false) @Composable {
            IntervalEditArrowUpIcon()
        } as (Composer, Int) -> Unit

    /**
     * Takes the AnimatedContentScope and the animated target value, and renders that value as text
     * within the scope.
     */
    internal val valueText: (AnimatedContentScope, Int, Composer, Int) -> Unit =
        composableLambdaInstance(1259715986, false) @Composable { scope: AnimatedContentScope, targetState: Int ->
            scope.IntervalEditValueText(targetState)
        } as (AnimatedContentScope, Int, Composer, Int) -> Unit

    /**
     * Mirrors arrowUpIcon for the down arrow.
     */
    internal val arrowDownIcon: (Composer, Int) -> Unit =
        composableLambdaInstance(-412781921, false) @Composable {
            IntervalEditArrowDownIcon()
        } as (Composer, Int) -> Unit
}
