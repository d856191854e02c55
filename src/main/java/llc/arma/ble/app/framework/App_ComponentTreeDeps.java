/*
 * Empty final class with no members; it holds nothing beyond its name.
 */
package llc.arma.ble.app.framework;

public final class App_ComponentTreeDeps {}
