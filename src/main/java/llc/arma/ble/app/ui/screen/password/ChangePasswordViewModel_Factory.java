/*
 * Builds ChangePasswordViewModel for Dagger from two providers: one for the SavedStateHandle and
 * one for the ChangeBlePassword use case. Each get() reads both providers exactly once and passes
 * the values to newInstance, which calls the constructor. create() only wraps the providers, so
 * nothing is resolved until get().
 */
package llc.arma.ble.app.ui.screen.password;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.usecase.ChangeBlePassword;

public final class ChangePasswordViewModel_Factory implements Factory<ChangePasswordViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ChangeBlePassword> changeBlePasswordProvider;

  /**
   * Holds both providers unresolved. Each new view model therefore receives whatever
   * SavedStateHandle the provider yields at the moment of creation.
   */
  public ChangePasswordViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChangeBlePassword> changeBlePasswordProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.changeBlePasswordProvider = changeBlePasswordProvider;
  }

  @Override
  public ChangePasswordViewModel get() {
    return newInstance(savedStateHandleProvider.get(), changeBlePasswordProvider.get());
  }

  public static ChangePasswordViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChangeBlePassword> changeBlePasswordProvider) {
    return new ChangePasswordViewModel_Factory(savedStateHandleProvider, changeBlePasswordProvider);
  }

  /**
   * The argument order matches the constructor: the saved state handle first, then the password
   * use case.
   */
  public static ChangePasswordViewModel newInstance(SavedStateHandle savedStateHandle,
      ChangeBlePassword changeBlePassword) {
    return new ChangePasswordViewModel(savedStateHandle, changeBlePassword);
  }
}
