package llc.arma.ble.app.ui.screen.rotation

import androidx.compose.ui.semantics.SemanticsProperties
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import llc.arma.ble.app.framework.App
import llc.arma.ble.app.ui.Screen
import llc.arma.ble.data.repository.StandInTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The rotation statistics page and its delete dialog, through MainActivity, over the rotations that the stand-in
 * accelerometer's history page saved on its read: 60 hourly records of 1..5 counts (180 counts, 22.5 turns).
 */
@Config(application = App::class)
class RotationStatisticTest : StandInTest() {

    private lateinit var screen: Screen

    @Before
    fun open() {
        accelerometer.historyMode = 5
        accelerometer.historyInterval = 3_600_000
        accelerometer.records = 60
        screen = openStatistic()
    }

    @After
    fun close() = screen.close()

    /** As a user does: the device's page, its history (whose read saves the rotations), then the statistics button. */
    private fun openStatistic() = Screen().apply {
        waitForText("ArmA Accelerometer")
        click("ArmA Accelerometer")
        waitForText("График измерений")
        click("График измерений")
        val title = "Обороты (${accelerometer.records})"
        waitForText(title)
        // the top bar: back, statistics, export, refresh
        click(buttonsBeside(title)[1])
        waitForText("Направление")
    }

    private fun Screen.pickDate(label: String, date: LocalDate) {
        // the date field is read-only: a tap on the overlay beside it opens the picker
        val field = generateSequence(node(label)) { it.parent }.first { SemanticsProperties.EditableText in it.config }
        val siblings = field.parent!!.children
        click(siblings[siblings.indexOfFirst { it.id == field.id } + 1])
        click(described("Switch to text input mode"))
        type(field("Date"), date.format(DateTimeFormatter.ofPattern("MMddyyyy")))
        click("Выбрать")
    }

    @Test
    fun showsTheTotalsAndTheRunsOfTheDevice() {
        // a 500 mm radius by default: 22.5 turns of π m, all forward, in one run of 60 records an hour apart
        assertEquals("500", screen.field("Радиус (мм)").config[SemanticsProperties.EditableText].text)
        val texts = screen.texts()
        assertEquals(3, texts.count { it == "70.69 м." })
        listOf("0.0 м.", "0ч 0м. 0с.", "Направление: -->", "60ч 0м. 0с.", "22.5").forEach { assertTrue(it, it in texts) }
    }

    @Test
    fun aNewWheelRadiusChangesTheDistancesAndIsKept() {
        screen.type(screen.field("Радиус (мм)"), "250")
        screen.waitForText("35.34 м.")
        screen.close()
        // the device has taken no record since, so this read saves none
        accelerometer.records = 0
        screen = openStatistic()
        screen.waitForText("35.34 м.")
        assertEquals("250", screen.field("Радиус (мм)").config[SemanticsProperties.EditableText].text)
    }

    @Test
    fun aDateRangeNarrowsTheRuns() {
        val yesterday = LocalDate.now().minusDays(1)
        screen.pickDate("Время с", yesterday)
        screen.pickDate("Время по", yesterday)
        // yesterday's 24 records, from its first hour to its last
        screen.waitForText("24ч 0м. 0с.")
        assertTrue("60ч 0м. 0с." !in screen.texts())
    }

    @Test
    fun theDeleteDialogRemovesTheRecordsAndThePageShowsNone() {
        screen.click(screen.described("Add"))
        screen.click("Да")
        screen.waitFor("no runs") { screen.texts().let { "Удалить сохраненные записи?" !in it && "Направление: -->" !in it } }
        assertEquals(listOf("0.0 м.", "0.0 м.", "0.0 м."), screen.texts().filter { it.endsWith(" м.") })
        assertTrue(waitFor { rotationsDao.getBySerialSortedByDate(accelerometer.mac) }.isEmpty())
    }
}
