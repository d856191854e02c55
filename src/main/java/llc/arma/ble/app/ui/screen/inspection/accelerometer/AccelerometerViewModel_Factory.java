/*
 * Builds AccelerometerViewModel instances for Dagger from three providers: one for the BLE mapper,
 * one for the view mapper and one for the write use case. The constructor and create() only store
 * the providers, so no dependency is resolved until get() runs. get() pulls each provider once and
 * hands the results to newInstance().
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.app.ui.mapper.BleMapper;
import llc.arma.ble.app.ui.mapper.BleViewMapper;
import llc.arma.ble.domain.usecase.WriteBle;

public final class AccelerometerViewModel_Factory implements Factory<AccelerometerViewModel> {
  private final Provider<BleMapper> bleMapperProvider;

  private final Provider<BleViewMapper> bleViewMapperProvider;

  private final Provider<WriteBle> writeBleProvider;

  public AccelerometerViewModel_Factory(Provider<BleMapper> bleMapperProvider,
      Provider<BleViewMapper> bleViewMapperProvider, Provider<WriteBle> writeBleProvider) {
    this.bleMapperProvider = bleMapperProvider;
    this.bleViewMapperProvider = bleViewMapperProvider;
    this.writeBleProvider = writeBleProvider;
  }

  @Override
  public AccelerometerViewModel get() {
    // Each call asks every provider afresh and builds a new view model, so nothing is cached here.
    // Arguments are evaluated left to right, so the providers are read in constructor parameter
    // order.
    return newInstance(bleMapperProvider.get(), bleViewMapperProvider.get(), writeBleProvider.get());
  }

  public static AccelerometerViewModel_Factory create(Provider<BleMapper> bleMapperProvider,
      Provider<BleViewMapper> bleViewMapperProvider, Provider<WriteBle> writeBleProvider) {
    return new AccelerometerViewModel_Factory(bleMapperProvider, bleViewMapperProvider, writeBleProvider);
  }

  public static AccelerometerViewModel newInstance(BleMapper bleMapper,
      BleViewMapper bleViewMapper, WriteBle writeBle) {
    return new AccelerometerViewModel(bleMapper, bleViewMapper, writeBle);
  }
}
