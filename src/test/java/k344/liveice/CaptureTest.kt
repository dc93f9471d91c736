/*
 * Drives MainActivity under Robolectric with automatic time off. It taps real views through the
 * Phone helpers and checks the game state held in data. The first test follows the opening path
 * from the title, through help, into the first capture. The second test checks the capture price
 * and the cases where the Yes button does nothing.
 */
package k344.liveice

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    /**
     * The list is rebuilt from unitSet on each read, so it always reflects the capture state at
     * that moment.
     */
    private val MainActivity.friends get() = data.unitSet.filterIsInstance<Friend>()

    @Test
    fun capture() {
        Phone.prepare(0)
        val a = Phone.start().get()
        a.tap(R.id.title)
        a.tap(R.id.helpOk)
        // With no friend available yet, the first capture costs 0² × 100 = 0.
        assertEquals("0", a.text(R.id.captureDetailCost))
        a.tap(R.id.captureDetailYes)
        val f = a.friends.single { it.available }
        // The starting 100 money stays whole because the first capture was free.
        assertEquals(100L, a.data.money)
        assertEquals(EnumWindow.FriendDetail, a.data.selectedWindow)
        assertEquals(f, a.data.selectedUnit)
        assertTrue(listOf(f.gem1, f.gem2, f.gem3, f.gem4).all { it.gem.level == 1 })
        // The capture is written to the LiveIce preferences straight away, under the friend's name
        // followed by "favailable".
        assertTrue(a.getSharedPreferences("LiveIce", 0).getBoolean(f.friend.name + "favailable", false))
    }

    // The cost is n² × 100 for n available friends; too little money or nobody left does nothing.
    @Test
    fun costAndRefusals() {
        Phone.prepare(0)
        val a = Phone.start().get()
        a.tap(R.id.captureDetailYes)
        // The second capture costs 1² × 100 = 100, which spends all of the starting money.
        a.tap(R.id.captureDetailYes)
        assertEquals(0L, a.data.money)
        a.window.setWindow(EnumWindow.CaptureDetail)
        // With 2 friends available the price is 2² × 100 = 400, and Yes hides because 0 is below
        // it.
        assertEquals("400", a.text(R.id.captureDetailCost))
        assertFalse(a.shown(R.id.captureDetailYes))
        a.data.money = 399
        // 399 is one short of the price, so this tap leaves the count at two friends.
        a.tap(R.id.captureDetailYes)
        assertEquals(2, a.friends.count { it.available })
        a.data.money = 1000000
        // With every friend already available nobody is left to capture, so even 1000000 goes
        // unspent and the window stays open.
        a.friends.forEach { it.available = true }
        a.tap(R.id.captureDetailYes)
        assertEquals(1000000L, a.data.money)
        assertEquals(EnumWindow.CaptureDetail, a.data.selectedWindow)
    }
}
