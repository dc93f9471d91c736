/*
 * Tests the expedition timer, which turns the steps owed since preTime into moves, fights and
 * rewards while the phone's automatic time is on. Each test sets preTime back, lets the timer
 * thread catch up, and reads the effects from data: positions, experience, logs, money and
 * enemies. The sleeps are real because the timer runs on its own thread. Tests poll preTime to see
 * when it has moved, and switch automatic time off again to stop it.
 */
package k344.liveice

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExpeditionTest {
    private val MainActivity.friends get() = data.unitSet.filterIsInstance<Friend>()

    // Owes n steps, lets the timer catch them up with automatic time on, then stops it; returns the steps run.
    private fun run(a: MainActivity, n: Long): Long {
        // Setting preTime n below tool.time leaves n steps owed.
        val p = a.tool.time - n
        a.data.preTime = p
        Phone.prepare()
        // Waits up to ten seconds for preTime to move, which shows the timer has begun catching
        // up.
        repeat(100) { if (a.data.preTime == p) Thread.sleep(100) }
        Phone.prepare(0)
        // The pause lets the running batch finish, so the turnStock check below confirms that no
        // owed steps are left.
        Thread.sleep(700)
        assertEquals(0L, a.data.turnStock)
        // preTime advances by one per step run, so its distance from p is the number of steps.
        return a.data.preTime - p
    }

    private fun MainActivity.enemy(u: EnumUnit) = data.unitSet.filterIsInstance<Enemy>().single { it.enemy == u }

    @Test
    fun expedition() {
        Phone.prepare(0)
        val a = Phone.start().get()
        a.tap(R.id.captureDetailYes)
        val f = a.friends.single { it.available }
        run(a, 90)
        assertTrue(f.position > 0 && f.expNow > 0)
        // The single friend is the deepest one out, so reachingDistance equals its position.
        assertEquals(f.position, a.data.reachingDistance)
        // The Sortie entry is logged when the catch-up begins, more than 20 before the point where
        // it ends.
        assertTrue(a.data.logSet.single { it.log == EnumLog.Sortie }.time < a.data.preTime - 20)
        val e = a.enemy(EnumUnit.PlantBall)
        assertTrue(e.available && e.goal == 0 && e.position < 99)
    }

    @Test
    fun stopsWithoutAutomaticTime() {
        Phone.prepare(0)
        val a = Phone.start().get()
        // Starting with automatic time off shows the timeChangeError toast.
        assertEquals(a.getString(R.string.timeChangeError), ShadowToast.getTextOfLatestToast())
        a.tap(R.id.captureDetailYes)
        val p = a.data.preTime - 100
        a.data.preTime = p
        Thread.sleep(1500)
        // With automatic time off the 100 owed steps stay owed: preTime is untouched, nothing is
        // queued in turnStock, and the friend stays at 0.
        assertEquals(listOf(p, 0L, 0L), listOf(a.data.preTime, a.data.turnStock, a.friends.single { it.available }.position.toLong()))
    }

    // A step waits while A.data's lock, the one saveData holds, is taken; destroying the activity ends the timer.
    @Test
    fun stepsWaitForTheSaveLockAndEndWithTheActivity() {
        Phone.prepare(0)
        val c = Phone.start()
        val a = c.get()
        val p = a.tool.time - 5
        a.data.preTime = p
        // Holding data's monitor blocks the timer's step, so preTime cannot move inside this
        // block.
        synchronized(a.data) {
            Phone.prepare()
            Thread.sleep(1500)
            assertEquals(p, a.data.preTime)
        }
        // Once the lock is released, the waiting step goes ahead.
        repeat(100) { if (a.data.preTime == p) Thread.sleep(100) }
        assertTrue(a.data.preTime > p)
        c.pause().stop().destroy()
        val q = a.data.preTime - 5
        a.data.preTime = q
        Thread.sleep(1500)
        // After destroy, the 5 steps owed are never run.
        assertEquals(q, a.data.preTime)
    }

    // One exp per step away from base, none at base; the level-up is logged.
    @Test
    fun experienceAndLevel() {
        Phone.prepare(0)
        val a = Phone.start().get()
        a.tap(R.id.captureDetailYes)
        a.tap(R.id.captureDetailYes)
        val (f, g) = a.friends.filter { it.available }
        f.position = 50
        f.goal = 10000
        f.expNow = 16
        // g stays at base, with no experience, while f earns one experience per step away from it.
        g.vitNow = 1
        val s = run(a, 5)
        assertEquals(16 + s, f.expNow)
        // 16 experience plus the steps run is enough for level 2.
        assertEquals(2, f.levelNow)
        assertTrue(a.data.logSet.any { it.log == EnumLog.LevelUp && it.unit == f && it.param == 2 })
        assertTrue(g.expNow == 0L && g.position == 0)
    }

    // A kill pays money, gems and items as logged; a defeat and a raid on home cost money as logged.
    @Test
    fun fightsAndRaid() {
        Phone.prepare(0)
        val a = Phone.start().get()
        a.tap(R.id.captureDetailYes)
        val f = a.friends.single { it.available }
        val e = a.enemy(EnumUnit.PlantBall)
        a.data.reachingDistance = 50
        // f and e share position 50. f's large agiStock lets it act first, and e, with 1 vitality,
        // dies to the first hit.
        f.position = 50; f.goal = 10000; f.agiStock = 999
        e.position = 50; e.goal = 0; e.vitNow = 1; e.agiStock = 0
        val gems = a.data.gemSet.sumOf { it.num }
        val items = a.data.itemSet.sumOf { it.num }
        val s = run(a, 3)
        val logs = a.data.logSet.map { it.log }
        assertEquals(1, a.data.killNum)
        // A defeated enemy is sent back to position 99.
        assertEquals(99, e.position)
        // f earns one experience per step and one more from the kill.
        assertEquals(s + 1, f.expNow)
        // Money is the 100 left after the free capture plus the logged reward.
        assertEquals(100L + a.data.logSet.single { it.log == EnumLog.GetMoney }.param, a.data.money)
        assertEquals(gems + logs.count { it == EnumLog.GetGem }, a.data.gemSet.sumOf { it.num })
        assertEquals(items + logs.count { it == EnumLog.GetItem }, a.data.itemSet.sumOf { it.num })

        val g = a.enemy(EnumUnit.GreatSquid)
        a.data.reachingDistance = 101
        a.data.logSet.clear()
        e.position = f.position; e.vitNow = e.vitMax; e.agiStock = 999
        g.position = 1; g.goal = 0; g.agiStock = 999
        // Now e is at full vitality and quick while f has 1 vitality and no agiStock, so f is
        // defeated. g, one step from home and heading to 0, raids it.
        f.vitNow = 1; f.agiStock = 0
        val m = a.data.money
        val x = f.expNow
        run(a, 3)
        // The defeated friend is sent back to position 0 with goal 0.
        assertEquals(listOf(0, 0), listOf(f.position, f.goal))
        assertEquals(x + 2, f.expNow)
        fun param(l: EnumLog) = a.data.logSet.single { it.log == l }.param
        // Money drops by the death cost and the raid cost, each taken from its log entry.
        assertEquals(m - param(EnumLog.FriendDeath) - param(EnumLog.RaidHome), a.data.money)
        assertTrue(g.available && !a.enemy(EnumUnit.Ammonite).available)
    }
}
