/*
 * Declares the single hook a component implements to inject dependencies into a MainActivity
 * instance.
 */
package llc.arma.ble.app.ui;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
