/*
 * Dagger factory for SettingsRepositoryImpl. create() stores the Application provider. Each get()
 * resolves it and passes the application to newInstance, which calls the constructor and returns a
 * new repository.
 */
package llc.arma.ble.data.repository;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsRepositoryImpl_Factory implements Factory<SettingsRepositoryImpl> {
  private final Provider<Application> appProvider;

  public SettingsRepositoryImpl_Factory(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public SettingsRepositoryImpl get() {
    return newInstance(appProvider.get());
  }

  public static SettingsRepositoryImpl_Factory create(Provider<Application> appProvider) {
    return new SettingsRepositoryImpl_Factory(appProvider);
  }

  public static SettingsRepositoryImpl newInstance(Application app) {
    return new SettingsRepositoryImpl(app);
  }
}
