/*
 * Builds RotationDeleteViewModel for Dagger from a SavedStateHandle provider and a
 * DeleteRotationsBySerial provider. Each get() pulls one value from each provider and forwards
 * them to newInstance, which runs the view model constructor. create() only wraps the providers,
 * so dependency resolution is deferred until get() is called.
 */
package llc.arma.ble.app.ui.screen.rotation.delete;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.usecase.DeleteRotationsBySerial;

public final class RotationDeleteViewModel_Factory implements Factory<RotationDeleteViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<DeleteRotationsBySerial> deleteRotationsBySerialProvider;

  /**
   * Stores the providers as given, so each view model receives its state handle and delete use
   * case when get() runs, not when the factory is built.
   */
  public RotationDeleteViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeleteRotationsBySerial> deleteRotationsBySerialProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.deleteRotationsBySerialProvider = deleteRotationsBySerialProvider;
  }

  @Override
  public RotationDeleteViewModel get() {
    // A call to get() produces a new RotationDeleteViewModel and triggers one get() on each
    // provider.
    return newInstance(savedStateHandleProvider.get(), deleteRotationsBySerialProvider.get());
  }

  public static RotationDeleteViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeleteRotationsBySerial> deleteRotationsBySerialProvider) {
    return new RotationDeleteViewModel_Factory(savedStateHandleProvider, deleteRotationsBySerialProvider);
  }

  /**
   * The static entry point takes ready values in constructor order, state handle before delete use
   * case, for callers that need no providers.
   */
  public static RotationDeleteViewModel newInstance(SavedStateHandle savedStateHandle,
      DeleteRotationsBySerial deleteRotationsBySerial) {
    return new RotationDeleteViewModel(savedStateHandle, deleteRotationsBySerial);
  }
}
