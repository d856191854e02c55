/*
 * Feeds the TemperatureHistoryViewModel key string into Dagger. Both get() and the static
 * provide() call KeyModule.provide(), and checkNotNullFromProvides throws if that call ever
 * returns null.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TemperatureHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Every call returns the same instance. The instance is held in a nested class that the JVM
   * initializes the first time create() touches it.
   */
  public static TemperatureHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TemperatureHistoryViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final TemperatureHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TemperatureHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
