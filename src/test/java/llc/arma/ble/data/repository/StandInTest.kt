package llc.arma.ble.data.repository

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import llc.arma.ble.app.framework.di.DatabaseModule
import llc.arma.ble.app.framework.di.DatabaseModule_ProvideDatabaseFactory
import llc.arma.ble.app.framework.di.DatabaseModule_ProvideRotationsDaoFactory
import llc.arma.ble.data.db.AppDatabase
import llc.arma.ble.data.db.RotationsDao
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.stubs.StandInAccelerometer
import llc.arma.ble.stubs.StandInBeacon
import llc.arma.ble.stubs.StandInDevice
import llc.arma.ble.stubs.StandInHost
import llc.arma.ble.stubs.StandInRadio
import llc.arma.ble.stubs.StandInThermometer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The data layer as DI builds it (the committed factories), against one stand-in device of each
 * type advertising on the stand-in radio.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class StandInTest {

    protected lateinit var app: Application
    protected lateinit var db: AppDatabase
    protected lateinit var rotationsDao: RotationsDao
    protected lateinit var repository: BleRepositoryImpl
    protected lateinit var beacon: StandInBeacon
    protected lateinit var thermometer: StandInThermometer
    protected lateinit var host: StandInHost
    protected lateinit var accelerometer: StandInAccelerometer

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION
        )
        @Suppress("DEPRECATION")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        beacon = StandInRadio.register(StandInBeacon())
        thermometer = StandInRadio.register(StandInThermometer())
        host = StandInRadio.register(StandInHost())
        accelerometer = StandInRadio.register(StandInAccelerometer())
        val module = DatabaseModule()
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(module, app)
        rotationsDao = DatabaseModule_ProvideRotationsDaoFactory.provideRotationsDao(module, db)
        // The repository gets the same DAO that the tests read, so rows it saves show up in
        // rotationsDao.
        repository = BleRepositoryImpl_Factory.newInstance(app, rotationsDao)
    }

    @After
    fun tearDown() {
        StandInRadio.reset()
        db.close()
    }

    /** Runs block off the main thread, idling the main looper (and so its clock) until it ends. */
    protected fun <T> waitFor(timeoutMs: Long = 30_000, block: suspend () -> T): T {
        // Each call gets a fresh scope; on timeout the scope is cancelled, so the block stops
        // instead of running on.
        val scope = CoroutineScope(Dispatchers.IO)
        val result = scope.async { block() }
        val end = System.currentTimeMillis() + timeoutMs
        // The test thread keeps the main looper moving while the block runs, so work the block
        // posts there can finish.
        while (!result.isCompleted) {
            if (System.currentTimeMillis() > end) {
                scope.cancel()
                throw AssertionError("timed out")
            }
            // Each pass advances the looper's clock by 50 ms but sleeps only 10 ms, so timed work
            // on the main looper runs ahead of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // The result is complete by now; await rethrows the block's exception, if there is one, on
        // the test thread.
        return runBlocking { result.await() }
    }

    /**
     * Collects a flow until enough has come, then cancels the collection as a view model's scope
     * would.
     */
    protected fun <T> collectUntil(flow: suspend () -> Flow<T>, enough: (List<T>) -> Boolean): List<T> {
        // Thread-safe, because the collector appends on an IO thread while the wait reads the
        // list.
        val items = CopyOnWriteArrayList<T>()
        val job = CoroutineScope(Dispatchers.IO).launch { flow().collect { items += it } }
        try {
            // Stops waiting once enough has come or the flow ends on its own; in the latter case
            // whatever arrived is returned.
            waitFor { while (!enough(items) && !job.isCompleted) delay(10) }
        } finally {
            // The collection is cancelled even when the wait times out.
            runBlocking { job.cancelAndJoin() }
        }
        return items.toList()
    }

    /** Collects a progress flow up to its Finished (or a failure): the progress values and the data. */
    protected fun <T> readWithProgress(flow: suspend () -> Flow<Result<ProgressState<T>, BleException>>): Pair<List<Float>, T> {
        fun Result<ProgressState<T>, BleException>.isLast() = isFailure || getOrNull() is ProgressState.Finished
        val collected = collectUntil(flow) { states -> states.any { it.isLast() } }
        // Only states up to the first last one count: Progress, Progress, Finished, Progress keeps
        // three. A flow that ends without a last state gives indexOfFirst -1, so nothing is kept
        // and the check below fails.
        val states = collected.take(collected.indexOfFirst { it.isLast() } + 1)
        assertTrue("failed: ${states.lastOrNull()?.getErrorOrNull()}", states.isNotEmpty() && states.all { it.isSuccess })
        @Suppress("UNCHECKED_CAST")
        val data = (states.last().getOrNull() as ProgressState.Finished<T>).data
        // Returns the progress values in the order they arrived, paired with the Finished data.
        return states.mapNotNull { (it.getOrNull() as? ProgressState.Progress)?.value } to data
    }

    /** History dates: one interval apart, the last when the stand-in took its last record. */
    protected fun assertRecordDates(dates: List<Long>, interval: Long) {
        dates.zipWithNext().forEach { (earlier, later) -> assertEquals(interval, later - earlier) }
        // The newest record is expected LAST_RECORD_AGE_S seconds before now, within 5 s either
        // way; an empty list fails on last().
        val last = System.currentTimeMillis() - StandInDevice.LAST_RECORD_AGE_S * 1000
        assertTrue("last record at ${dates.last()}, expected about $last", abs(dates.last() - last) < 5_000)
    }
}
