/*
 * Makes ChangePasswordViewModel known to Hilt's view model lookup. BindsModule adds it to the
 * ViewModel map keyed by its class name. KeyModule adds the same name to the Hilt key set.
 */
package llc.arma.ble.app.ui.screen.password;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ChangePasswordViewModel_HiltModules {
  /**
   * The constructor is private because the class exists only to hold the two nested modules.
   */
  private ChangePasswordViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key repeats the string returned by KeyModule.provide(). A change to one literal must
     * also be made to the other.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("llc.arma.ble.app.ui.screen.password.ChangePasswordViewModel")
    public abstract ViewModel binds(ChangePasswordViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "llc.arma.ble.app.ui.screen.password.ChangePasswordViewModel";
    }
  }
}
