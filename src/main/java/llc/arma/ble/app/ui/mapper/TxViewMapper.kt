/*
 * Translates the UI transmit-power enum back to the domain constant of the same name, the inverse
 * of TxMapper.
 */
package llc.arma.ble.app.ui.mapper

import javax.inject.Inject
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.domain.model.Ble

class TxViewMapper @Inject constructor() : Mapper<BleView.BleState.TX, Ble.BleState.TX> {

    /**
     * The return type is inferred as the domain TX, and a view constant without a branch here
     * stops the build.
     */
    override fun map(input: BleView.BleState.TX)= when (input) {
        BleView.BleState.TX.MINUS_40 ->  Ble.BleState.TX.MINUS_40
        BleView.BleState.TX.MINUS_20 ->  Ble.BleState.TX.MINUS_20
        BleView.BleState.TX.MINUS_16 ->  Ble.BleState.TX.MINUS_16
        BleView.BleState.TX.MINUS_12 ->  Ble.BleState.TX.MINUS_12
        BleView.BleState.TX.MINUS_8 ->   Ble.BleState.TX.MINUS_8
        BleView.BleState.TX.MINUS_4 ->   Ble.BleState.TX.MINUS_4
        BleView.BleState.TX.ZERO ->      Ble.BleState.TX.ZERO
        BleView.BleState.TX.PLUS_3 ->    Ble.BleState.TX.PLUS_3
        BleView.BleState.TX.PLUS_4 ->    Ble.BleState.TX.PLUS_4
    }
}
