/*
 * Supplies BleRepositoryImpl objects to Dagger: get takes the Application from the stored provider
 * and passes it to newInstance, which calls the constructor, so each get builds a new repository.
 */
package llc.arma.ble.data;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BleRepositoryImpl_Factory implements Factory<BleRepositoryImpl> {
  private final Provider<Application> appProvider;

  public BleRepositoryImpl_Factory(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public BleRepositoryImpl get() {
    // The provider is asked again on every get rather than once when the factory is built.
    return newInstance(appProvider.get());
  }

  public static BleRepositoryImpl_Factory create(Provider<Application> appProvider) {
    return new BleRepositoryImpl_Factory(appProvider);
  }

  public static BleRepositoryImpl newInstance(Application app) {
    return new BleRepositoryImpl(app);
  }
}
