/*
 * Checks the log window, which turns each LogData in logSet into a row inside logCenter. The rows
 * are added while the looper idles. The first test reads rows produced by a real expedition. The
 * others fill logSet directly to check scroll following, the scroll and dust buttons, and the cap
 * of 1000 entries.
 */
package k344.liveice

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class LogTest {
    private fun View.txt(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun expeditionEventsAppearAsRows() {
        // Automatic time is on, so the timer runs the steps owed below.
        Phone.prepare()
        val a = Phone.start().get()
        val d = a.data
        a.tap(R.id.title)
        a.tap(R.id.helpOk)
        a.tap(R.id.captureDetailYes)
        val f = d.selectedUnit as Friend
        d.preTime -= 100
        Thread.sleep(1500)
        // Turning automatic time off and then sleeping lets the running batch finish before the
        // log is opened.
        Phone.prepare(0)
        Thread.sleep(600)
        a.tap(R.id.homeToLog)
        // Rows are added over time, so the idle grows with the number of entries.
        Phone.idle(1100 + 10L * d.logSet.size)
        val rows = a.findViewById<LinearLayout>(R.id.logCenter)!!
        assertTrue(d.logSet.size > 2)
        assertEquals(d.logSet.size, rows.childCount)
        val sortie = d.logSet[0]
        // Log time counts seconds from the epoch in UTC. Adding the zone's raw offset gives the
        // local clock without daylight saving.
        val s = sortie.time + TimeZone.getDefault().rawOffset / 1000
        val row = rows.getChildAt(0)
        assertEquals(EnumLog.Sortie, sortie.log)
        assertEquals("%02d:%02d".format(s / 3600 % 24, s / 60 % 60), row.txt(R.id.logDetailTime))
        assertEquals("Home", row.txt(R.id.logDetailPosition))
        assertEquals("${f.originalName} set out.", row.txt(R.id.logDetailDetail))
        // The second row is a spacer with empty time and position texts and a single-space detail.
        assertEquals(listOf("", "", " "), listOf(R.id.logDetailTime, R.id.logDetailPosition, R.id.logDetailDetail).map { rows.getChildAt(1).txt(it) })
    }

    @Test
    fun viewFollowsNewestUnlessScrolledUpAndDustClears() {
        Phone.prepare(0)
        val a = Phone.start().get()
        val d = a.data
        val f = d.unitSet.filterIsInstance<Friend>().first()
        // Each added entry is a Return at position 5, which shows as "5m".
        fun add(n: Int) = repeat(n) { d.logSet.add(LogData(0, 5, EnumLog.Return, f, null, null, null, 0)) }
        val scl = a.findViewById<ScrollView>(R.id.logScl)!!
        val rows = a.findViewById<LinearLayout>(R.id.logCenter)!!
        add(60)
        a.tap(R.id.homeToLog)
        Phone.idle(2000)
        assertEquals(60, rows.childCount)
        assertEquals("5m", rows.getChildAt(59).txt(R.id.logDetailPosition))
        val bottom = rows.height - scl.height
        assertTrue(bottom > 0)
        // While new rows arrive the view stays scrolled to the newest one, so the scroll button
        // stays hidden.
        assertEquals(bottom, scl.scrollY)
        assertEquals(false, a.shown(R.id.logSclBtn))
        scl.scrollY = 0
        add(5)
        Phone.idle(500)
        assertEquals(65, rows.childCount)
        // Once scrolled up, new rows leave the view where it is, and the button appears.
        assertEquals(0, scl.scrollY)
        assertTrue(a.shown(R.id.logSclBtn))
        a.tap(R.id.logSclBtn)
        assertEquals(rows.height - scl.height, scl.scrollY)
        Phone.idle(500)
        assertEquals(false, a.shown(R.id.logSclBtn))
        assertTrue(a.shown(R.id.logDustBtn))
        a.tap(R.id.logDustBtn)
        Phone.idle(500)
        // The dust button clears both the rows and logSet.
        assertEquals(0 to 0, rows.childCount to d.logSet.size)
        assertEquals(false, a.shown(R.id.logDustBtn))
    }

    // over 1000 entries the oldest goes; over 1000 waiting beyond the rows, all go
    @Test
    fun logKeepsAtMostAThousandEntries() {
        Phone.prepare(0)
        val a = Phone.start().get()
        val d = a.data
        fun add(n: Int) = List(n) { LogData(0, it, EnumLog.Space, null, null, null, null, 0) }.also { d.logSet.addAll(it) }
        // 1001 entries are added before the window opens, and opening it drops the oldest.
        val first = add(1001)[0]
        a.tap(R.id.homeToLog)
        assertEquals(1000, d.logSet.size)
        assertEquals(false, first in d.logSet)
        add(1001)
        Phone.idle(1000)
        // 1001 more entries waiting beyond the existing rows clear everything at once.
        assertEquals(0, a.findViewById<LinearLayout>(R.id.logCenter)!!.childCount)
        assertTrue(d.logSet.isEmpty())
    }
}
