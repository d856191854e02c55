/*
 * Dagger factory for XlsxRepositoryImpl. create() keeps an Application provider, and get()
 * resolves it and passes the application to newInstance. newInstance calls the constructor
 * directly, so every get() produces a separate repository instance.
 */
package llc.arma.ble.data.repository;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class XlsxRepositoryImpl_Factory implements Factory<XlsxRepositoryImpl> {
  private final Provider<Application> applicationProvider;

  public XlsxRepositoryImpl_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public XlsxRepositoryImpl get() {
    return newInstance(applicationProvider.get());
  }

  public static XlsxRepositoryImpl_Factory create(Provider<Application> applicationProvider) {
    return new XlsxRepositoryImpl_Factory(applicationProvider);
  }

  public static XlsxRepositoryImpl newInstance(Application application) {
    return new XlsxRepositoryImpl(application);
  }
}
