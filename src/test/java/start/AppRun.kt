package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.obtetro.zalnqw.main.MyApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * Starts the app in Robolectric as its host: `mvn test -Dtest=start.AppRun`. Boots MyApp, sends the
 * manifest's launcher intent, starts each screen the app asks for (splash, then what it opens), and
 * for each writes target/screens/NN-Name.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    private val out = File("target/screens").apply { mkdirs() }

    @Test
    fun run() {
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication() as MyApp
        val pending = ArrayDeque<Intent>()
        pending += app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var n = 0
        while (pending.isNotEmpty() && n < 8) {
            val intent = pending.removeFirst()
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            screen(++n, activity)
            // what the screen starts on its own: the splash hands over after at most 10 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component != null }.forEach { pending += it }
        }
    }

    private fun screen(n: Int, activity: Activity) {
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File(out, "%02d-%s.png".format(n, activity.javaClass.simpleName))
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screen $n: ${activity.javaClass.name} -> $file")
        texts(root).forEach { println("   $it") }
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown || !v.getGlobalVisibleRect(Rect()) -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
