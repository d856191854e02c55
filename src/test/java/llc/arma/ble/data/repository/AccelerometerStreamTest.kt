package llc.arma.ble.data.repository

import llc.arma.ble.domain.model.Ble.Accelerometer.RealtimePoint
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode
import llc.arma.ble.stubs.StandInAccelerometer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AccelerometerStreamTest : StandInTest() {

    @Test
    fun streamsRealtimePointsInEachMode() {
        AccelViewMode.entries.forEach { mode ->
            val points = collectUntil({
                repository.getAccelerometerMeasureBySerialFlow(
                    accelerometer.mac, AccelScale.S_2, mode, FftAxis.AUTO, FftViewMode.SPECTRE, FftFrequency.F_100
                )
            }) { it.size >= 3 }.map { it.getOrNull() }
            when (mode) {
                // the stand-in lies flat: 1 g on z
                AccelViewMode.ACCELERATION, AccelViewMode.PEAK_ACCELERATION, AccelViewMode.RMS ->
                    points.forEach { assertEquals(1000f, (it as RealtimePoint.Common).z, 1f) }
                // tilting about y only
                AccelViewMode.ANGLE -> points.forEach { assertEquals(0f, (it as RealtimePoint.Angle).x, 0.01f) }
                AccelViewMode.ROTATIONS -> points.forEach {
                    assertTrue((it as RealtimePoint.Rotation).angle in -45f..45f)
                    assertEquals(24f, it.speed)
                }
                AccelViewMode.VIBRATION -> points.forEach { assertTrue((it as RealtimePoint.Vibration).value in -500f..500f) }
            }
        }
    }

    @Test
    fun readsTheSpectrum() {
        val (progress, points) = readWithProgress {
            repository.getAccelerometerSpectreBySerial(
                accelerometer.mac, AccelScale.S_4, AccelViewMode.ACCELERATION, FftAxis.Y, FftViewMode.SPECTRE, FftFrequency.F_400
            )
        }
        assertTrue(progress.size > 1)
        // There are 32 bins, spaced 400 / 64 = 6 Hz by integer division, so bin 3 is checked at 18
        // Hz.
        assertEquals(StandInAccelerometer.BINS, points.size)
        // on the wire FftAxis.Y is 2 and F_400 is 7
        points.forEachIndexed { index, point ->
            assertEquals(accelerometer.spectrumStep(7) * index, point.frequency)
            // For ±4 g the raw values scale by 4000 / 32767: the peak at bin 6 (4 plus axis code
            // 2), raw 16000, should read about 1953.2.
            assertEquals(accelerometer.spectrumValue(2, index) * 4000f / 32767, point.value, 0.01f)
        }
    }
}
