/*
 * Supplies the ThermometerViewModel key string to Dagger. Both get() and the static provide()
 * delegate to KeyModule.provide(). Any null result is rejected by checkNotNullFromProvides.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThermometerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Returns the one shared instance. The instance is built on first access through the nested
   * holder class, which the JVM initializes lazily.
   */
  public static ThermometerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ThermometerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ThermometerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ThermometerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
