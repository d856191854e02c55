/*
 * Builds HostHistoryViewModel instances from three use cases: host history lookup by serial, the
 * BLE names flow and XLSX export. The factory stores one Provider per use case. get() resolves all
 * three and passes them to newInstance, which calls the constructor. Callers obtain the factory
 * through create() and then call get() whenever a view model is needed.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.usecase.ExportToXlsx;
import llc.arma.ble.domain.usecase.GetBleNamesFlow;
import llc.arma.ble.domain.usecase.GetHostHistoryBySerial;

public final class HostHistoryViewModel_Factory implements Factory<HostHistoryViewModel> {
  /**
   * Providers are kept instead of resolved values, so nothing is created until get() runs.
   */
  private final Provider<GetHostHistoryBySerial> getHostHistoryBySerialProvider;

  private final Provider<GetBleNamesFlow> getBleNamesFlowProvider;

  private final Provider<ExportToXlsx> exportToXlsxProvider;

  public HostHistoryViewModel_Factory(
      Provider<GetHostHistoryBySerial> getHostHistoryBySerialProvider,
      Provider<GetBleNamesFlow> getBleNamesFlowProvider,
      Provider<ExportToXlsx> exportToXlsxProvider) {
    this.getHostHistoryBySerialProvider = getHostHistoryBySerialProvider;
    this.getBleNamesFlowProvider = getBleNamesFlowProvider;
    this.exportToXlsxProvider = exportToXlsxProvider;
  }

  @Override
  public HostHistoryViewModel get() {
    return newInstance(getHostHistoryBySerialProvider.get(), getBleNamesFlowProvider.get(), exportToXlsxProvider.get());
  }

  public static HostHistoryViewModel_Factory create(
      Provider<GetHostHistoryBySerial> getHostHistoryBySerialProvider,
      Provider<GetBleNamesFlow> getBleNamesFlowProvider,
      Provider<ExportToXlsx> exportToXlsxProvider) {
    return new HostHistoryViewModel_Factory(getHostHistoryBySerialProvider, getBleNamesFlowProvider, exportToXlsxProvider);
  }

  /**
   * Usable without a factory object when the three use cases are already at hand; the order
   * matches the constructor, and the distinct types make a mix-up a compile error.
   */
  public static HostHistoryViewModel newInstance(GetHostHistoryBySerial getHostHistoryBySerial,
      GetBleNamesFlow getBleNamesFlow, ExportToXlsx exportToXlsx) {
    return new HostHistoryViewModel(getHostHistoryBySerial, getBleNamesFlow, exportToXlsx);
  }
}
