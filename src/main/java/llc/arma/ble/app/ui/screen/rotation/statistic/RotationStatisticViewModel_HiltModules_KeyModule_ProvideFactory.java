/*
 * Supplies the view-model key string from KeyModule as a Dagger Factory, with one stateless
 * instance shared by all callers of create().
 */
package llc.arma.ble.app.ui.screen.rotation.statistic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RotationStatisticViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RotationStatisticViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Delegates to KeyModule.provide and passes the result through checkNotNullFromProvides, which
  // throws if that @Provides method returns null.
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RotationStatisticViewModel_HiltModules.KeyModule.provide());
  }

  // The holder class defers building the single instance until create() first touches it, and
  // relies on class initialization for thread-safe lazy setup.
  private static final class InstanceHolder {
    private static final RotationStatisticViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RotationStatisticViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
