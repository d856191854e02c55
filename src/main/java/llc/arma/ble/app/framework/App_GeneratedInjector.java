/*
 * Declares injectApp, which SingletonC inherits to inject an App instance.
 */
package llc.arma.ble.app.framework;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
