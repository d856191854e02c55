/*
 * Dagger Factory<String> whose get and static provide both return
 * ConnectionViewModel_HiltModules.KeyModule.provide(), and checkNotNullFromProvides throws if that
 * value is null.
 */
package llc.arma.ble.app.ui.screen.connection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ConnectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ConnectionViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Nested holder: the JVM initializes it on the first create call, so one shared instance is
   * built lazily without locking.
   */
  private static final class InstanceHolder {
    private static final ConnectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConnectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
