/*
 * Exposes KeyModule.provide as a Dagger Factory of String. The same key string is returned on
 * every get(), and create() always returns the one shared factory object.
 */
package llc.arma.ble.app.ui.screen.ble;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BleListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BleListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Wraps the module call in checkNotNullFromProvides, so a null key would fail here rather than
   * enter the key set.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BleListViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final BleListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BleListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
