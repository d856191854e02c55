/*
 * Declares the state, events and side effects that a connection screen exchanges with its view
 * model. State is one of three cases: loading, an error carrying a BleException, or a loaded Ble.
 * Events cover navigating up, refreshing, and wrappers that carry the navigation effects of the
 * beacon, thermometer, accelerometer and host contracts into this one event type. Effects are
 * split into Navigation cases, which carry at most a serial, and InnerNavigation cases, which
 * implement Parcelable by hand. Each hand-written Creator must read its fields in exactly the
 * order that the matching writeToParcel wrote them.
 */
package llc.arma.ble.app.ui.screen.connection

import android.os.Parcel
import android.os.Parcelable
import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract
import llc.arma.ble.app.ui.screen.inspection.host.HostContract
import llc.arma.ble.app.ui.screen.inspection.thermometer.ThermometerContract
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

/**
 * Holds no state or behaviour of its own and only groups the nested contract types under one name.
 */
class ConnectionContract {

    /**
     * Being sealed, a when over State can be exhaustive across Loading, DisplayException and
     * Display without an else branch.
     */
    sealed class State : ViewState {
        data object Loading : State()
        data class DisplayException(val exception: BleException) : State()
        data class Display(val ble: Ble) : State()
    }

    /**
     * The four On...NavigationEvent cases wrap another contract's Navigation effect unchanged, so
     * a single event handler can receive navigation requests from every inspection sub-screen.
     */
    sealed class Event : ViewEvent {
        data object OnNavigateUp : Event()
        data object RefreshBle : Event()

        data class OnBeaconNavigationEvent(
            val event: BeaconContract.Effect.Navigation
        ) : Event()

        data class OnThermometerNavigationEvent(
            val event: ThermometerContract.Effect.Navigation
        ) : Event()

        data class OnAccelNavigationEvent(
            val event: AccelerometerContract.Effect.Navigation
        ) : Event()

        data class OnHostNavigationEvent(
            val event: HostContract.Effect.Navigation
        ) : Event()
    }

    /**
     * Effects are split into two sealed families, so a collector can branch on the family first
     * and then handle each case exhaustively within it.
     */
    sealed class Effect : ViewSideEffect {
        sealed class Navigation : Effect() {
            data object NavigateUp : Navigation()
            data class NavigateToChangePassword(val serial: String) : Navigation()
            data class NavigateToRotationsStatistic(val serial: String) : Navigation()
        }

        /**
         * Every case in this family implements Parcelable, so its arguments can be written to a
         * Parcel and rebuilt from one; the Navigation family above does not.
         */
        sealed class InnerNavigation : Effect() {
            /**
             * The BleInfo is followed by five display settings, and each setting is stored in the
             * parcel as its enum constant name.
             */
            data class NavigateToAccelHistory(
                val ble: BleInfo,
                val accelScale: AccelScale,
                val accelMode: AccelViewMode,
                val fftAxis: FftAxis,
                val fftMode: FftViewMode,
                val frequency: FftFrequency
            ) : InnerNavigation(), Parcelable {

                /**
                 * Writes BleInfo's own fields first, then the five enum names in the order scale,
                 * accel mode, FFT axis, FFT mode, frequency. Creator.createFromParcel reads them
                 * back in that same order, so reordering or inserting a field on only one side
                 * shifts every later read. Because names rather than ordinals are stored,
                 * reordering enum constants is harmless, but renaming one makes valueOf throw
                 * IllegalArgumentException for parcels written with the old name.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    ble.writeToParcel(parcel, flags)
                    parcel.writeString(accelScale.name)
                    parcel.writeString(accelMode.name)
                    parcel.writeString(fftAxis.name)
                    parcel.writeString(fftMode.name)
                    parcel.writeString(frequency.name)
                }

                /**
                 * Zero declares that the parcel contains no file descriptors.
                 */
                override fun describeContents(): Int {
                    return 0
                }

                class Creator : Parcelable.Creator<NavigateToAccelHistory> {
                    /**
                     * Kotlin evaluates constructor arguments left to right, so BleInfo is read
                     * before the five strings, which matches the write order. Each readString()!!
                     * throws NullPointerException if the parcel has run out of data or holds a
                     * null at that position.
                     */
                    override fun createFromParcel(parcel: Parcel): NavigateToAccelHistory {
                        return NavigateToAccelHistory(
                            BleInfo.CREATOR.createFromParcel(parcel),
                            AccelScale.valueOf(parcel.readString()!!),
                            AccelViewMode.valueOf(parcel.readString()!!),
                            FftAxis.valueOf(parcel.readString()!!),
                            FftViewMode.valueOf(parcel.readString()!!),
                            FftFrequency.valueOf(parcel.readString()!!)
                        )
                    }

                    /**
                     * Returns a typed array of the requested size, filled with nulls for the
                     * framework to populate.
                     */
                    override fun newArray(size: Int): Array<NavigateToAccelHistory?> {
                        return arrayOfNulls(size)
                    }
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<NavigateToAccelHistory> = Creator()
                }
            }

