/*
 * A parameter sheet for the accelerometer screen that shows the current display settings and sends
 * user choices back up as events. AccelEdit reads one Display state snapshot and draws each
 * setting as a tappable row with a title, the localized current value and a drop-down arrow. A tap
 * never changes the state here; each row only calls onEvent with its own edit event, so new values
 * arrive through a later state. The three spectrum rows appear only while the realtime view mode
 * is Spectre, and a final button sends the event to go on.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.app.ui.screen.locale.getLocalized

/**
 * A stateless composable whose output depends only on state, and whose input goes only through
 * onEvent. It recomposes whenever the caller passes a new Display instance.
 */
@Composable
fun AccelEdit(
    state: AccelerometerContract.State.Display,
    onEvent: (AccelerometerContract.Event) -> Unit
) {
    // Local copies are read once per composition so each row below uses the same snapshot of the
    // settings.
    val realtimeViewMode = state.accelRealtimeViewMode
    val fftViewMode = state.fftViewMode
    val fftAxis = state.fftAxis
    val fftFrequency = state.fftFrequency
    val accelScale = state.accelScale

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Labels are fixed strings, while the displayed values go through getLocalized, so only
        // the values follow the locale helper.
        Text(
            "Параметры",
            modifier = Modifier.padding(horizontal = 12.dp),
            style = MaterialTheme.typography.titleLarge
        )

        Spacer(Modifier.height(16.dp))

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Every row is built the same way: an outer Box gives 8.dp spacing between rows, and
            // the Row inside carries the shape, the click and the inner padding.
            Box(
                modifier = Modifier.padding(vertical = 8.dp, horizontal = 8.dp)
            ) {
                // Modifier order matters here: clip comes before clickable so the press ripple is
                // cut to the rounded corners, and padding comes after clickable so the padded area
                // also counts as part of the touch target.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .clickable {
                            // The event carries no value, so which mode gets picked next is left
                            // entirely to whoever handles onEvent.
                            onEvent(AccelerometerContract.Event.OnRealtimeViewModeEdit)
                        }
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // weight(1f) gives the text column all width left over after the icon, which
                    // pins the arrow to the row's right edge however long the value text is.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text("Измеряемый параметр")
                        Text(
                            realtimeViewMode.getLocalized(),
                            color = MaterialTheme.colorScheme.secondary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // The arrow has a null content description, so accessibility services treat it
                    // as decoration and read only the two texts.
                    Icon(
                        Icons.Rounded.KeyboardArrowDown,
                        contentDescription = null
                    )
                }
            }

            // The FFT view mode, axis and frequency rows exist only in this branch. In any mode
            // other than Spectre those values stay in state but are neither shown nor editable.
            // Switching the mode away from Spectre removes the three rows on the next
            // recomposition.
            if (realtimeViewMode is RealtimeViewMode.Spectre) {

                Box(
                    modifier = Modifier.padding(vertical = 8.dp, horizontal = 8.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                // Like the other spectrum rows, this sends a payload-free event
                                // that names only the setting the user wants to change.
                                onEvent(AccelerometerContract.Event.OnFftModeEdit)
                            }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text("Режим просмотра")
                            Text(
                                fftViewMode.getLocalized(),
                                color = MaterialTheme.colorScheme.secondary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        Icon(
                            Icons.Rounded.KeyboardArrowDown,
                            contentDescription = null
                        )
                    }
                }

                Box(
                    modifier = Modifier.padding(vertical = 8.dp, horizontal = 8.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                // Requests a change of the axis the spectrum is computed on; the
                                // current axis text comes from fftAxis.getLocalized().
                                onEvent(AccelerometerContract.Event.OnFftAxisEdit)
                            }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text("Ось")
                            Text(
                                fftAxis.getLocalized(),
                                color = MaterialTheme.colorScheme.secondary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        Icon(
                            Icons.Rounded.KeyboardArrowDown,
                            contentDescription = null
                        )
                    }
                }

                Box(
                    modifier = Modifier.padding(vertical = 8.dp, horizontal = 8.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                // Requests a change of the sampling frequency shown in this row.
                                onEvent(AccelerometerContract.Event.OnFftFrequencyEdit)
                            }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text("Частота дистретизации")
                            Text(
                                fftFrequency.getLocalized(),
                                color = MaterialTheme.colorScheme.secondary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        Icon(
                            Icons.Rounded.KeyboardArrowDown,
                            contentDescription = null
                        )
                    }
                }
            }

            // The scale row sits outside the Spectre branch, so it shows in every realtime view
            // mode.
            Box(
                modifier = Modifier.padding(vertical = 8.dp, horizontal = 8.dp)
            ) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .clickable {
                            // Unlike the other rows, this event is a class instance carrying
                            // Next.ACCEL. The same scale-edit event can therefore say which step
                            // it belongs to, and this screen always passes ACCEL.
                            onEvent(
                                AccelerometerContract.Event.OnAccelScaleEdit(
                                    AccelerometerContract.Event.Next.ACCEL
                                )
                            )
                        }
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text("Масштаб")
                        Text(
                            accelScale.getLocalized(),
                            color = MaterialTheme.colorScheme.secondary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    Icon(
                        Icons.Rounded.KeyboardArrowDown,
                        contentDescription = null
                    )
                }
            }
        }

        // The button comes after the whole settings column, so it stays below the rows whether
        // three or six rows are shown.
        Spacer(Modifier.height(16.dp))
        PrimaryButton(text = "Продолжить") {
            // Continuing sends one event and passes none of the settings along. Anything that
            // needs them must read them from the state that produced this sheet.
            onEvent(AccelerometerContract.Event.OnShowAccelerometerAccel)
        }
    }
}
