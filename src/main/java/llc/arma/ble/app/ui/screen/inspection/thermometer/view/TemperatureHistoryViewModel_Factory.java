/*
 * Builds TemperatureHistoryViewModel for Dagger from a single provider of
 * GetTemperatureHistoryBySerial. On every call, get() asks that provider for a value and hands it
 * to newInstance, which runs the view model constructor. Whether the use case is shared or
 * recreated between view models depends only on the provider's own scoping.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.usecase.GetTemperatureHistoryBySerial;

public final class TemperatureHistoryViewModel_Factory implements Factory<TemperatureHistoryViewModel> {
  private final Provider<GetTemperatureHistoryBySerial> getTemperatureHistoryBySerialProvider;

  /**
   * Stores the provider itself rather than its value, so the use case is looked up each time get()
   * runs instead of once at factory construction.
   */
  public TemperatureHistoryViewModel_Factory(
      Provider<GetTemperatureHistoryBySerial> getTemperatureHistoryBySerialProvider) {
    this.getTemperatureHistoryBySerialProvider = getTemperatureHistoryBySerialProvider;
  }

  @Override
  public TemperatureHistoryViewModel get() {
    return newInstance(getTemperatureHistoryBySerialProvider.get());
  }

  public static TemperatureHistoryViewModel_Factory create(
      Provider<GetTemperatureHistoryBySerial> getTemperatureHistoryBySerialProvider) {
    return new TemperatureHistoryViewModel_Factory(getTemperatureHistoryBySerialProvider);
  }

  /**
   * Being static, this method lets a caller that already holds the use case build the view model
   * without creating a factory or provider.
   */
  public static TemperatureHistoryViewModel newInstance(
      GetTemperatureHistoryBySerial getTemperatureHistoryBySerial) {
    return new TemperatureHistoryViewModel(getTemperatureHistoryBySerial);
  }
}
