/*
 * Builds the app's navigation graph with a single NavController, starting at the device list. Each
 * screen reports navigation effects through a callback, and this function turns them into route
 * changes. The device serial is passed along as the {serial} path argument, from the list to the
 * connection screen and then on to the statistic, delete and change-password routes. Delete and
 * change password open as dialogs over the screen that launched them, and navigateUp closes them.
 */
package llc.arma.ble.app.ui.screen.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import llc.arma.ble.app.ui.screen.ble.BleListContract
import llc.arma.ble.app.ui.screen.ble.BleListScreen
import llc.arma.ble.app.ui.screen.connection.ConnectionContract
import llc.arma.ble.app.ui.screen.connection.ConnectionScreen
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract
import llc.arma.ble.app.ui.screen.password.ChangePasswordScreen
import llc.arma.ble.app.ui.screen.rotation.delete.RotationDeleteContract
import llc.arma.ble.app.ui.screen.rotation.statistic.RotationStatisticContract
import llc.arma.ble.app.ui.screen.rotation.statistic.RotationStatisticScreen
import llc.arma.ble.app.ui.screen.rotation.delete.RotationDeleteScreen

@Composable
fun MainScreen() {
    // rememberNavController keeps one controller, and so one back stack, across recompositions,
    // and every effect callback below uses it.
    val navController = rememberNavController()
    NavHost(navController, startDestination = "bleList") {
        composable("bleList") {
            // Only NavigateToBle is handled here, and any other list effect is ignored.
            BleListScreen { effect ->
                if (effect is BleListContract.Effect.Navigation.NavigateToBle) {
                    navController.navigate("connection/${effect.serial}")
                }
            }
        }
        composable("connection/{serial}") {
            ConnectionScreen { effect ->
                when (effect) {
                    is ConnectionContract.Effect.Navigation.NavigateToChangePassword -> {
                        navController.navigate("change_password/${effect.serial}")
                    }

                    is ConnectionContract.Effect.Navigation.NavigateToRotationsStatistic -> {
                        navController.navigate("rotation_statistic/${effect.serial}")
                    }

                    // NavigateUp is matched by equality rather than with is, since it is a single
                    // object; it returns to the device list.
                    ConnectionContract.Effect.Navigation.NavigateUp -> {
                        navController.navigateUp()
                    }
                }
            }
        }
        composable("rotation_statistic/{serial}") {
            RotationStatisticScreen { effect ->
                when (effect) {
                    RotationStatisticContract.Effect.Navigation.NavigateUp -> {
                        // navigateUp pops back to the connection screen for the same serial.
                        navController.navigateUp()
                    }

                    is RotationStatisticContract.Effect.Navigation.NavigateToDelete -> {
                        navController.navigate("rotation_delete/${effect.serial}")
                    }
                }
            }
        }
        // As a dialog destination, the statistic screen stays beneath it, and
        // usePlatformDefaultWidth = false lets the content set its own width.
        dialog("rotation_delete/{serial}", dialogProperties = DialogProperties(usePlatformDefaultWidth = false)) {
            RotationDeleteScreen { effect ->
                when (effect) {
                    RotationDeleteContract.Effect.Navigation.NavigateUp -> navController.navigateUp()
                }
            }
        }
        dialog("change_password/{serial}", dialogProperties = DialogProperties(usePlatformDefaultWidth = false)) {
            ChangePasswordScreen { effect ->
                when (effect) {
                    is ChangePasswordContract.Effect.Navigation.NavigateUp -> navController.navigateUp()
                    else -> Unit
                }
            }
        }
    }
}
