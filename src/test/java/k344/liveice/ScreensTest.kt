/*
 * Opens every EnumWindow in turn through window.setWindow and checks that only that window's part
 * view ends up visible, with selectedWindow updated to match.
 */
package k344.liveice

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /** Every window that setWindow can open draws from the resources, showing its own part alone. */
    @Test
    fun everyWindowDraws() {
        Phone.prepare()
        val a = Phone.start().get()
        // Capturing first makes a friend the selected unit, which the friend windows draw.
        a.findViewById<View>(R.id.captureDetailYes).performClick()
        val friend = a.data.selectedUnit
        val enemy = a.data.unitSet.first { it is Enemy }
        a.data.selectedGem = a.data.gemSet.first { it.gem.level == 1 }
        for (w in EnumWindow.values()) {
            // EnemyDetail draws the selected unit as an enemy, so it needs an Enemy.
            a.data.selectedUnit = if (w == EnumWindow.EnemyDetail) enemy else friend
            a.window.setWindow(w)
            assertEquals(w, a.data.selectedWindow)
            assertTrue(w.name, a.findViewById<View>(w.partId).visibility == View.VISIBLE)
            // Windows may share a part, so ids are made distinct before counting the visible ones.
            val shown = EnumWindow.values().map { it.partId }.distinct().filter { a.findViewById<View>(it).visibility == View.VISIBLE }
            assertEquals(listOf(w.partId), shown)
        }
    }
}
