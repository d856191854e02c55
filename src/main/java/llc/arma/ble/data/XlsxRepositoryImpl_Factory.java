/*
 * Gives Dagger a way to build XlsxRepositoryImpl: get resolves the Application through the stored
 * provider, then newInstance passes it to the constructor, so every get yields a new repository.
 */
package llc.arma.ble.data;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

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

  /**
   * newInstance skips the provider, so a caller that already holds an Application can build the
   * repository directly.
   */
  public static XlsxRepositoryImpl newInstance(Application application) {
    return new XlsxRepositoryImpl(application);
  }
}
