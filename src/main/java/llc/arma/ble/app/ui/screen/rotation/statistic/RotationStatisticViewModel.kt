/*
 * Reads the rotation records for the serial kept in SavedStateHandle and filters them by the date
 * bounds held in Display state. It splits them into runs of readings that turn the same way and
 * computes distance, speed and turn totals for each run. Radius and date events write the state
 * first and then run load again, because load reads its bounds from viewState. Resume also
 * reloads, and the navigation events only emit effects.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

import android.icu.util.GregorianCalendar
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.PI
import kotlin.math.abs
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.app.ui.screen.rotation.statistic.RotationStatisticContract.Effect
import llc.arma.ble.app.ui.screen.rotation.statistic.RotationStatisticContract.Event
import llc.arma.ble.app.ui.screen.rotation.statistic.RotationStatisticContract.State
import llc.arma.ble.domain.usecase.GetRotationsBySerial
import llc.arma.ble.domain.usecase.GetWheelRadiusBySerial
import llc.arma.ble.domain.usecase.SetWheelRadius

@HiltViewModel
class RotationStatisticViewModel @Inject constructor(
    private val setWheelRadius: SetWheelRadius,
    private val getWheelRadius: GetWheelRadiusBySerial,
    private val getRotationsBySerial: GetRotationsBySerial,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel<State, Event, Effect>() {

    init {
        viewModelScope.launch {
            load()
        }
    }

    override fun setInitialState(): State {
        return State.Loading
    }

    override fun handleEvents(event: Event) {
        when (event) {
            is Event.OnRadiusChanged -> reduce(viewState.value, event)
            is Event.OnStartDateChanged -> reduce(viewState.value, event)
            is Event.OnStopDateChanged -> reduce(viewState.value, event)
            is Event.OnNavigateToDelete -> reduce(viewState.value, event)
            is Event.OnNavigateUp -> reduce(viewState.value, event)
            is Event.OnResume -> reduce(viewState.value, event)
        }
    }

    private suspend fun load() {
        // A missing "serial" argument makes loading throw.
        val serial = savedStateHandle.get<String>("serial") ?: throw IllegalArgumentException()
        val state = viewState.value
        // A stored radius of null falls back to 500. The circumference is 2π·(radius/10), so 500
        // gives 50 and about 314.16.
        val radius = (getWheelRadius(serial) ?: 500).toFloat()
        val circumference = (2 * PI * (radius / 10))

        Log.d("circumference", circumference.toString())

        // Bounds apply only once in Display and are inclusive. A null bound becomes 0 or
        // Long.MAX_VALUE.
        val rotations = when (state) {
            is State.Display -> getRotationsBySerial(serial)
                .filter { rotation ->
                    rotation.date >= (state.startDate ?: 0) && rotation.date <= (state.endDate
                        ?: Long.MAX_VALUE)
                }

            else -> getRotationsBySerial(serial)
        }

        val split = when {
            // At least two readings are needed to derive the interval.
            rotations.size < 2 -> listOf()
            else -> {
                // The gap between the first two records serves as the sampling interval for every
                // group.
                val interval = rotations[1].date - rotations[0].date

                // Groups consecutive readings by rotation direction
                rotations.splitBy {
                    Log.d("rDate", it.date.toString())
                    // Zero readings get a null key, so they form runs of their own. Keys true,
                    // true, null, false give three runs.
                    when {
                        it.rotations > 0 -> true
                        it.rotations < 0 -> false
                        else -> null
                    }
                }
                    .map { group ->
                        val startDate = group.minOf { it.date } - interval
                        val endDate = group.maxOf { it.date }

                        // Each reading's speed is |rotations|/8 turns times the circumference,
                        // divided by 100000 and by the interval in hours. For 8 rotations, about
                        // 314.16 and a one-hour interval, this gives 0.0031416.
                        val speed = group.map {
                            (abs(it.rotations) / 8f * circumference) / 100000 / (interval.toFloat() / TimeUnit.HOURS.toMillis(
                                1
                            ))
                        }

                        // Distance uses the signed sum, so a run with negative rotations yields a
                        // negative distance, scaled by 100 rather than 100000.
                        State.Display.RotationRange(
                            distance = ((group.sumOf { it.rotations }
                                .toFloat() / 8f) * circumference) / 100,
                            startDate = startDate,
                            endDate = endDate,
                            maxSpeed = speed.max(),
                            avgSpeed = speed.average(),
                            rotations = (group.sumOf { it.rotations }.toFloat() / 8),
                        )
                    }
            }
        }

        setState {
            // An existing Display keeps its radius and dates. Loading becomes Display with both
            // dates cleared.
            when (this) {
                is State.Display -> copy(rotations = rotations, ranges = split)
                is State.Loading -> {
                    State.Display(
                        rotations = rotations,
                        ranges = split,
                        radius = radius.toLong(),
                        startDate = null,
                        endDate = null
                    )
                }
            }
        }
    }

    private fun reduce(state: State, event: Event.OnRadiusChanged) {
        if (state !is State.Display) return
        // The new radius shows at once. A null radius is stored as 100 before the reload.
        setState { state.copy(radius = event.radius) }
        viewModelScope.launch {
            setWheelRadius(savedStateHandle.get<String>("serial")!!, event.radius ?: 100)

            load()
        }
    }

    private fun reduce(state: State, event: Event.OnResume) {
        // The first load runs from init.
        if (state !is State.Display) return
        viewModelScope.launch {
            load()
        }
    }

    private fun reduce(state: State, event: Event.OnStartDateChanged) {
        if (state !is State.Display) return


        // rawOffset leaves out daylight saving.
        val zoneOffset = GregorianCalendar().timeZone.rawOffset

        // Start of the selected day in local time
        val start = event.start?.let { value ->
            TimeUnit.DAYS.toMillis(TimeUnit.MILLISECONDS.toDays(value)) - zoneOffset
        }

        Log.d("date", "${start} ${event.start}")


        // State is written before load runs so that load filters with the new bound.
        setState { state.copy(startDate = start) }
        viewModelScope.launch {
            load()
        }
    }

    private fun reduce(state: State, event: Event.OnStopDateChanged) {
        if (state !is State.Display) return

        val zoneOffset = GregorianCalendar().timeZone.rawOffset

        // One second before the end of the selected day in local time
        val stop = event.stop?.let { value ->
            TimeUnit.DAYS.toMillis(TimeUnit.MILLISECONDS.toDays(value) + 1) - zoneOffset - 1000
        }


        setState { state.copy(endDate = stop) }
        viewModelScope.launch {
            load()
        }
    }


    private fun reduce(
        state: State,
        event: Event.OnNavigateUp
    ) {
        setEffect { Effect.Navigation.NavigateUp }
    }

    private fun reduce(
        state: State,
        event: Event.OnNavigateToDelete
    ) {
        // A missing serial throws here.
        setEffect { Effect.Navigation.NavigateToDelete(savedStateHandle.get<String>("serial")!!) }
    }
}

/**
 * Splits the collection into runs of consecutive elements whose separator keys are equal.
 */
fun <T> Collection<T>.splitBy(separator: (T) -> Any?): List<List<T>> {
    val runs = mutableListOf<MutableList<T>>()
    // A new run starts for the first element or when its key differs from that of the previous
    // element. An empty collection gives an empty list. The separator runs twice for each element
    // after the first.
    this.forEach { element ->
        if (separator(element) != runs.lastOrNull()?.lastOrNull()?.let { separator(it) } || runs.lastOrNull() == null) {
            runs.add(mutableListOf())
        }
        runs.last().add(element)
    }
    return runs
}
