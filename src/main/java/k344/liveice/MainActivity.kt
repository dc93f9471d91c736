/*
 * Runs the single activity that creates the game's components and ties them to the lifecycle.
 * Window and music start on resume and stop on pause, and game data is saved on every pause. The
 * Routine's timer is cancelled on destroy, and the back key is passed to the Button handler. Other
 * classes reach shared services such as tool and notification through this activity.
 */
package k344.liveice

import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    lateinit var sound: Sound
    lateinit var data: Data

    lateinit var adsense: AdsenseTools
    lateinit var notification: Notification
    /**
     * Built as a property initializer, so it exists before onCreate, when the other components are
     * created.
     */
    val tool = Tool(this)

    /**
     * Stays true only between onResume and onPause.
     */
    var displayingFlg = false
    private lateinit var routine: Routine

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity)

        // Creates each component with this activity, in this order; window and button are lateinit
        // and are assigned here.
        this.adsense = AdsenseTools(this)
        this.notification = Notification(this)
        this.sound = Sound(this)
        this.data = Data(this)
        this.window = Window(this)
        this.button = Button(this)
        this.routine = Routine(this)
    }

    override fun onResume() {
        super.onResume()
        this.window.start()
        this.sound.bgm.start()
        this.displayingFlg = true
        // Shows a toast when illegalTimeCheck returns false, but resuming continues either way.
        if (!this.tool.illegalTimeCheck()) {
            Toast.makeText(this, getString(R.string.timeChangeError), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPause() {
        super.onPause()
        this.window.stop()
        this.sound.bgm.pause()
        // Saves on every pause, so progress is stored whenever the activity leaves the foreground.
        this.data.saveData()
        this.displayingFlg = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the Timer's thread, so a destroyed activity's steps no longer run.
        this.routine.timer.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // super is still called first, then the back key's result is replaced with false after the
        // custom handler runs.
        var b = super.onKeyDown(keyCode, event)
        //back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.button.setBackButton()
            b = false
        }
        return b
    }

    lateinit var window: Window
    private lateinit var button: Button
}
