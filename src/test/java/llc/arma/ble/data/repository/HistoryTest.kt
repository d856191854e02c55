package llc.arma.ble.data.repository

import llc.arma.ble.domain.model.Ble.Accelerometer.HistoryPoint
import llc.arma.ble.domain.usecase.GetAccelerometerHistoryBySerial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HistoryTest : StandInTest() {

    @Test
    fun readsTheTemperatureHistory() {
        val (progress, points) = readWithProgress { repository.getTemperatureHistoryBySerial(thermometer.mac) }
        assertTrue(progress.size > 1)
        assertEquals(thermometer.records, points.size)
        // Raw temperatures are hundredths of a degree, so each is expected divided by 100.
        points.forEachIndexed { index, point -> assertEquals(thermometer.historyValue(index) / 100f, point.value, 0.001f) }
        assertRecordDates(points.map { it.date }, thermometer.historyInterval)
    }

    @Test
    fun readsTheAccelerometerHistoryInASingleAndAThreeAxisMode() {
        // mode 5, rotations: one value per record, saved to Room by the use case
        accelerometer.historyMode = 5
        // Built with the generated factory's RotationsRepositoryImpl over the test's DAO, so the
        // records it saves can be seen through rotationsDao below.
        val getHistory = GetAccelerometerHistoryBySerial(repository, RotationsRepositoryImpl_Factory.newInstance(rotationsDao))
        val (progress, rotations) = readWithProgress { getHistory(accelerometer.mac) }
        assertTrue(progress.size > 1)
        assertEquals(accelerometer.records, rotations.size)
        // In mode 5, record i is i % 5 + 1, so record 7 should come back as 3.
        rotations.forEachIndexed { index, point ->
            assertEquals(accelerometer.point(5, 0, index).single().toLong(), (point as HistoryPoint.Rotation).value)
        }
        assertRecordDates(rotations.map { (it as HistoryPoint.Rotation).date }, accelerometer.historyInterval)
        // Read off the main thread through waitFor; every record of the history read above should
        // now be in Room.
        assertEquals(accelerometer.records, waitFor { rotationsDao.getBySerialSortedByDate(accelerometer.mac) }.size)

        // mode 0, acceleration at scale 1 (±4 g): three values per record
        accelerometer.historyMode = 0
        accelerometer.historyScale = 1
        val (_, accelerations) = readWithProgress { repository.getAccelerometerHistoryBySerial(accelerometer.mac) }
        assertEquals(accelerometer.records, accelerations.size)
        // the data layer builds these as Angle points (the charts and the export treat both alike)
        val axes = accelerations.map { point ->
            when (point) {
                is HistoryPoint.Acceleration -> point.date to listOf(point.x, point.y, point.z)
                is HistoryPoint.Angle -> point.date to listOf(point.x, point.y, point.z)
                else -> throw AssertionError("not a three-axis point: $point")
            }
        }
        // Scale 1 is ±4 g, so raw values scale by 4000 / 32767: the z raw for 1 g, 8192, comes
        // back as about 1000.03.
        axes.forEachIndexed { index, (_, values) ->
            assertEquals(accelerometer.point(0, 1, index).map { it * 4000f / 32767 }, values)
        }
        assertRecordDates(axes.map { it.first }, accelerometer.historyInterval)
    }
}
