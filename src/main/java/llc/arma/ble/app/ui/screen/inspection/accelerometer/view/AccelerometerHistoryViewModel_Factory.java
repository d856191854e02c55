/*
 * Builds AccelerometerHistoryViewModel instances for Dagger from two providers, one for the
 * history-by-serial use case and one for the XLSX export use case. The providers are stored at
 * construction and resolved only inside get(), which hands both results to newInstance().
 * newInstance() can also be called directly with ready objects, bypassing the providers.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.usecase.ExportToXlsx;
import llc.arma.ble.domain.usecase.GetAccelerometerHistoryBySerial;

public final class AccelerometerHistoryViewModel_Factory implements Factory<AccelerometerHistoryViewModel> {
  private final Provider<GetAccelerometerHistoryBySerial> getAccelerometerHistoryBySerialProvider;

  private final Provider<ExportToXlsx> exportToXlsxProvider;

  public AccelerometerHistoryViewModel_Factory(
      Provider<GetAccelerometerHistoryBySerial> getAccelerometerHistoryBySerialProvider,
      Provider<ExportToXlsx> exportToXlsxProvider) {
    this.getAccelerometerHistoryBySerialProvider = getAccelerometerHistoryBySerialProvider;
    this.exportToXlsxProvider = exportToXlsxProvider;
  }

  @Override
  public AccelerometerHistoryViewModel get() {
    // Providers are read left to right, history first and then export, and each call yields a
    // fresh view model.
    return newInstance(getAccelerometerHistoryBySerialProvider.get(), exportToXlsxProvider.get());
  }

  public static AccelerometerHistoryViewModel_Factory create(
      Provider<GetAccelerometerHistoryBySerial> getAccelerometerHistoryBySerialProvider,
      Provider<ExportToXlsx> exportToXlsxProvider) {
    return new AccelerometerHistoryViewModel_Factory(getAccelerometerHistoryBySerialProvider, exportToXlsxProvider);
  }

  public static AccelerometerHistoryViewModel newInstance(
      GetAccelerometerHistoryBySerial getAccelerometerHistoryBySerial, ExportToXlsx exportToXlsx) {
    return new AccelerometerHistoryViewModel(getAccelerometerHistoryBySerial, exportToXlsx);
  }
}
