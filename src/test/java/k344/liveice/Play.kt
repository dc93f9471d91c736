/*
 * Runs the real game from system properties: autotime sets the phone's automatic-time setting,
 * save names a preferences file, and taps lists actions separated by ';'. The save file is copied
 * into the app's shared_prefs before the activity starts and copied back after the pause. After
 * each action the looper idles 100 ms. Then show prints the window, every shown TextView with an
 * id, any new toast, and any page opened.
 */
package k344.liveice

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start: plays the real game under Robolectric from the command line (see README), e.g.
 * mvn -q test -Dtest=Play -Dtaps="title;helpOk;captureDetailYes" [-Dsave=FILE] [-Dautotime=0]
 */
@RunWith(RobolectricTestRunner::class)
class Play {
    @Test
    fun play() {
        val app = RuntimeEnvironment.getApplication()
        Phone.prepare(System.getProperty("autotime", "1").toInt())
        val save = System.getProperty("save")?.let { File(it) }
        val prefs = File(app.dataDir, "shared_prefs/LiveIce.xml")
        // The copy happens before start so the activity loads the saved game.
        if (save != null && save.exists()) {
            prefs.parentFile!!.mkdirs()
            save.copyTo(prefs, true)
        }
        val controller = Phone.start()
        val a = controller.get()
        show(a, "start", 0)
        // Blank entries, such as a trailing ';', are skipped.
        for (tap in System.getProperty("taps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            // The toast count is read before the action so only a toast it raised is printed.
            val toasts = ShadowToast.shownToastCount()
            perform(a, tap)
            Phone.idle(100)
            show(a, tap, toasts)
        }
        // The pause makes the game save into the LiveIce preferences.
        controller.pause()
        if (save != null) {
            // An empty commit writes the file synchronously before it is copied out.
            app.getSharedPreferences("LiveIce", 0).edit().commit()
            prefs.copyTo(save, true)
        }
    }

    private fun perform(a: MainActivity, tap: String) {
        // Everything after the first ':'. For a plain id without ':', it is the whole string and
        // goes unused.
        val arg = tap.substringAfter(':')
        when {
            tap == "back" -> for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                a.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
            }
            // wait:1.5 makes 15 rounds, each sleeping 100 ms of real time so the timer thread
            // runs, then idling the looper 100 ms.
            tap.startsWith("wait:") -> repeat((arg.toDouble() * 10).toInt()) {
                Thread.sleep(100)
                Phone.idle(100)
            }
            tap.startsWith("long:") -> view(a, arg).performLongClick()
            // type:id=text sets the EditText's text without clicking it.
            tap.startsWith("type:") -> (view(a, arg.substringBefore('=')) as EditText).setText(arg.substringAfter('='))
            tap.startsWith("row:") -> {
                val list = view(a, arg.substringBefore(':'))
                // The sortable list's rows are tried first, then the generic list's.
                val rows = (list.findViewById<ViewGroup>(R.id.sortableListCenter) ?: list.findViewById(R.id.genericListCenter))!!
                // Only visible rows count, ordered by their y position, so row:list:0 is the top
                // row on screen.
                val shown = (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.isShown }.sortedBy { it.y }
                shown[arg.substringAfter(':').toInt()].performClick()
            }
            else -> view(a, tap).performClick()
        }
    }

    /**
     * An unknown name gets id 0 from getIdentifier, so no view is found and the exception names
     * it.
     */
    private fun view(a: MainActivity, name: String): View =
        a.findViewById(a.resources.getIdentifier(name, "id", a.packageName))
            ?: throw IllegalArgumentException("no view with id $name")

    private fun show(a: MainActivity, tap: String, toasts: Int) {
        println("== $tap")
        println("window: ${a.data.selectedWindow.name}" + if (a.isFinishing) " (the game closed)" else "")
        // getWindow() is called by name because a.window in this code is the game's own window
        // object with setWindow.
        printTexts(a.getWindow().decorView)
        if (ShadowToast.shownToastCount() > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        // Only ACTION_VIEW intents are printed, and reading one takes it off the queue.
        shadowOf(a).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.let { println("page: ${it.dataString}") }
    }

    private fun printTexts(v: View) {
        if (!v.isShown) return
        // Text views without an id have no entry name, so they are skipped.
        if (v is TextView && v.id != View.NO_ID) println("${v.resources.getResourceEntryName(v.id)}: ${v.text}")
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
    }
}
