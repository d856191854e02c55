/*
 * Builds BeaconViewModel instances for dependency injection. The factory keeps one Provider for
 * each constructor dependency. When get() is called, it asks each provider for a value and hands
 * the three results to newInstance, which calls the constructor. create() wires the providers in
 * once, and later get() calls reuse them.
 */
package llc.arma.ble.app.ui.screen.inspection.beacon;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.app.ui.mapper.BleMapper;
import llc.arma.ble.app.ui.mapper.BleViewMapper;
import llc.arma.ble.domain.usecase.WriteBle;

public final class BeaconViewModel_Factory implements Factory<BeaconViewModel> {
  private final Provider<BleMapper> bleMapperProvider;

  private final Provider<WriteBle> writeBleProvider;

  private final Provider<BleViewMapper> bleViewMapperProvider;

  public BeaconViewModel_Factory(Provider<BleMapper> bleMapperProvider,
      Provider<WriteBle> writeBleProvider, Provider<BleViewMapper> bleViewMapperProvider) {
    this.bleMapperProvider = bleMapperProvider;
    this.writeBleProvider = writeBleProvider;
    this.bleViewMapperProvider = bleViewMapperProvider;
  }

  @Override
  public BeaconViewModel get() {
    return newInstance(bleMapperProvider.get(), writeBleProvider.get(), bleViewMapperProvider.get());
  }

  public static BeaconViewModel_Factory create(Provider<BleMapper> bleMapperProvider,
      Provider<WriteBle> writeBleProvider, Provider<BleViewMapper> bleViewMapperProvider) {
    return new BeaconViewModel_Factory(bleMapperProvider, writeBleProvider, bleViewMapperProvider);
  }

  /**
   * The arguments follow the constructor's order, and all three types are distinct, so swapping
   * two arguments fails to compile.
   */
  public static BeaconViewModel newInstance(BleMapper bleMapper, WriteBle writeBle,
      BleViewMapper bleViewMapper) {
    return new BeaconViewModel(bleMapper, writeBle, bleViewMapper);
  }
}
