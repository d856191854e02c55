/*
 * Supplies BleTableEditViewModel's key string as a Factory that delegates to KeyModule.provide().
 * create() always returns the same instance, kept in a lazily loaded nested class.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BleTableEditViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BleTableEditViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null result from the module method raises an error here instead of being injected into the
    // key set.
    return Preconditions.checkNotNullFromProvides(BleTableEditViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is built only when create() first loads this holder, and JVM class initialization
   * keeps that single creation thread safe.
   */
  private static final class InstanceHolder {
    private static final BleTableEditViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BleTableEditViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
