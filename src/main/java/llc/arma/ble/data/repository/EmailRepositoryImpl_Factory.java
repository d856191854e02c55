/*
 * Dagger factory for EmailRepositoryImpl. create() stores an Application provider. get() resolves
 * it and passes the result to newInstance, which calls the constructor directly, so each get()
 * call yields a new repository instance.
 */
package llc.arma.ble.data.repository;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EmailRepositoryImpl_Factory implements Factory<EmailRepositoryImpl> {
  private final Provider<Application> applicationProvider;

  public EmailRepositoryImpl_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public EmailRepositoryImpl get() {
    return newInstance(applicationProvider.get());
  }

  public static EmailRepositoryImpl_Factory create(Provider<Application> applicationProvider) {
    return new EmailRepositoryImpl_Factory(applicationProvider);
  }

  public static EmailRepositoryImpl newInstance(Application application) {
    return new EmailRepositoryImpl(application);
  }
}
