/*
 * Makes HostViewModel available through Hilt's view model lookup. KeyModule contributes its
 * class-name string to the key set. BindsModule adds the injected HostViewModel to the view model
 * map under that same string key.
 */
package llc.arma.ble.app.ui.screen.inspection.host;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HostViewModel_HiltModules {
  private HostViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the @StringKey in BindsModule character for character, because the key set and
      // the map are tied together by this string.
      return "llc.arma.ble.app.ui.screen.inspection.host.HostViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("llc.arma.ble.app.ui.screen.inspection.host.HostViewModel")
    public abstract ViewModel binds(HostViewModel vm);
  }
}
