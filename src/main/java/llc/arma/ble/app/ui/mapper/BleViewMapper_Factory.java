/*
 * Builds a BleViewMapper around a TxViewMapper obtained from txMapperProvider at each get() call.
 * The factory holds no built instance of its own.
 */
package llc.arma.ble.app.ui.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BleViewMapper_Factory implements Factory<BleViewMapper> {
  private final Provider<TxViewMapper> txMapperProvider;

  public BleViewMapper_Factory(Provider<TxViewMapper> txMapperProvider) {
    this.txMapperProvider = txMapperProvider;
  }

  @Override
  public BleViewMapper get() {
    return newInstance(txMapperProvider.get());
  }

  public static BleViewMapper_Factory create(Provider<TxViewMapper> txMapperProvider) {
    return new BleViewMapper_Factory(txMapperProvider);
  }

  /**
   * The static form lets code that already has a TxViewMapper construct a BleViewMapper without
   * going through a Provider.
   */
  public static BleViewMapper newInstance(TxViewMapper txMapper) {
    return new BleViewMapper(txMapper);
  }
}
