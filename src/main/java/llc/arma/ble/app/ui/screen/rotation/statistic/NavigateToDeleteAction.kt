/*
 * Sends the navigate-to-delete event to the view model each time it is invoked.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

internal class NavigateToDeleteAction(
    private val viewModel: RotationStatisticViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.setEvent(RotationStatisticContract.Event.OnNavigateToDelete)
    }
}
