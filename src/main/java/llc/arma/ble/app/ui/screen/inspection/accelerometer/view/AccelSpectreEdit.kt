/*
 * Draws the spectrum settings panel for the accelerometer screen from a Display state and turns
 * every tap into an event for the onEvent callback, so all state changes happen in whatever
 * handles those events. Four rows show the current FFT view mode, axis, frequency and accel scale,
 * with the value text taken from the localized extension properties at the end of the file, and a
 * tap on a row sends that row's edit event. The full-width button at the bottom sends
 * OnShowAccelerometerSpectre. The composable keeps no state of its own, so what it shows changes
 * only when it is called again with a new state.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

/**
 * The expression body runs inside with(state), so fftViewMode, fftAxis, fftFrequency and
 * accelScale below are read straight from the passed Display state, and the function returns the
 * Unit produced by the Column.
 */
@Composable
fun AccelSpectreEdit(
    state: AccelerometerContract.State.Display,
    onEvent: (AccelerometerContract.Event) -> Unit,
) = with(state) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Спектр",
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(horizontal = 12.dp),
        )
        Spacer(modifier = Modifier.height(16.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Each setting row follows the same pattern: clip comes before clickable so the press
            // ripple stays inside the 16dp rounded shape, and padding comes after clickable so the
            // 8dp inset is part of the touch area; swapping these modifiers changes both the
            // ripple bounds and the tappable region.
            Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp), contentAlignment = Alignment.TopStart) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .clickable {
                            // Only sends the event and does not change the displayed value; the
                            // new mode appears only after the handler produces a state with a
                            // different fftViewMode.
                            onEvent(AccelerometerContract.Event.OnFftModeEdit)
                        }
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the caption and value column all the width left in the Row,
                    // which pushes the arrow icon to the right edge whatever the text length.
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(
                            text = "Fft view mode"
                        )
                        Text(
                            text = fftViewMode.localized,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.secondary,
                        )
                    }
                    // The second positional argument is the null contentDescription, so the arrow
                    // gets no accessibility label and only the two texts describe the row.
                    Icon(
                        imageVector = Icons.Rounded.KeyboardArrowDown,
                        null
                    )
                }
            }
            Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp), contentAlignment = Alignment.TopStart) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .clickable {
                            // Same contract as the view mode row: the axis shown comes from
                            // fftAxis in the next state, not from this click.
                            onEvent(AccelerometerContract.Event.OnFftAxisEdit)
                        }
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(
                            text = "Fft axis"
                        )
                        Text(
                            text = fftAxis.localized,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.secondary,
                        )
                    }
                    Icon(
                        imageVector = Icons.Rounded.KeyboardArrowDown,
                        null
                    )
                }
            }
            Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp), contentAlignment = Alignment.TopStart) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .clickable {
                            // Edits the sampling frequency; the value line below shows
                            // fftFrequency.localized, so for example F_100 appears as "100 Гц".
                            onEvent(AccelerometerContract.Event.OnFftFrequencyEdit)
                        }
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(
                            text = "Fft frequency"
                        )
                        Text(
                            text = fftFrequency.localized,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.secondary,
                        )
                    }
                    Icon(
                        imageVector = Icons.Rounded.KeyboardArrowDown,
                        null
                    )
                }
            }
            Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp), contentAlignment = Alignment.TopStart) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .clickable {
                            // Unlike the other three edit events, this one carries an argument,
                            // Next.SPECTRE, which tells the handler that the scale edit was
                            // started from this spectrum panel.
                            onEvent(AccelerometerContract.Event.OnAccelScaleEdit(AccelerometerContract.Event.Next.SPECTRE))
                        }
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(
                            text = "Accel scale"
                        )
                        Text(
                            text = accelScale.localized,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.secondary,
                        )
                    }
                    Icon(
                        imageVector = Icons.Rounded.KeyboardArrowDown,
                        null
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The whole 50dp-high Surface is the button: its onClick sends OnShowAccelerometerSpectre,
        // and CircleShape gives it fully rounded ends at that height.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .height(50.dp),
            onClick = {

                onEvent(AccelerometerContract.Event.OnShowAccelerometerSpectre)
            },
            shape = CircleShape,
            color = MaterialTheme.colorScheme.primaryContainer,
            content = {
                Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "Готово",
                        style = MaterialTheme.typography.labelLarge,
                        textAlign = TextAlign.Center,
                    )
                }
            },
        )
    }
}

/**
 * The when lists every FftFrequency constant and has no else branch, so adding a constant stops
 * compilation until it gets a label here; the order of branches does not matter, which is why
 * F_1620 can come before F_1344. For example, F_25 yields "25 Гц" and OFF yields "откл".
 */
val FftFrequency.localized: String
    get() = when (this) {
        FftFrequency.OFF    -> "откл"
        FftFrequency.F_1    -> "1 Гц"
        FftFrequency.F_10   -> "10 Гц"
        FftFrequency.F_25   -> "25 Гц"
        FftFrequency.F_50   -> "50 Гц"
        FftFrequency.F_100  -> "100 Гц"
        FftFrequency.F_200  -> "200 Гц"
        FftFrequency.F_400  -> "400 Гц"
        FftFrequency.F_1620 -> "1620 Гц"
        FftFrequency.F_1344 -> "1344 Гц"
    }

/**
 * Maps the axis the FFT is taken on to its label, for example AUTO gives "Авто" and Z gives "Ось
 * Z"; like the other mappings it is exhaustive with no fallback.
 */
val FftAxis.localized: String
    get() = when (this) {
        FftAxis.AUTO -> "Авто"
        FftAxis.X    -> "Ось X"
        FftAxis.Y    -> "Ось Y"
        FftAxis.Z    -> "Ось Z"
    }

/**
 * The X, Y and Z labels are the same strings FftAxis uses, so only the row caption above each
 * value tells the user whether it is the view mode or the axis that reads "Ось X".
 */
val FftViewMode.localized: String
    get() = when (this) {
        FftViewMode.SPECTRE -> "Спектр"
        FftViewMode.X       -> "Ось X"
        FftViewMode.Y       -> "Ось Y"
        FftViewMode.Z       -> "Ось Z"
    }

/**
 * Turns the range constant into its label by dropping the S_ prefix and adding g, for example S_16
 * gives "16g"; the mapping is exhaustive, so a new scale needs a branch here.
 */
val AccelScale.localized: String
    get() = when (this) {
        AccelScale.S_2  -> "2g"
        AccelScale.S_4  -> "4g"
        AccelScale.S_8  -> "8g"
        AccelScale.S_16 -> "16g"
    }
