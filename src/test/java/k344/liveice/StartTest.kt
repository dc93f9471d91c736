/*
 * Tests the first screens: the title, the tap into home, the help panel, and the top header of
 * money, distance and total force. The help panel leads to capturing when no friend is available
 * and to home when one is.
 */
package k344.liveice

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val MainActivity.friends get() = data.unitSet.filterIsInstance<Friend>()

    @Test
    fun start() {
        Phone.prepare()
        val a = Phone.start().get()
        assertEquals(EnumWindow.Title, a.data.selectedWindow)
        // No toast appears at startup.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertTrue(a.shown(R.id.title) && a.shown(R.id.help))
        a.tap(R.id.title)
        assertEquals(EnumWindow.HomeDetail, a.data.selectedWindow)
        assertTrue(a.sound.start.isPlaying && !a.sound.touch.isPlaying)
        assertTrue(a.shown(R.id.home) && a.shown(R.id.help) && !a.shown(R.id.title))
        // With no friend yet, money shows the default 100, distance shows the home label and total
        // force is 0.
        assertEquals(listOf("100", a.getString(R.string.home), "0"), listOf(a.text(R.id.topMoney), a.text(R.id.topDistance), a.text(R.id.topTotalForth)))
        a.tap(R.id.helpOk)
        // No friend is available yet, so closing help goes to capturing.
        assertEquals(EnumWindow.CaptureDetail, a.data.selectedWindow)
        assertFalse(a.shown(R.id.help) || a.shown(R.id.home))
    }

    // With a friend available helpOk goes home; the header follows money, reach and force.
    @Test
    fun helpWithFriendAndHeader() {
        Phone.prepare(0)
        val a = Phone.start().get()
        a.tap(R.id.captureDetailYes)
        // These are set before helpOk, so the header redrawn on the way home shows them.
        a.data.money = 1234
        a.data.reachingDistance = 56
        a.tap(R.id.helpOk)
        assertEquals(EnumWindow.HomeDetail, a.data.selectedWindow)
        val f = a.friends.single { it.available }
        // Total force is the sum of vitMax, strMax and agiMax of the only available friend.
        assertEquals(listOf("1234", "56" + a.getString(R.string.meter), "${f.vitMax + f.strMax + f.agiMax}"),
            listOf(a.text(R.id.topMoney), a.text(R.id.topDistance), a.text(R.id.topTotalForth)))
    }
}
