/*
 * Maps domain enums and view modes to the Russian labels and icons the screens display. Each one
 * is an extension property built on a when expression with no else branch. No state is kept.
 * RealtimeViewMode reuses AccelViewMode's labels for its Accel case, and the getter functions at
 * the end only forward to the properties.
 */
package llc.arma.ble.app.ui.screen.locale

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Nfc
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.material.icons.rounded.Thermostat
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.ui.graphics.vector.ImageVector
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.RealtimeViewMode
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleFilter
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

/**
 * Each label is the bare signed number from the constant's name, with no unit and no plus sign, so
 * PLUS_3 shows as "3". There is no else branch, so adding a constant to this type stops
 * compilation until a label is added here.
 */
val Ble.BleState.TX.localizedName : String
    get() {
        return when(this){
            Ble.BleState.TX.MINUS_40 -> "-40"
            Ble.BleState.TX.MINUS_20 -> "-20"
            Ble.BleState.TX.MINUS_16 -> "-16"
            Ble.BleState.TX.MINUS_12 -> "-12"
            Ble.BleState.TX.MINUS_8 -> "-8"
            Ble.BleState.TX.MINUS_4 -> "-4"
            Ble.BleState.TX.ZERO -> "0"
            Ble.BleState.TX.PLUS_3 -> "3"
            Ble.BleState.TX.PLUS_4 -> "4"
        }
    }

/**
 * The arrows are part of the label text itself: Asc shows a down arrow and Desc an up arrow.
 */
val BleFilter.Order.localized : String
    get() {
        return when(this){
            BleFilter.Order.Asc -> "Прямой ↓"
            BleFilter.Order.Desc -> "Обратный ↑"
        }
    }

/**
 * MAC and dBm stay in Latin script, while the other fields get Russian words.
 */
val BleFilter.Field.localized : String
    get() {
        return when(this){
            BleFilter.Field.Name -> "Имя"
            BleFilter.Field.Mac -> "MAC"
            BleFilter.Field.Distance -> "Расстояние"
            BleFilter.Field.Dbm -> "dBm"
            BleFilter.Field.Battery -> "Заряд"
        }
    }

/**
 * This is declared on the nullable type, so null gets a label of its own, the one meaning all
 * types, rather than failing.
 */
val BleInfo.Type?.localized : String
    get() {
        return when(this){
            null -> "Все"
            BleInfo.Type.HOST -> "Хост"
            BleInfo.Type.BEACON -> "Маяк"
            BleInfo.Type.THERMOMETER -> "Термодатчик"
            BleInfo.Type.ACCELEROMETER -> "Акселерометр"
        }
    }

/**
 * Null yields the Warning icon, and each non-null type maps to its own rounded Material icon.
 */
val BleInfo.Type?.icon : ImageVector
    get() {
        return when(this){
            BleInfo.Type.HOST -> Icons.Rounded.Info
            BleInfo.Type.BEACON -> Icons.Rounded.Nfc
            BleInfo.Type.THERMOMETER -> Icons.Rounded.Thermostat
            BleInfo.Type.ACCELEROMETER -> Icons.Rounded.Speed
            null -> Icons.Rounded.Warning
        }
    }

/**
 * Accel wraps an AccelViewMode and delegates to its label, so Accel wrapping RMS shows the RMS
 * text. Spectre is matched by equality and gives the same text as FftViewMode.SPECTRE.
 */
val RealtimeViewMode.localized : String
    get() {
        return when(this){
            is RealtimeViewMode.Accel -> this.accelViewMode.localized
            RealtimeViewMode.Spectre -> "Спектр"
        }
    }

/**
 * OFF gets a lowercase word, and every other constant shows its number plus the hertz
 * abbreviation. The branch order does not matter, because each branch matches a distinct constant.
 */
val FftFrequency.localized : String
    get() {
        return when(this){
            FftFrequency.OFF -> "откл"
            FftFrequency.F_1 -> "1 Гц"
            FftFrequency.F_10 -> "10 Гц"
            FftFrequency.F_25 -> "25 Гц"
            FftFrequency.F_50 -> "50 Гц"
            FftFrequency.F_100 -> "100 Гц"
            FftFrequency.F_200 -> "200 Гц"
            FftFrequency.F_400 -> "400 Гц"
            FftFrequency.F_1620 -> "1620 Гц"
            FftFrequency.F_1344 -> "1344 Гц"
        }
    }

val FftAxis.localized : String
    get() {
        return when(this){
            FftAxis.AUTO -> "Авто"
            FftAxis.X -> "Ось X"
            FftAxis.Y -> "Ось Y"
            FftAxis.Z -> "Ось Z"
        }
    }

/**
 * X, Y and Z use the same wording as FftAxis, so both selectors show identical text for those
 * axes.
 */
val FftViewMode.localized : String
    get() {
        return when(this){
            FftViewMode.SPECTRE -> "Спектр"
            FftViewMode.X -> "Ось X"
            FftViewMode.Y -> "Ось Y"
            FftViewMode.Z -> "Ось Z"
        }
    }

/**
 * Each scale shows its number with a g suffix, so S_8 becomes "8g".
 */
val AccelScale.localized : String
    get() {
        return when(this){
            AccelScale.S_2 -> "2g"
            AccelScale.S_4 -> "4g"
            AccelScale.S_8 -> "8g"
            AccelScale.S_16 -> "16g"
        }
    }

val AccelViewMode.localized : String
    get() {
        return when (this) {
            AccelViewMode.ACCELERATION -> "Ускорение"
            AccelViewMode.PEAK_ACCELERATION -> "Пиковое ускорение"
            AccelViewMode.RMS -> "Среднеквадратичное ускорение"
            AccelViewMode.VIBRATION -> "Вибрация"
            AccelViewMode.ANGLE -> "Угол"
            AccelViewMode.ROTATIONS -> "Обороты"
        }
    }

// The screens call these getter forms; each returns the property above. JvmName keeps them apart
// from the properties' own getters on the JVM.
@JvmName("localizedNameOf") fun Ble.BleState.TX.getLocalizedName(): String = localizedName
/**
 * Several functions share the JVM name localizedOf without clashing, because each receiver
 * compiles to a first parameter of a different type.
 */
@JvmName("localizedOf") fun BleFilter.Order.getLocalized(): String = localized
@JvmName("localizedOf") fun BleFilter.Field.getLocalized(): String = localized
@JvmName("localizedOf") fun BleInfo.Type?.getLocalized(): String = localized
@JvmName("iconOf") fun BleInfo.Type?.getIcon(): ImageVector = icon
@JvmName("localizedOf") fun RealtimeViewMode.getLocalized(): String = localized
@JvmName("localizedOf") fun FftFrequency.getLocalized(): String = localized
@JvmName("localizedOf") fun FftAxis.getLocalized(): String = localized
@JvmName("localizedOf") fun FftViewMode.getLocalized(): String = localized
@JvmName("localizedOf") fun AccelScale.getLocalized(): String = localized
@JvmName("localizedOf") fun AccelViewMode.getLocalized(): String = localized
