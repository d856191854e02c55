/*
 * Dagger factory for BleNameRepositoryImpl. get() takes a BleNameDao from the stored provider and
 * passes it to newInstance, which calls the constructor, so each get() call builds a new
 * repository. create() only wraps the provider and resolves nothing until get() runs.
 */
package llc.arma.ble.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.data.db.BleNameDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BleNameRepositoryImpl_Factory implements Factory<BleNameRepositoryImpl> {
  private final Provider<BleNameDao> bleNameDaoProvider;

  public BleNameRepositoryImpl_Factory(Provider<BleNameDao> bleNameDaoProvider) {
    this.bleNameDaoProvider = bleNameDaoProvider;
  }

  @Override
  public BleNameRepositoryImpl get() {
    return newInstance(bleNameDaoProvider.get());
  }

  public static BleNameRepositoryImpl_Factory create(Provider<BleNameDao> bleNameDaoProvider) {
    return new BleNameRepositoryImpl_Factory(bleNameDaoProvider);
  }

  public static BleNameRepositoryImpl newInstance(BleNameDao bleNameDao) {
    return new BleNameRepositoryImpl(bleNameDao);
  }
}
