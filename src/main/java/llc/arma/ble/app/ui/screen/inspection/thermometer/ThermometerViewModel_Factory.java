/*
 * Builds ThermometerViewModel instances for Dagger. The factory keeps three providers. Each get()
 * asks every provider for a value once and passes the three values to newInstance, which calls the
 * view model constructor. create() only wraps the providers, so no dependency is resolved until
 * get() runs.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.app.ui.mapper.BleMapper;
import llc.arma.ble.app.ui.mapper.BleViewMapper;
import llc.arma.ble.domain.usecase.WriteBle;

public final class ThermometerViewModel_Factory implements Factory<ThermometerViewModel> {
  private final Provider<BleMapper> bleMapperProvider;

  private final Provider<BleViewMapper> bleViewMapperProvider;

  private final Provider<WriteBle> writeBleProvider;

  /**
   * Keeps the providers unresolved, so each get() obtains its mappers and write use case at call
   * time rather than at construction.
   */
  public ThermometerViewModel_Factory(Provider<BleMapper> bleMapperProvider,
      Provider<BleViewMapper> bleViewMapperProvider, Provider<WriteBle> writeBleProvider) {
    this.bleMapperProvider = bleMapperProvider;
    this.bleViewMapperProvider = bleViewMapperProvider;
    this.writeBleProvider = writeBleProvider;
  }

  @Override
  public ThermometerViewModel get() {
    return newInstance(bleMapperProvider.get(), bleViewMapperProvider.get(), writeBleProvider.get());
  }

  public static ThermometerViewModel_Factory create(Provider<BleMapper> bleMapperProvider,
      Provider<BleViewMapper> bleViewMapperProvider, Provider<WriteBle> writeBleProvider) {
    return new ThermometerViewModel_Factory(bleMapperProvider, bleViewMapperProvider, writeBleProvider);
  }

  /**
   * The arguments go to the constructor in the order the constructor declares them: BleMapper,
   * then BleViewMapper, then WriteBle.
   */
  public static ThermometerViewModel newInstance(BleMapper bleMapper, BleViewMapper bleViewMapper,
      WriteBle writeBle) {
    return new ThermometerViewModel(bleMapper, bleViewMapper, writeBle);
  }
}
