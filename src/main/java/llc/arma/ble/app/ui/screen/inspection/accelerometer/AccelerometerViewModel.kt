/*
 * Drives the accelerometer settings screen as a reducer. Each incoming event goes to a matching
 * reduce overload, which updates the screen state, changes the editable device view, or emits a
 * one-shot effect such as opening a picker or navigating. The state starts as Loading and becomes
 * Display on the first device update. Display then holds both the last known device data (origin)
 * and an editable view copy (accelerometer). Writing takes two steps: a preview builds a request
 * from only the fields that differ from origin, and a later write event sends it and, on success,
 * folds it back into origin. OnWriteBle therefore does nothing unless OnShowWriteBlePreview has
 * stored a preview first.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.app.ui.mapper.BleMapper
import llc.arma.ble.app.ui.mapper.BleViewMapper
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract.State
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.RealtimeViewMode
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode
import llc.arma.ble.domain.usecase.WriteBle

/**
 * Gets three dependencies: one mapper turns a domain device into its editable view, the other
 * turns that view back into a domain device, and the use case sends a write request to a device
 * chosen by serial.
 */
class AccelerometerViewModel @Inject constructor(
	private val bleMapper: BleMapper,
	private val bleViewMapper: BleViewMapper,
	private val writeBle: WriteBle,
) : BaseViewModel<AccelerometerContract.State, AccelerometerContract.Event, AccelerometerContract.Effect>() {

	/**
	 * Loading holds no device data, so handlers that need Display ignore their events until
	 * OnBleChanged arrives. Handlers that only emit effects still run.
	 */
	override fun setInitialState(): AccelerometerContract.State = AccelerometerContract.State.Loading

	/**
	 * Each branch passes the state as it is at dispatch time. The smart-cast event selects the
	 * matching private reduce overload at compile time, so a new event type needs both a branch
	 * here and its own overload below.
	 */
	override fun handleEvents(event: AccelerometerContract.Event) {
		when (event) {
			is AccelerometerContract.Event.OnBleChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnHideAccelerometerAccel -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnShowAccelerometerAccel -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnPowerChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnPowerEdit -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnShowWriteBlePreview -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnHideWriteBlePreview -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnWriteBle -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnHideAccelerometerSpectre -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnAccelViewModeEdit -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnAccelViewModeChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnFftFrequencyEdit -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnFftAxisChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnFftFrequencyChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnFftModeChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnFftAxisEdit -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnFftModeEdit -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnSaveHistoryChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnHideAccelerometerHistory -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnShowAccelerometerHistory -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnChangePassword -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnSaveIntervalChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnSaveIntervalEdit -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnAccelScaleChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnAccelScaleEdit -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnAccelEdit -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnRealtimeViewModeEdit -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnRealtimeViewModeChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnHistoryEdit -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnHistoryScaleChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnHistoryViewModeChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnHideHistoryEdit -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnReadIntervalChanged -> reduce(viewState.value, event)
			is AccelerometerContract.Event.OnReadIntervalEdit -> reduce(viewState.value, event)
		}
	}


	/**
	 * The picked interval is assigned straight onto the editable view object instead of going
	 * through setState. The picker-hide effect is sent even while the state is still Loading.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnReadIntervalChanged) {
		if (state is AccelerometerContract.State.Display) {
			state.accelerometer.accelerometerState.readInterval = event.interval
		}
		setEffect { AccelerometerContract.Effect.HideReadIntervalPicker }
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnReadIntervalEdit) {
		setEffect { AccelerometerContract.Effect.ShowReadIntervalPicker }
	}

	/**
	 * Only emits the effect; state is left alone.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnHideHistoryEdit) {
		setEffect { AccelerometerContract.Effect.HideHistoryEdit }
	}

	/**
	 * Only an Enabled history setting carries a mode, so the change is dropped while history
	 * saving is Disabled. The Enabled value is replaced with a copy, not changed in place.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnHistoryViewModeChanged) {
		if (state is AccelerometerContract.State.Display) {
			val saveHistory = state.accelerometer.accelerometerState.saveHistory.let {
				if (it is Ble.Accelerometer.HistorySettings.Enabled) it.copy(mode = event.mode) else it
			}
			state.accelerometer.accelerometerState.saveHistory = saveHistory
		}
	}

	/**
	 * Same rule as the mode change: the scale only takes effect while history saving is Enabled.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnHistoryScaleChanged) {
		if (state is AccelerometerContract.State.Display) {
			val saveHistory = state.accelerometer.accelerometerState.saveHistory.let {
				if (it is Ble.Accelerometer.HistorySettings.Enabled) it.copy(scale = event.scale) else it
			}
			state.accelerometer.accelerometerState.saveHistory = saveHistory
		}
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnHistoryEdit) {
		setEffect { AccelerometerContract.Effect.ShowHistoryEdit }
	}

	/**
	 * This scale is a screen-only choice kept in Display and passed along on navigation. It is not
	 * one of the write request fields.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnAccelScaleChanged) {
		if (state is AccelerometerContract.State.Display) {
			setState { state.copy(accelScale = event.scale) }
		}
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnAccelScaleEdit) {
		setEffect { AccelerometerContract.Effect.ShowAccelScaleEdit(event.next) }
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnSaveIntervalEdit) {
		setEffect { AccelerometerContract.Effect.ShowIntervalPicker }
	}


	/**
	 * Like the read interval, the history interval is stored on the editable view and only reaches
	 * the device through the preview and write steps.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnSaveIntervalChanged) {
		if (state is AccelerometerContract.State.Display) {
			state.accelerometer.accelerometerState.historyInterval = event.interval
		}
		setEffect { AccelerometerContract.Effect.HideIntervalPicker }
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnChangePassword) {
		setEffect { AccelerometerContract.Effect.Navigation.NavigateToChangePassword }
	}

	/**
	 * Turning saving on always resets to fixed defaults (S_2, ACCELERATION, detailed), even if
	 * earlier Enabled settings existed, and then opens the history editor for adjustment. Turning
	 * it off drops those settings entirely.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnSaveHistoryChanged) {
		if (state !is AccelerometerContract.State.Display) return
		if (event.save) {
			state.accelerometer.accelerometerState.saveHistory = Ble.Accelerometer.HistorySettings.Enabled(
				scale = AccelScale.S_2,
				mode = AccelViewMode.ACCELERATION,
				detailed = true
			)
			setEffect { AccelerometerContract.Effect.ShowHistoryEdit }
		} else {
			state.accelerometer.accelerometerState.saveHistory = Ble.Accelerometer.HistorySettings.Disabled
		}
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnFftModeEdit) {
		setEffect { AccelerometerContract.Effect.ShowFftModeEdit }
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnFftAxisEdit) {
		setEffect { AccelerometerContract.Effect.ShowFftAxisEdit }
	}

	/**
	 * The FFT axis, mode and frequency live only in Display and feed the navigation effects below.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnFftAxisChanged) {
		if (state is AccelerometerContract.State.Display) {
			setState { state.copy(fftAxis = event.axis) }
		}
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnFftModeChanged) {
		if (state is AccelerometerContract.State.Display) {
			setState { state.copy(fftViewMode = event.mode) }
		}
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnFftFrequencyChanged) {
		if (state is AccelerometerContract.State.Display) {
			setState { state.copy(fftFrequency = event.frequency) }
		}
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnFftFrequencyEdit) {
		setEffect { AccelerometerContract.Effect.ShowFftFrequencyEdit }
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnAccelEdit) {
		setEffect { AccelerometerContract.Effect.ShowAccelEdit }
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnRealtimeViewModeEdit) {
		setEffect { AccelerometerContract.Effect.ShowRealtimeViewModeEdit }
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnRealtimeViewModeChanged) {
		if (state is AccelerometerContract.State.Display) {
			setState { state.copy(accelRealtimeViewMode = event.mode) }
		}
	}

	/**
	 * Uses the history scale and mode from origin, that is, what the device last reported or
	 * accepted, not unsent edits. If origin's history saving is not Enabled, no effect is sent.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnShowAccelerometerHistory) {
		if (state !is AccelerometerContract.State.Display) return
		val saveHistorySettings = state.origin.accelerometerState.saveHistorySettings as? Ble.Accelerometer.HistorySettings.Enabled
			?: return
		setEffect {
			AccelerometerContract.Effect.Navigation.NavigateToAccelHistory(
				ble = state.accelerometer.info,
				accelScale = saveHistorySettings.scale,
				accelMode = saveHistorySettings.mode,
				fftAxis = state.fftAxis,
				fftMode = state.fftViewMode,
				frequency = state.fftFrequency,
			)
		}
	}

	/**
	 * Deliberately leaves state and effects unchanged.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnHideAccelerometerHistory) {

	}

	/**
	 * Clearing writeState discards the preview, so any later OnWriteBle is ignored until a new
	 * preview is built.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnHideWriteBlePreview) {
		if (state is AccelerometerContract.State.Display) {
			setState { state.copy(writeState = null) }
		}
		setEffect { AccelerometerContract.Effect.HideWriteBle }
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnShowWriteBlePreview) {
		if (state !is AccelerometerContract.State.Display) return
		// The edited view is converted back to a domain object so its fields compare directly with
		// origin. The cast throws if the mapper returns anything other than an accelerometer.
		val accelerometer = bleViewMapper.map(state.accelerometer) as Ble.Accelerometer
		// Each field is kept only when it differs from origin and is null otherwise, so null means
		// unchanged. Example: if origin and the edit both have readInterval 10 but tx was changed,
		// the request carries the new tx and readInterval null.
		val writeRequest = Ble.Accelerometer.WriteRequest(
			tx = accelerometer.state.tx.takeIf { it != state.origin.state.tx },
			saveHistorySettings = accelerometer.accelerometerState.saveHistorySettings
				.takeIf { it != state.origin.accelerometerState.saveHistorySettings },
			historyInterval = accelerometer.accelerometerState.historyInterval
				.takeIf { it != state.origin.accelerometerState.historyInterval },
			readInterval = accelerometer.accelerometerState.readInterval
				.takeIf { it != state.origin.accelerometerState.readInterval },
		)
		// The preview is stored before the show effect, so a following OnWriteBle finds it.
		setState {
			state.copy(
				writeState = State.Display.WriteState.DisplayPreview(writeRequest)
			)
		}
		setEffect { AccelerometerContract.Effect.ShowWriteBle }
	}

	/**
	 * tx is assigned onto the editable view's radio state. It enters the next preview only if it
	 * differs from origin.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnPowerChanged) {
		if (state is AccelerometerContract.State.Display) {
			state.accelerometer.state.tx = event.tx
		}
		setEffect { AccelerometerContract.Effect.HidePowerPicker }
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnAccelViewModeChanged) {
		if (state is AccelerometerContract.State.Display) {
			setState { state.copy(accelViewMode = event.mode) }
		}
		setEffect { AccelerometerContract.Effect.HidePowerPicker }
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnPowerEdit) {
		setEffect { AccelerometerContract.Effect.ShowPowerPicker }
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnAccelViewModeEdit) {
		setEffect { AccelerometerContract.Effect.ShowAccelViewEdit(event.next) }
	}

	/**
	 * Runs in a coroutine over the state captured at dispatch. The edit sheet is hidden before the
	 * navigation effect is emitted.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnShowAccelerometerAccel) {
		viewModelScope.launch {
			if (state !is AccelerometerContract.State.Display) return@launch
			setEffect { AccelerometerContract.Effect.HideAccelEdit }
			setEffect {
				// In the Accel branch the acceleration mode comes from the realtime mode itself.
				// In the Spectre branch it comes from the screen-level accelViewMode.
				when (val realtimeMode = state.accelRealtimeViewMode) {
					is RealtimeViewMode.Accel -> AccelerometerContract.Effect.Navigation.NavigateToAccelRealtime(
						ble = state.accelerometer.info,
						accelScale = state.accelScale,
						accelMode = realtimeMode.accelViewMode,
						fftAxis = state.fftAxis,
						fftMode = state.fftViewMode,
						frequency = state.fftFrequency,
					)

					is RealtimeViewMode.Spectre -> AccelerometerContract.Effect.Navigation.NavigateToAccelSpectre(
						ble = state.accelerometer.info,
						accelScale = state.accelScale,
						accelMode = state.accelViewMode,
						fftAxis = state.fftAxis,
						fftMode = state.fftViewMode,
						frequency = state.fftFrequency,
					)
				}
			}

		}
	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnHideAccelerometerAccel) {

	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnHideAccelerometerSpectre) {

	}

	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnBleChanged) {
		when (state) {
			// Info and radio state come from the device; the accelerometer settings of the origin are kept
			is State.Display -> setState {
				// The editable view is not touched here, so unsent edits survive a device update
				// while the comparison base moves.
				state.copy(
					origin = Ble.Accelerometer(
						info = event.ble.info,
						state = event.ble.state,
						accelerometerState = state.origin.accelerometerState,
					))
			}

			is AccelerometerContract.State.Loading -> setState {
				// First device update: origin keeps the domain object, the editable view is mapped
				// from it, and the screen choices start at fixed defaults (ACCELERATION, F_400,
				// SPECTRE, AUTO, S_2).
				AccelerometerContract.State.Display(
					origin = event.ble,
					accelerometer = bleMapper.map(event.ble) as BleView.Accelerometer,
					writeState = null,
					accelViewMode = AccelViewMode.ACCELERATION,
					accelRealtimeViewMode = RealtimeViewMode.Accel(AccelViewMode.ACCELERATION),
					fftFrequency = FftFrequency.F_400,
					fftViewMode = FftViewMode.SPECTRE,
					fftAxis = FftAxis.AUTO,
					accelScale = AccelScale.S_2,
				)
			}
		}
	}

	/**
	 * Both guards must pass: the state must be Display and a preview must be stored. Once
	 * writeState has become Writing, further OnWriteBle events stop here.
	 */
	private fun reduce(state: AccelerometerContract.State, event: AccelerometerContract.Event.OnWriteBle) {
		if (state !is AccelerometerContract.State.Display) return
		val writeState = state.writeState
		if (writeState !is State.Display.WriteState.DisplayPreview) return
		viewModelScope.launch {
			setState { state.copy(writeState = State.Display.WriteState.Writing(writeState.writeRequest)) }
			// Sends only the changed fields, addressed by the serial from the editable view's
			// info.
			val result = writeBle(state.accelerometer.info.serial, writeState.writeRequest)
			result.onSuccess { _ ->
					val current = viewState.value
					if (current is State.Display) {
						// Fold the written tx, history settings and intervals into the origin
						val tx = writeState.writeRequest.tx ?: state.origin.state.tx
						val saveHistorySettings = writeState.writeRequest.saveHistorySettings
							?: current.origin.accelerometerState.saveHistorySettings

						// The result becomes the new origin, so the next preview compares against
						// what was just written and no longer repeats these fields.
						val acc = Ble.Accelerometer(
							info = current.origin.info,
							state = current.origin.state.copy(tx = tx),
							accelerometerState = current.origin.accelerometerState.copy(
								saveHistorySettings = saveHistorySettings,
								historyInterval = writeState.writeRequest.historyInterval
									?: current.origin.accelerometerState.historyInterval,
								readInterval = writeState.writeRequest.readInterval
									?: current.origin.accelerometerState.readInterval,
							),
						)
						setState {
							current.copy(
								origin = acc,
								writeState = State.Display.WriteState.Success,
							)
						}
					}
				}
			result.onFailure {
					// Prefers the latest Display state and falls back to the one captured at the
					// start. The request is not kept, because Failure carries none, so a retry
					// needs a new preview.
					setState { (viewState.value as? State.Display ?: state).copy(writeState = State.Display.WriteState.Failure) }
				}

		}

	}

}
