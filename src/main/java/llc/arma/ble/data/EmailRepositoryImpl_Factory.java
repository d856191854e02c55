/*
 * Lets Dagger obtain EmailRepositoryImpl objects: get fetches the Application from its provider
 * and hands it to newInstance, which constructs the repository, so no instance is reused between
 * calls.
 */
package llc.arma.ble.data;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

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
    // create is the static way to wrap a provider in this factory, the same as calling the
    // constructor.
    return new EmailRepositoryImpl_Factory(applicationProvider);
  }

  public static EmailRepositoryImpl newInstance(Application application) {
    return new EmailRepositoryImpl(application);
  }
}
