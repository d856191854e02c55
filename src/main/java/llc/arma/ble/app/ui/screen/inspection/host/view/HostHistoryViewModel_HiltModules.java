/*
 * Registers HostHistoryViewModel for Hilt's view model lookup. KeyModule adds its class-name
 * string to the key set. BindsModule places the injected HostHistoryViewModel into the view model
 * map under the identical key.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HostHistoryViewModel_HiltModules {
  private HostHistoryViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Kept equal to the @StringKey in BindsModule, since that shared string is what pairs the
      // key set with the map entry.
      return "llc.arma.ble.app.ui.screen.inspection.host.view.HostHistoryViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("llc.arma.ble.app.ui.screen.inspection.host.view.HostHistoryViewModel")
    public abstract ViewModel binds(HostHistoryViewModel vm);
  }
}
