package k344.liveice

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * The phone's part under Robolectric, shared by Play and the tests: its automatic-time setting,
 * its media decoder for the game's raw sounds, and the main looper's time.
 */
object Phone {
    fun prepare(autoTime: Int = 1) {
        val app = RuntimeEnvironment.getApplication()
        Settings.Global.putInt(app.contentResolver, Settings.Global.AUTO_TIME, autoTime)
        // A sound as long as the paused clock can go: Robolectric's player spins on a looping
        // sound (the game's bgm) that reaches its end.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(Int.MAX_VALUE, 0) }
    }

    /** Creates, starts and resumes MainActivity, then lets SetUp build every list row. */
    fun start(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(5000)
        return controller
    }

    fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }
}

fun MainActivity.tap(id: Int) = findViewById<View>(id)!!.performClick()
fun MainActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
fun MainActivity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE
