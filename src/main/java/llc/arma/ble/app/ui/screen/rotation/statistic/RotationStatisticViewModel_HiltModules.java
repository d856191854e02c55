/*
 * Registers RotationStatisticViewModel with Hilt's view-model lookup through two Dagger modules
 * that use the same fully qualified class name string. BindsModule places the view model binding
 * into a map under that key, and KeyModule adds the same key to a set of known keys.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RotationStatisticViewModel_HiltModules {
  private RotationStatisticViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This string key must equal the one returned by KeyModule.provide; if the two differ, the key
     * set and the map stop referring to the same entry.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey(value = "llc.arma.ble.app.ui.screen.rotation.statistic.RotationStatisticViewModel")
    public abstract ViewModel binds(RotationStatisticViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "llc.arma.ble.app.ui.screen.rotation.statistic.RotationStatisticViewModel";
    }
  }
}
