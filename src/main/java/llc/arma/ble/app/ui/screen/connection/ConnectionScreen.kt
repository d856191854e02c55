/*
 * Shows the connection screen for one BLE device: it picks the top bar title and the body from the
 * view model's state, showing loading, an error with retry, or a screen for the device type. One
 * collector splits the view model's effects. Navigation effects go to the caller, while
 * InnerNavigation effects are stored in a saveable state; when that state is non-null, a
 * full-screen Surface with a history, realtime, spectrum or table-edit view is drawn over
 * everything. System back and the top bar arrow clear that state first, and each inner screen's
 * navigateUp clears it too. Device screens report their actions as events sent to the view model.
 */
package llc.arma.ble.app.ui.screen.connection

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import llc.arma.ble.app.ui.common.SmallPrimaryButton
import llc.arma.ble.app.ui.screen.connection.ConnectionContract.Effect.InnerNavigation
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerScreen
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerSpectre
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerRealtime
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerHistory
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconScreen
import llc.arma.ble.app.ui.screen.inspection.host.HostScreen
import llc.arma.ble.app.ui.screen.inspection.host.view.HostHistory
import llc.arma.ble.app.ui.screen.inspection.host.view.table.BleTableEditScreen
import llc.arma.ble.app.ui.screen.inspection.host.view.table.BleTableEditContract
import llc.arma.ble.app.ui.screen.inspection.thermometer.ThermometerScreen
import llc.arma.ble.domain.model.Ble

