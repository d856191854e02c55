package llc.arma.ble.app.ui

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.core.content.FileProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * Test helper: starts MainActivity as a phone would (permissions granted, Bluetooth on) and drives its Compose
 * windows as a person would, through their semantics: reads the texts, clicks, types.
 */
class Screen(intent: Intent? = null) {
    private val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
    val activity: MainActivity

    init {
        forgetFileProviderRoots()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        // frames come with the clock, so that running animations don't keep the looper busy
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        activity = controller.setup().get()
        settle()
    }

    /** Ends the activity as leaving the app does, which stops what its view models run (the scan). */
    fun close() {
        controller.pause().stop().destroy()
        settle()
    }

    private fun roots(): List<ViewRootForTest> {
        val wm = WindowManagerGlobal.getInstance()
        val found = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) found += view
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        wm.viewRootNames.forEach { name -> wm.getRootView(name)?.let(::walk) }
        return found
    }

    @OptIn(ExperimentalComposeUiApi::class)
    fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        roots().forEach {
            it.measureAndLayoutForTest()
            walk(it.semanticsOwner.unmergedRootSemanticsNode)
        }
        return all
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    private fun SemanticsNode.allTexts(): List<String> = texts() + children.flatMap { it.allTexts() }

    /** The text field whose label is [label]. */
    fun field(label: String): SemanticsNode =
        nodes().firstOrNull { SemanticsActions.SetText in it.config && label in it.allTexts() }
            ?: fail("no field \"$label\" in ${texts()}") as Nothing

    fun node(text: String): SemanticsNode =
        nodes().lastOrNull { node -> node.texts().any { it == text } } ?: fail("no \"$text\" in ${texts()}") as Nothing

    /** The node (an icon) whose content description is [description]. */
    fun described(description: String): SemanticsNode =
        nodes().lastOrNull { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
            ?: fail("nothing described \"$description\" in ${texts()}") as Nothing

    /** Clicks the nearest clickable node around the one that shows [text]. */
    fun click(text: String) = click(node(text))

    fun click(node: SemanticsNode) {
        var target: SemanticsNode? = node
        while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** The buttons beside the node that shows [text] (a top bar's icons beside its title, a picker's arrows), in order. */
    fun buttonsBeside(text: String): List<SemanticsNode> =
        node(text).parent!!.children.filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }

    fun type(node: SemanticsNode, text: String) {
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /** Lets the main looper and the app's background work run for [millis] of clock and real time. */
    fun settle(millis: Long = 500) {
        repeat((millis / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    fun waitFor(what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("waited for $what; the screen shows ${texts()}")
            settle(100)
        }
    }

    fun waitForText(text: String, timeoutMillis: Long = 10_000) =
        waitFor("\"$text\"", timeoutMillis) { texts().any { it.contains(text) } }
}

/**
 * Robolectric gives every test its own files directory, while FileProvider keeps each authority's roots for the
 * whole process: forget them, as a new process would.
 */
fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
