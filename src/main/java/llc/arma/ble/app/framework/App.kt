/*
 * Application class whose generated base injects it and builds the app-wide Hilt component.
 */
package llc.arma.ble.app.framework

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class App : Hilt_App()
