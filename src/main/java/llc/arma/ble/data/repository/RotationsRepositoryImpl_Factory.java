/*
 * Dagger factory for RotationsRepositoryImpl. create() keeps a RotationsDao provider. get()
 * resolves it on each call and hands the DAO to newInstance, which calls the constructor, so each
 * get() returns a new repository.
 */
package llc.arma.ble.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.data.db.RotationsDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RotationsRepositoryImpl_Factory implements Factory<RotationsRepositoryImpl> {
  private final Provider<RotationsDao> daoProvider;

  public RotationsRepositoryImpl_Factory(Provider<RotationsDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public RotationsRepositoryImpl get() {
    return newInstance(daoProvider.get());
  }

  public static RotationsRepositoryImpl_Factory create(Provider<RotationsDao> daoProvider) {
    return new RotationsRepositoryImpl_Factory(daoProvider);
  }

  public static RotationsRepositoryImpl newInstance(RotationsDao dao) {
    return new RotationsRepositoryImpl(dao);
  }
}
