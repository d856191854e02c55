/*
 * Passes each navigation effect to the given callback and ignores every other effect. It suspends
 * but does no waiting of its own.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

internal class RotationStatisticEffectCollector(
    private val onNavigation: (RotationStatisticContract.Effect.Navigation) -> Unit
) : suspend (RotationStatisticContract.Effect) -> Unit {
    override suspend fun invoke(effect: RotationStatisticContract.Effect) {
        if (effect is RotationStatisticContract.Effect.Navigation) {
            onNavigation(effect)
        }
    }
}
