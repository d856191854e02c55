/*
 * Builds a ConnectionViewModel from a SavedStateHandle and a GetBleBySerial use case. Each get()
 * reads both providers and constructs a new view model with them. The SavedStateHandle arrives
 * through an ordinary provider like any other dependency, so this factory needs no special
 * handling for it.
 */
package llc.arma.ble.app.ui.screen.connection;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.usecase.GetBleBySerial;

public final class ConnectionViewModel_Factory implements Factory<ConnectionViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetBleBySerial> getBleBySerialProvider;

  public ConnectionViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetBleBySerial> getBleBySerialProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getBleBySerialProvider = getBleBySerialProvider;
  }

  @Override
  public ConnectionViewModel get() {
    // SavedStateHandle is read first and GetBleBySerial second, matching the parameter order of
    // newInstance and of the ConnectionViewModel constructor.
    return newInstance(savedStateHandleProvider.get(), getBleBySerialProvider.get());
  }

  public static ConnectionViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetBleBySerial> getBleBySerialProvider) {
    return new ConnectionViewModel_Factory(savedStateHandleProvider, getBleBySerialProvider);
  }

  /**
   * Builds the view model directly when both arguments are already available. Swapping or
   * reordering constructor parameters in ConnectionViewModel requires the same change here and in
   * get().
   */
  public static ConnectionViewModel newInstance(SavedStateHandle savedStateHandle,
      GetBleBySerial getBleBySerial) {
    return new ConnectionViewModel(savedStateHandle, getBleBySerial);
  }
}
