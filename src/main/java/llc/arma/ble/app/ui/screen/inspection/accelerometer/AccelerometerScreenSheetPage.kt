package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.mutableStateOf

// Initial state of the bottom sheet: no page shown.
internal val accelerometerSheetPageState = { mutableStateOf<SheetPage?>(null) }
