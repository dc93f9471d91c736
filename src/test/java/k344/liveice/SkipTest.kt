/*
 * Tests skipping owed steps: skipping pays coins and experience for the steps in turnStock at the
 * rate earned so far. Skipping then clears the stock, saves the results and returns home. The skip
 * button is offered only when more than 1000 steps are owed.
 */
package k344.liveice

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SkipTest {

    @Test
    fun skipPaysOwedStepsAndGoesHome() {
        Phone.prepare(0)
        val a = Phone.start().get()
        val d = a.data
        a.tap(R.id.title)
        a.tap(R.id.helpOk)
        a.tap(R.id.captureDetailYes)
        val f = d.selectedUnit as Friend
        // A friend that is not available must gain nothing from the skip.
        val away = d.unitSet.filterIsInstance<Friend>().first { !it.available }
        f.expNow = 1000000
        away.expNow = 1000000
        d.money = 0
        // These values fix the rate: 2,000,000 earned over 1,000,000 ms played, times 5000 steps,
        // gives 10,000.
        d.startTime = a.tool.time - 1000000
        d.totalEarning = 2000000
        d.turnStock = 5000
        a.tap(R.id.bottomToHome)
        a.tap(R.id.homeToSkip)
        // The range allows 9999, because a millisecond or so passing lengthens the time played.
        assertTrue(a.findViewById<TextView>(R.id.skipDetailCoinNum)!!.text.toString().toLong() in 9999L..10000L)
        a.tap(R.id.skipDetailOK)
        // gain = efficiency × steps / time played = 2 × 5000 / 1000000
        assertTrue(f.expNow - 1000000 in 9999L..10000L)
        assertEquals(1000000L, away.expNow)
        assertTrue(d.money in 9999L..10000L)
        assertEquals(0L, d.turnStock)
        assertEquals(EnumWindow.HomeDetail, d.selectedWindow)
        // With turnStock at 0 the home screen no longer offers a skip.
        assertEquals(false, a.shown(R.id.homeToSkip))
        val prefs = a.getSharedPreferences("LiveIce", 0)
        assertEquals(d.money to 0L, prefs.getLong("moneyL", 0) to prefs.getLong("turnStock", 1))
        assertEquals(f.expNow, prefs.getLong(f.friend.name + "fexpNowL", 0))
    }

    // skipping needs more than 1000 steps owed
    @Test
    fun noSkipAtAThousandSteps() {
        Phone.prepare(0)
        val a = Phone.start().get()
        a.data.turnStock = 1001
        a.tap(R.id.title)
        assertTrue(a.shown(R.id.homeToSkip))
        a.data.turnStock = 1000
        // With 1000 steps owed the skip detail opens but gives no OK button.
        a.tap(R.id.homeToSkip)
        assertEquals(false, a.shown(R.id.skipDetailOK))
        a.tap(R.id.bottomToHome)
        // Returning home redraws the screen and hides the skip button.
        assertEquals(false, a.shown(R.id.homeToSkip))
    }
}
