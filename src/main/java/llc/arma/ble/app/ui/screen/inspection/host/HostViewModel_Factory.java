/*
 * Builds HostViewModel instances from three providers: a BLE mapper, a BLE writer and a view
 * mapper. get() reads one value from each provider at call time and passes them to newInstance,
 * which runs the constructor. create() only stores the providers.
 */
package llc.arma.ble.app.ui.screen.inspection.host;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.app.ui.mapper.BleMapper;
import llc.arma.ble.app.ui.mapper.BleViewMapper;
import llc.arma.ble.domain.usecase.WriteBle;

public final class HostViewModel_Factory implements Factory<HostViewModel> {
  private final Provider<BleMapper> bleMapperProvider;

  private final Provider<WriteBle> writeBleProvider;

  private final Provider<BleViewMapper> bleViewMapperProvider;

  public HostViewModel_Factory(Provider<BleMapper> bleMapperProvider,
      Provider<WriteBle> writeBleProvider, Provider<BleViewMapper> bleViewMapperProvider) {
    this.bleMapperProvider = bleMapperProvider;
    this.writeBleProvider = writeBleProvider;
    this.bleViewMapperProvider = bleViewMapperProvider;
  }

  @Override
  public HostViewModel get() {
    return newInstance(bleMapperProvider.get(), writeBleProvider.get(), bleViewMapperProvider.get());
  }

  public static HostViewModel_Factory create(Provider<BleMapper> bleMapperProvider,
      Provider<WriteBle> writeBleProvider, Provider<BleViewMapper> bleViewMapperProvider) {
    return new HostViewModel_Factory(bleMapperProvider, writeBleProvider, bleViewMapperProvider);
  }

  /**
   * The three parameter types differ, so an argument placed out of the constructor's order is
   * caught at compile time.
   */
  public static HostViewModel newInstance(BleMapper bleMapper, WriteBle writeBle,
      BleViewMapper bleViewMapper) {
    return new HostViewModel(bleMapper, writeBle, bleViewMapper);
  }
}