            /**
             * Uses the same fields and the same parcel layout as NavigateToAccelHistory. Only the
             * class, and therefore the Creator that rebuilds it, tells the two apart.
             */
            data class NavigateToAccelRealtime(
                val ble: BleInfo,
                val accelScale: AccelScale,
                val accelMode: AccelViewMode,
                val fftAxis: FftAxis,
                val fftMode: FftViewMode,
                val frequency: FftFrequency
            ) : InnerNavigation(), Parcelable {

                /**
                 * Writes the same order as NavigateToAccelHistory: BleInfo's fields first, then
                 * the five enum names from scale to frequency.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    ble.writeToParcel(parcel, flags)
                    parcel.writeString(accelScale.name)
                    parcel.writeString(accelMode.name)
                    parcel.writeString(fftAxis.name)
                    parcel.writeString(fftMode.name)
                    parcel.writeString(frequency.name)
                }

                override fun describeContents(): Int {
                    return 0
                }

                class Creator : Parcelable.Creator<NavigateToAccelRealtime> {
                    override fun createFromParcel(parcel: Parcel): NavigateToAccelRealtime {
                        // Reads BleInfo first and then the five names in write order. Any change
                        // to this order must be made in writeToParcel as well.
                        return NavigateToAccelRealtime(
                            BleInfo.CREATOR.createFromParcel(parcel),
                            AccelScale.valueOf(parcel.readString()!!),
                            AccelViewMode.valueOf(parcel.readString()!!),
                            FftAxis.valueOf(parcel.readString()!!),
                            FftViewMode.valueOf(parcel.readString()!!),
                            FftFrequency.valueOf(parcel.readString()!!)
                        )
                    }

                    override fun newArray(size: Int): Array<NavigateToAccelRealtime?> {
                        return arrayOfNulls(size)
                    }
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<NavigateToAccelRealtime> = Creator()
                }
            }

            /**
             * Uses a third copy of the accelerometer layout. Any field added here must also be
             * added to writeToParcel and createFromParcel in the same position.
             */
            data class NavigateToAccelSpectre(
                val ble: BleInfo,
                val accelScale: AccelScale,
                val accelMode: AccelViewMode,
                val fftAxis: FftAxis,
                val fftMode: FftViewMode,
                val frequency: FftFrequency
            ) : InnerNavigation(), Parcelable {

                /**
                 * Writes BleInfo's fields, followed by the enum names in the fixed order that
                 * createFromParcel below expects.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    ble.writeToParcel(parcel, flags)
                    parcel.writeString(accelScale.name)
                    parcel.writeString(accelMode.name)
                    parcel.writeString(fftAxis.name)
                    parcel.writeString(fftMode.name)
                    parcel.writeString(frequency.name)
                }

                override fun describeContents(): Int {
                    return 0
                }

                class Creator : Parcelable.Creator<NavigateToAccelSpectre> {
                    override fun createFromParcel(parcel: Parcel): NavigateToAccelSpectre {
                        return NavigateToAccelSpectre(
                            BleInfo.CREATOR.createFromParcel(parcel),
                            AccelScale.valueOf(parcel.readString()!!),
                            AccelViewMode.valueOf(parcel.readString()!!),
                            FftAxis.valueOf(parcel.readString()!!),
                            FftViewMode.valueOf(parcel.readString()!!),
                            FftFrequency.valueOf(parcel.readString()!!)
                        )
                    }

                    override fun newArray(size: Int): Array<NavigateToAccelSpectre?> {
                        return arrayOfNulls(size)
                    }
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<NavigateToAccelSpectre> = Creator()
                }
            }

            /**
             * Carries only the device info, so its parcel holds just what BleInfo writes.
             */
            data class NavigateToHostHistory(
                val ble: BleInfo
            ) : InnerNavigation(), Parcelable {

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    // Delegates entirely to BleInfo, so this parcel format is whatever
                    // BleInfo.writeToParcel produces.
                    ble.writeToParcel(parcel, flags)
                }

                override fun describeContents(): Int {
                    return 0
                }

                class Creator : Parcelable.Creator<NavigateToHostHistory> {
                    override fun createFromParcel(parcel: Parcel): NavigateToHostHistory {
                        // BleInfo.CREATOR consumes exactly the fields that BleInfo.writeToParcel
                        // wrote, and nothing else remains to read.
                        return NavigateToHostHistory(BleInfo.CREATOR.createFromParcel(parcel))
                    }

                    override fun newArray(size: Int): Array<NavigateToHostHistory?> {
                        return arrayOfNulls(size)
                    }
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<NavigateToHostHistory> = Creator()
                }
            }

            /**
             * Carries only a serial string, with no BleInfo.
             */
            data class NavigateHostToBleTable(
                val serial: String
            ) : InnerNavigation(), Parcelable {

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    // serial is declared non-null, so a parcel written here always holds a
                    // non-null string, and the readString()!! in createFromParcel succeeds on the
                    // round trip.
                    parcel.writeString(serial)
                }

                override fun describeContents(): Int {
                    return 0
                }

                class Creator : Parcelable.Creator<NavigateHostToBleTable> {
                    override fun createFromParcel(parcel: Parcel): NavigateHostToBleTable {
                        // The !! throws NullPointerException if the parcel holds a null string or
                        // has no data left at this position.
                        return NavigateHostToBleTable(parcel.readString()!!)
                    }

                    override fun newArray(size: Int): Array<NavigateHostToBleTable?> {
                        return arrayOfNulls(size)
                    }
                }

                companion object {
                    /**
                     * As with the other cases, CREATOR must stay a static field named exactly
                     * CREATOR for the framework to find it.
                     */
                    @JvmField
                    val CREATOR: Parcelable.Creator<NavigateHostToBleTable> = Creator()
                }
            }
        }
    }
}
