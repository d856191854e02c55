/*
 * Exposes HostViewModel's key string as a Factory that forwards to KeyModule.provide(). create()
 * hands out a single instance kept in a nested holder.
 */
package llc.arma.ble.app.ui.screen.inspection.host;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HostViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static HostViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails with an error if the module method returns null, rather than adding null to the key
    // set.
    return Preconditions.checkNotNullFromProvides(HostViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Created lazily on the first create() call, and class initialization guarantees exactly one
   * instance across threads.
   */
  private static final class InstanceHolder {
    private static final HostViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HostViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
