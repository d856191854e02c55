package llc.arma.ble.app.ui.screen.ble

import llc.arma.ble.app.ui.screen.ble.BleListContract.Event

/**
 * Only forwards the click as an event; the view model decides whether the filter is shown.
 */
private class OnShowFilterClick(private val viewModel: BleListViewModel) : ()->Unit{
    override fun invoke() {
        viewModel.setEvent(Event.OnShowFilter)
    }
}

/**
 * The toolbar's button: the only place that opens the filter sheet.
 */
internal fun showFilterAction(viewModel: BleListViewModel): () -> Unit = OnShowFilterClick(viewModel)
