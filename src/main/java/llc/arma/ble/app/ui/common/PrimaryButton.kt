/*
 * Three clickable, pill-shaped buttons that share one layout: a Material 3 Surface clipped to
 * CircleShape, holding a Box that fills it and centers a single Text. Only the sizing and the
 * theme colors differ between them. Each one passes its onClick straight to the Surface.
 */
package llc.arma.ble.app.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The caller's modifier comes first, so it sits outside the 8dp padding, and the padding sits
 * outside the 50dp height. The layout is therefore 66dp tall, while the visible, clickable pill is
 * 50dp.
 */
@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit
) {
    Surface(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp)
            .height(50.dp),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.primaryContainer,
    ) {
        // The Box fills the pill so the Text can be centered on both axes. The label uses the
        // background color on a primaryContainer fill.
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Text(
                text = text,
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.background,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/**
 * This version has no fillMaxWidth, so its width comes from the caller's modifier or the incoming
 * maximum, because the inner Box fills whatever it is given. The pill is 48dp tall, or 64dp with
 * padding.
 */
@Composable
fun SmallPrimaryButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit
) {
    Surface(
        onClick = onClick,
        modifier = modifier
            .padding(8.dp)
            .height(48.dp),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.primaryContainer,
    ) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Text(
                text = text,
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.background,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/**
 * The geometry matches PrimaryButton. Only the fill and label colors change, using surfaceVariant
 * and onSurfaceVariant.
 */
@Composable
fun SecondaryButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit
) {
    Surface(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp)
            .height(50.dp),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Text(
                text = text,
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }

}
