/*
 * Builds a BleListViewModel from three use cases: GetFilterFlow, SaveFilter and GetBleAroundFlow.
 * Each get() reads all three providers and passes the results straight to the constructor. The
 * result is a new view model per call, and the factory itself keeps no state beyond its providers.
 */
package llc.arma.ble.app.ui.screen.ble;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.usecase.GetBleAroundFlow;
import llc.arma.ble.domain.usecase.filter.GetFilterFlow;
import llc.arma.ble.domain.usecase.filter.SaveFilter;

public final class BleListViewModel_Factory implements Factory<BleListViewModel> {
  private final Provider<GetFilterFlow> getFilterFlowProvider;

  private final Provider<SaveFilter> saveFilterProvider;

  private final Provider<GetBleAroundFlow> getBleAroundFlowProvider;

  public BleListViewModel_Factory(Provider<GetFilterFlow> getFilterFlowProvider,
      Provider<SaveFilter> saveFilterProvider,
      Provider<GetBleAroundFlow> getBleAroundFlowProvider) {
    this.getFilterFlowProvider = getFilterFlowProvider;
    this.saveFilterProvider = saveFilterProvider;
    this.getBleAroundFlowProvider = getBleAroundFlowProvider;
  }

  @Override
  public BleListViewModel get() {
    // The providers are read in constructor order. Each get() therefore triggers one fetch from
    // every provider, even if some of them return shared instances.
    return newInstance(getFilterFlowProvider.get(), saveFilterProvider.get(), getBleAroundFlowProvider.get());
  }

  public static BleListViewModel_Factory create(Provider<GetFilterFlow> getFilterFlowProvider,
      Provider<SaveFilter> saveFilterProvider,
      Provider<GetBleAroundFlow> getBleAroundFlowProvider) {
    return new BleListViewModel_Factory(getFilterFlowProvider, saveFilterProvider, getBleAroundFlowProvider);
  }

  /**
   * Lets callers holding the three use cases build the view model directly. The argument order
   * must match BleListViewModel's constructor: filter flow, save filter, then BLE-around flow.
   */
  public static BleListViewModel newInstance(GetFilterFlow getFilterFlow, SaveFilter saveFilter,
      GetBleAroundFlow getBleAroundFlow) {
    return new BleListViewModel(getFilterFlow, saveFilter, getBleAroundFlow);
  }
}