//Экран подключения к bluetooth-устройству
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConnectionScreen(
    onNavigationEvent: (ConnectionContract.Effect.Navigation) -> Unit,
) {
    // hiltViewModel returns the view model of the nearest ViewModelStoreOwner, so recompositions
    // reuse the same instance. Both when blocks below branch on the single state value read here.
    val viewModel: ConnectionViewModel = hiltViewModel()
    val uiState: ConnectionContract.State = viewModel.viewState.value

    //Определение внутренней навигации(переход по графам)
    val innerNavigationDestination: MutableState<ConnectionContract.Effect.InnerNavigation?> = rememberSaveable {
        // Null means no inner screen is open; the BackHandler, the arrow button and the overlay
        // all test for this.
        mutableStateOf(null)
    }

    //Реагировать на нажатие back button
    BackHandler(innerNavigationDestination.value != null) {
        // The handler is enabled only while an inner screen is open. With none open, system back
        // passes to other back handlers and this screen does not intercept it.
        innerNavigationDestination.value = null
    }

    //Разделение эффектов на главную и внутреннюю навигацию
    LaunchedEffect(key1 = "effect") {
        // The constant key starts this collector once when the screen enters composition and keeps
        // it across recompositions. launchIn(this) runs it in the effect's scope, so it is
        // cancelled when the screen leaves composition.
        viewModel.effect.onEach { effect ->
            when (effect) {
                is ConnectionContract.Effect.Navigation -> onNavigationEvent(effect)
                is ConnectionContract.Effect.InnerNavigation -> {
                    // A new inner destination replaces the current one. There is no stack, so one
                    // back press always returns straight to the device screen.
                    innerNavigationDestination.value = effect
                }
            }
        }.launchIn(this)
    }

    // Box draws later children on top. The overlay Surface declared after the Column covers the
    // app bar and device screen, which stay composed underneath.
    Box(contentAlignment = Alignment.TopStart) {
        Column {
            // The title animates whenever its string changes, for example from the loading text to
            // the device name. The new text slides in from below while the old one slides up and
            // out, and clip = false lets the text show outside the bounds during the size change.
            CenterAlignedTopAppBar(
                title = {
                    AnimatedContent(
                        targetState = when (uiState) {
                            is ConnectionContract.State.Display -> uiState.ble.info.name
                            is ConnectionContract.State.DisplayException -> "Исключение"
                            is ConnectionContract.State.Loading -> "Соединение.."
                        },
                        transitionSpec = {
                            (slideInVertically { height -> height } + fadeIn()) togetherWith
                                    (slideOutVertically { height -> -height } + fadeOut()) using
                                    SizeTransform(clip = false)
                        },
                        content = ConnectionStateContent
                    )
                },
                navigationIcon = {
                    IconButton(onClick = {
                        if (innerNavigationDestination.value != null) { //Производить внутреннюю навигацию
                            // The arrow mirrors the BackHandler: an open inner screen is closed
                            // and the view model is not told. Only with none open does the arrow
                            // send OnNavigateUp.
                            innerNavigationDestination.value = null
                            return@IconButton
                        }

                        viewModel.setEvent(ConnectionContract.Event.OnNavigateUp)
                    }, content = ConnectionScreenBackIcon)
                },
            )

            // The body follows the same state snapshot as the title, so both always show the same
            // case.
            when (uiState) {
                is ConnectionContract.State.DisplayException -> {
                    // The only way out of the error state shown here is the retry button, which
                    // sends RefreshBle.
                    DisplayException(onEvent = { viewModel.setEvent(it) })
                }

                is ConnectionContract.State.Loading -> {
                    LoadingState()
                }

                is ConnectionContract.State.Display -> { //Отображение ble устройства
                    // Each device screen gets a callback that wraps its own navigation value into
                    // the matching Event. This way device screens never reach the view model
                    // directly, and their requests come back as effects.
                    when (val ble = uiState.ble) {
                        is Ble.Beacon -> BeaconScreen(ble) {
                            viewModel.setEvent(ConnectionContract.Event.OnBeaconNavigationEvent(it))
                        }

                        is Ble.Thermometer -> ThermometerScreen(ble) {
                            viewModel.setEvent(ConnectionContract.Event.OnThermometerNavigationEvent(it))
                        }

                        is Ble.Accelerometer -> AccelerometerScreen(ble) {
                            viewModel.setEvent(ConnectionContract.Event.OnAccelNavigationEvent(it))
                        }

                        is Ble.Host -> HostScreen(ble) {
                            viewModel.setEvent(ConnectionContract.Event.OnHostNavigationEvent(it))
                        }
                    }
                }
            }
        }

        //Обработка внутренней навигации для всех экранов
        innerNavigationDestination.value?.let { destination ->
            Surface(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                // Each inner screen receives everything it needs from the destination object
                // itself, so restoring the saved destination is enough to redraw it.
                when (destination) {
                    //История акселерометра
                    is InnerNavigation.NavigateToAccelHistory -> {
                        // navigateToStatistic sends a Navigation effect straight to the caller
                        // without going through the view model. It leaves the inner destination
                        // set, so the history screen is still open when this screen is shown
                        // again.
                        AccelerometerHistory(
                            ble = destination.ble,
                            accelScale = destination.accelScale,
                            accelMode = destination.accelMode,
                            fftAxis = destination.fftAxis,
                            fftMode = destination.fftMode,
                            frequency = destination.frequency,
                            navigateUp = { innerNavigationDestination.value = null },
                            navigateToStatistic = {
                                onNavigationEvent(
                                    ConnectionContract.Effect.Navigation.NavigateToRotationsStatistic(
                                        destination.ble.serial
                                    )
                                )
                            }
                        )
                    }

                    is InnerNavigation.NavigateToAccelRealtime -> {
                        // Realtime takes the same accelerometer settings as history but offers
                        // only navigateUp.
                        AccelerometerRealtime(
                            ble = destination.ble,
                            accelScale = destination.accelScale,
                            accelMode = destination.accelMode,
                            fftAxis = destination.fftAxis,
                            fftMode = destination.fftMode,
                            frequency = destination.frequency,
                            navigateUp = { innerNavigationDestination.value = null }
                        )
                    }

                    is InnerNavigation.NavigateToAccelSpectre -> {
                        // The spectrum view receives the same settings as realtime, passed in a
                        // different order. Closing it also just clears the destination.
                        AccelerometerSpectre(
                            ble = destination.ble,
                            accelMode = destination.accelMode,
                            fftAxis = destination.fftAxis,
                            fftMode = destination.fftMode,
                            frequency = destination.frequency,
                            accelScale = destination.accelScale,
                            navigateUp = { innerNavigationDestination.value = null }
                        )
                    }

                    //Навигация на историю для хоста
                    is InnerNavigation.NavigateToHostHistory -> {
                        // Host history is given the whole host device; closing it clears the
                        // destination like the other inner screens.
                        HostHistory(
                            bleHost = destination.ble,
                            navigateUp = { innerNavigationDestination.value = null },
                        )
                    }

                    //Редактирование таблицы ble
                    is InnerNavigation.NavigateHostToBleTable -> {
                        // The table editor is identified only by the device serial number, not by
                        // the Ble object. It reports its actions through its own effect type.
                        BleTableEditScreen(
                            deviceSerialNumber = destination.serial
                        ) {
                            when (it) {
                                // NavigateUp is the only effect handled, and it closes the overlay
                                // the same way as the other inner screens.
                                BleTableEditContract.Effect.Navigation.NavigateUp -> innerNavigationDestination.value = null
                            }
                        }
                    }
                }
            }
        }
    }
}

//Состояние загрузки соединения
@Composable
private fun LoadingState() {
    // Fills the space below the app bar and centres a round-capped indeterminate spinner in it.
    Column {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), strokeCap = StrokeCap.Round)
        }
    }
}

//Состояние ошибки с кнопкой повторного соединения
@Composable
private fun DisplayException(onEvent: (ConnectionContract.Event) -> Unit) {
    // A full-size box centres the message and retry button as one column within the space under
    // the app bar.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Неудалось соединится с устройством",
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(18.dp))

            // Pressing retry sends RefreshBle through the same setEvent path as the other screen
            // events.
            SmallPrimaryButton(text = "Повторить") { onEvent(ConnectionContract.Event.RefreshBle) }
        }
    }
}
