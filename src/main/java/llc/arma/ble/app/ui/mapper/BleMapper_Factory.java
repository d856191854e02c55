/*
 * Builds a BleMapper around a TxMapper, taking a fresh TxMapper from txMapperProvider on each
 * get(). No instance is kept between calls.
 */
package llc.arma.ble.app.ui.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BleMapper_Factory implements Factory<BleMapper> {
  private final Provider<TxMapper> txMapperProvider;

  public BleMapper_Factory(Provider<TxMapper> txMapperProvider) {
    this.txMapperProvider = txMapperProvider;
  }

  @Override
  public BleMapper get() {
    return newInstance(txMapperProvider.get());
  }

  public static BleMapper_Factory create(Provider<TxMapper> txMapperProvider) {
    return new BleMapper_Factory(txMapperProvider);
  }

  /**
   * Callers that already hold a TxMapper can build a BleMapper here without going through a
   * provider.
   */
  public static BleMapper newInstance(TxMapper txMapper) {
    return new BleMapper(txMapper);
  }
}
