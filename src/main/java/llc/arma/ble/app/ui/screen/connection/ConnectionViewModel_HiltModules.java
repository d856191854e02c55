/*
 * Registers ConnectionViewModel with Hilt's view model lookup. BindsModule places it in the
 * String-keyed ViewModel map, and KeyModule adds the identical key string to the key set.
 */
package llc.arma.ble.app.ui.screen.connection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ConnectionViewModel_HiltModules {
  private ConnectionViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("llc.arma.ble.app.ui.screen.connection.ConnectionViewModel")
    public abstract ViewModel binds(ConnectionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "llc.arma.ble.app.ui.screen.connection.ConnectionViewModel";
    }
  }
}
