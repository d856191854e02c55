/*
 * Builds the root screen: a modal bottom sheet wrapped around a surface that shows the main screen
 * only once runtime permissions are granted and the Bluetooth adapter is on. The sheet renders
 * whatever composable is currently stored in the shared sheetContent state. Inside the surface,
 * the permission list is chosen by SDK level, and a polling coroutine keeps a local enabled flag
 * in step with the adapter. The when block then either requests permissions, asks the user to turn
 * Bluetooth on, or shows MainScreen.
 */
package llc.arma.ble.app.ui

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import kotlinx.coroutines.delay

import llc.arma.ble.app.ui.screen.main.MainScreen

@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
@Composable
@ExperimentalAnimationApi
fun MainContent(modalState: ModalBottomSheetState, sheetContent: MutableState<@Composable () -> Unit>,
                adapter: BluetoothAdapter
) {
    BoxWithConstraints() {
        // constraints.maxHeight is in pixels, so it is converted with the current density for use
        // as a dp cap on the sheet, e.g. 2400 px at density 3 gives 800 dp.
        val screenHeight = with(LocalDensity.current) { constraints.maxHeight.toDp() }
        // Only the two top corners are rounded, since the sheet rises from the bottom edge.
        val shape = RoundedCornerShape(25.dp, 25.dp, 0.dp, 0.dp)
        ModalBottomSheetLayout(
            sheetContent = { BottomSheetContent(screenHeight, modalState, sheetContent) },
            modifier = Modifier,
            sheetState = modalState,
            sheetShape = shape,
            sheetElevation = 0.dp
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(),
                color = MaterialTheme.colorScheme.background,
            ) {
                // Gets multiplePermissions state
                val multiplePermissionsState =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // API 33 and up asks for the media-specific read permissions together with
                        // Bluetooth scan and connect.
                        rememberMultiplePermissionsState(
                            listOf(
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                            )
                        )
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // API 31 and 32 use the general storage read permission instead of the
                        // media ones.
                        rememberMultiplePermissionsState(
                            listOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                            )
                        )
                    } else {
                        //API < 31
                        rememberMultiplePermissionsState(
                            listOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        )
                    }



                // The remembered flag starts from the adapter's state at first composition, and
                // afterwards changes only through setEnabled, so writes to it recompose the when
                // block below.
                val enabled: MutableState<Boolean> = remember { mutableStateOf(adapter.isEnabled) }
                // A local function is used so that a function reference can be handed to the
                // observer as its callback.
                fun setEnabled(value: Boolean){
                    enabled.value = value;
                }


                val lifecycleOwner = LocalLifecycleOwner.current

                // Collecting the lifecycle state turns each lifecycle transition into a new key
                // for the effect below.
                val lifecycleState = lifecycleOwner.lifecycle.currentStateFlow.collectAsState()

                // Each lifecycle change cancels the running observer and starts a fresh one. The
                // observer loops forever, so it stops only through that cancellation or when it
                // leaves composition.
                LaunchedEffect(lifecycleState.value) {
                    BluetoothStateObserver(adapter, ::setEnabled)
                };

                when {
                    // Every listed permission must be granted; a partial grant falls through to
                    // the request branch.
                    multiplePermissionsState.allPermissionsGranted -> {
                        if(enabled.value){
                            MainScreen()
                        }
                        else {
                            val context = LocalContext.current

                            // The key is the adapter state read at composition time, so the enable
                            // prompt is launched again only when that value changes while this
                            // branch is shown. The cast requires the hosting context to be an
                            // Activity and throws otherwise.
                            LaunchedEffect(adapter.isEnabled) {
                                val bluetoothEnable =
                                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

                                (context as Activity).startActivityForResult(
                                    bluetoothEnable,
                                    1
                                )
                            }
                        }
                    }
                    else -> {
                        // Keyed on the permissions state object, so the system dialog is launched
                        // when this branch enters composition rather than on every recomposition.
                        LaunchedEffect(multiplePermissionsState) {
                            multiplePermissionsState.launchMultiplePermissionRequest()
                        };
                    }
                }
            }
        }
    }
}

/**
 * The sheet shows whatever content was last set, never taller than the screen.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BottomSheetContent(
    screenHeight: Dp,
    modalState: ModalBottomSheetState,
    sheetContent: MutableState<@Composable () -> Unit>
) {
    Box(modifier = Modifier.heightIn(max = screenHeight)) {
        // Calling the stored lambda reads the state, so assigning a new lambda recomposes the
        // sheet with the new content.
        sheetContent.value()
    }
}

/**
 * Reports whether the adapter is on, once a second, until the calling coroutine is cancelled.
 */
suspend fun BluetoothStateObserver(adapter: BluetoothAdapter, onChange: (Boolean) -> Unit) {
    while (true) {
        // The value is reported every second even when it has not changed. Writing an equal value
        // to a default mutableStateOf does not trigger recomposition.
        onChange(adapter.isEnabled)
        delay(1000L)
    }
}
