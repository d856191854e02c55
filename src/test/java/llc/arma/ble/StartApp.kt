package llc.arma.ble

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import llc.arma.ble.app.ui.Screen
import llc.arma.ble.stubs.StandInRadio
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: MainActivity under Robolectric, its host here, with one stand-in device of each
 * type advertising, run for a few seconds; prints what the screen shows and saves a screenshot to
 * target/screenshot.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        StandInRadio.oneOfEach()
        val screen = Screen()
        screen.settle(5_000)
        println("=== The screen shows ===")
        screen.texts().forEach(::println)
        val view = screen.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== Screenshot: target/screenshot.png ===")
        screen.close()
        StandInRadio.reset()
    }
}
