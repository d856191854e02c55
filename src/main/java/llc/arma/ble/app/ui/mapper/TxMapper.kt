/*
 * Translates the domain transmit-power level into the UI enum constant of the same name, one to
 * one.
 */
package llc.arma.ble.app.ui.mapper

import javax.inject.Inject
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.domain.model.Ble

class TxMapper @Inject constructor() : Mapper<Ble.BleState.TX, BleView.BleState.TX> {

    /**
     * There is no else branch, so a constant added to the domain TX enum breaks compilation here
     * until it is mapped.
     */
    override fun map(input: Ble.BleState.TX): BleView.BleState.TX = when (input) {
        Ble.BleState.TX.MINUS_40 -> BleView.BleState.TX.MINUS_40
        Ble.BleState.TX.MINUS_20 -> BleView.BleState.TX.MINUS_20
        Ble.BleState.TX.MINUS_16 -> BleView.BleState.TX.MINUS_16
        Ble.BleState.TX.MINUS_12 -> BleView.BleState.TX.MINUS_12
        Ble.BleState.TX.MINUS_8 -> BleView.BleState.TX.MINUS_8
        Ble.BleState.TX.MINUS_4 -> BleView.BleState.TX.MINUS_4
        Ble.BleState.TX.ZERO -> BleView.BleState.TX.ZERO
        Ble.BleState.TX.PLUS_3 -> BleView.BleState.TX.PLUS_3
        Ble.BleState.TX.PLUS_4 -> BleView.BleState.TX.PLUS_4
    }
}
