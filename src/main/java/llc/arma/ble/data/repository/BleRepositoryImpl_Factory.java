/*
 * Dagger factory for BleRepositoryImpl, which needs the Application and a RotationsDao. create()
 * only stores both providers. get() resolves them, the application first and then the DAO, and
 * passes them to newInstance, which calls the constructor.
 */
package llc.arma.ble.data.repository;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.data.db.RotationsDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BleRepositoryImpl_Factory implements Factory<BleRepositoryImpl> {
  private final Provider<Application> appProvider;

  private final Provider<RotationsDao> rotationsDaoProvider;

  public BleRepositoryImpl_Factory(Provider<Application> appProvider,
      Provider<RotationsDao> rotationsDaoProvider) {
    this.appProvider = appProvider;
    this.rotationsDaoProvider = rotationsDaoProvider;
  }

  @Override
  public BleRepositoryImpl get() {
    // Each call asks both providers again and returns a fresh repository. Whether the dependencies
    // are shared depends on what those providers return.
    return newInstance(appProvider.get(), rotationsDaoProvider.get());
  }

  public static BleRepositoryImpl_Factory create(Provider<Application> appProvider,
      Provider<RotationsDao> rotationsDaoProvider) {
    return new BleRepositoryImpl_Factory(appProvider, rotationsDaoProvider);
  }

  public static BleRepositoryImpl newInstance(Application app, RotationsDao rotationsDao) {
    return new BleRepositoryImpl(app, rotationsDao);
  }
}
