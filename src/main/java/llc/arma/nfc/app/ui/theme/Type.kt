/*
 * Sets up Compose Material 3 theme values: a Nunito FontFamily of seven files keyed by weight, an
 * adjusted Shapes, and a Typography. All twelve text styles use that family, so each style's
 * fontWeight picks the file drawn: 400 for headline and body, 500 for title, 600 for label.
 */
package llc.arma.nfc.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import llc.arma.ble.R

/**
 * No W500 or W100 file is listed, so the W500 title styles render with whichever registered weight
 * Compose's font matching picks as nearest.
 */
val font = FontFamily(
    Font(R.font.nunito_black, weight = FontWeight.W900),
    Font(R.font.nunito_bold, weight = FontWeight.W700),
    Font(R.font.nunito_extra_bold, weight = FontWeight.W800),
    Font(R.font.nunito_extra_light, weight = FontWeight.W200),
    Font(R.font.nunito_light, weight = FontWeight.W300),
    Font(R.font.nunito_regular, weight = FontWeight.W400),
    Font(R.font.nunito_semi_bold, weight = FontWeight.W600),
)

/**
 * Rounds only the extraSmall slot, 8dp at every corner.
 */
val shapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    // Defaults for the rest
)

// Set of Material typography styles to start with
private val headlineLarge = TextStyle(
    fontWeight = FontWeight.W400,
    fontSize = 32.sp,
    lineHeight = 40.sp,
    fontFamily = font,
    letterSpacing = 0.sp,
)

/**
 * Headline line heights sit 8sp above font size: 32 to 40, 28 to 36, 24 to 32.
 */
private val headlineMedium = TextStyle(
    fontWeight = FontWeight.W400,
    fontSize = 28.sp,
    lineHeight = 36.sp,
    fontFamily = font,
    letterSpacing = 0.sp,
)

private val headlineSmall = TextStyle(
    fontWeight = FontWeight.W400,
    fontSize = 24.sp,
    lineHeight = 32.sp,
    fontFamily = font,
    letterSpacing = 0.sp,
)

/**
 * Titles add 0.1sp letter spacing; line height is 28 for 22sp text, then 24 and 20 for the smaller
 * sizes.
 */
private val titleLarge = TextStyle(
    fontWeight = FontWeight.W500,
    fontSize = 22.sp,
    lineHeight = 28.sp,
    fontFamily = font,
    letterSpacing = 0.1.sp,
)

private val titleMedium = TextStyle(
    fontWeight = FontWeight.W500,
    fontSize = 16.sp,
    lineHeight = 24.sp,
    fontFamily = font,
    letterSpacing = 0.1.sp,
)

private val titleSmall = TextStyle(
    fontWeight = FontWeight.W500,
    fontSize = 14.sp,
    lineHeight = 20.sp,
    fontFamily = font,
    letterSpacing = 0.1.sp,
)

/**
 * Body tracking widens as size falls: 0 at 16sp, 0.25 at 14sp, 0.4 at 12sp.
 */
private val bodyLarge = TextStyle(
    fontWeight = FontWeight.W400,
    fontSize = 16.sp,
    lineHeight = 24.sp,
    fontFamily = font,
    letterSpacing = 0.sp,
)

private val bodyMedium = TextStyle(
    fontWeight = FontWeight.W400,
    fontSize = 14.sp,
    lineHeight = 20.sp,
    fontFamily = font,
    letterSpacing = 0.25.sp,
)

private val bodySmall = TextStyle(
    fontWeight = FontWeight.W400,
    fontSize = 12.sp,
    lineHeight = 16.sp,
    fontFamily = font,
    letterSpacing = 0.4.sp,
)

private val labelLarge = TextStyle(
    fontWeight = FontWeight.W600,
    fontSize = 14.sp,
    lineHeight = 20.sp,
    fontFamily = font,
    letterSpacing = 0.sp,
)

private val labelMedium = TextStyle(
    fontWeight = FontWeight.W600,
    fontSize = 12.sp,
    lineHeight = 16.sp,
    fontFamily = font,
    letterSpacing = 0.5.sp,
)

/**
 * labelSmall keeps labelMedium's 16sp line height despite its 11sp size, and drops tracking to 0.
 */
private val labelSmall = TextStyle(
    fontWeight = FontWeight.W600,
    fontSize = 11.sp,
    lineHeight = 16.sp,
    fontFamily = font,
    letterSpacing = 0.sp,
)

/**
 * Slots not passed here, such as the display styles, keep Material's defaults and so do not use
 * the Nunito family.
 */
val Typography = Typography(
    headlineLarge = headlineLarge,
    headlineMedium = headlineMedium,
    headlineSmall = headlineSmall,
    titleLarge = titleLarge,
    titleMedium = titleMedium,
    titleSmall = titleSmall,
    bodyLarge = bodyLarge,
    bodyMedium = bodyMedium,
    bodySmall = bodySmall,
    labelLarge = labelLarge,
    labelMedium = labelMedium,
    labelSmall = labelSmall,
)
