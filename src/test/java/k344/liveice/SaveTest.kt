/*
 * Checks that a pause saves every game, unit, gem, item and volume value to preferences and that a
 * fresh start loads them back unchanged. It also checks that keys missing from preferences fall
 * back to defaults. snap flattens all saved values into one list, so a single equality compares
 * everything in a fixed order.
 */
package k344.liveice

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SaveTest {

    /**
     * Friend-only fields are appended only for Friend units, so the list shapes match only if each
     * unit reloads as the same kind in the same order.
     */
    private fun snap(a: MainActivity) = a.data.run {
        listOf(money, reachingDistance, killNum, damageMax, startTime, preTime, turnStock, noAdTime, totalEarning, difficulty,
            hintHelp, hintUnit, hintShop, hintReward, hintLog, hintIllustration, helpHome, a.sound.bgmVolume, a.sound.seVolume) +
            unitSet.map { u ->
                listOf(u.available, u.illustration, u.position, u.goal, u.vitNow, u.strNow, u.agiNow, u.agiStock) + if (u is Friend)
                    listOf(u.levelNow, u.expNow, u.vitBonus, u.strBonus, u.agiBonus, u.gem1.gem, u.gem2.gem, u.gem3.gem, u.gem4.gem, u.originalName, u.destination, u.reachingDistance)
                else listOf()
            } + gemSet.map { it.num } + itemSet.map { it.num }
    }

    @Test
    fun save() {
        Phone.prepare(0)
        val c = Phone.start()
        val a = c.get()
        a.tap(R.id.captureDetailYes)
        a.tap(R.id.settingBgmMinus)
        // One BGM tap and two SE taps move both volumes off their defaults, so the saved volumes
        // are really tested.
        repeat(2) { a.tap(R.id.settingSeMinus) }
        a.data.apply {
            // Each field gets its own value, and times are shifted relative to their loaded
            // values, so a value loaded into the wrong key cannot match.
            money = 12345; reachingDistance = 321; killNum = 7; damageMax = 88; startTime -= 9; preTime -= 4; turnStock = 6
            noAdTime += 99999; totalEarning = 555; difficulty = 2; hintShop = true; hintLog = true; helpHome = true
        }
        val g = a.data.gemSet.toList()
        // Values built from the index differ for every unit, so a mix-up between units changes the
        // snapshot.
        a.data.unitSet.forEachIndexed { i, u ->
            u.available = i % 3 == 0; u.illustration = i % 4 == 1; u.position = i; u.goal = 2 * i; u.agiStock = 3 * i
            u.vitNow = 100000 + i; u.strNow = 200000 + i; u.agiNow = 300000 + i
            if (u is Friend) {
                u.levelNow = i + 2; u.expNow = 1000L * i; u.vitBonus = i; u.strBonus = i + 1; u.agiBonus = i + 2
                u.gem1 = g[i % 99]; u.gem2 = g[i % 99 + 1]; u.gem3 = g[i % 99 + 2]; u.gem4 = g[i % 99 + 3]
                u.originalName = "N$i"; u.destination = 5 * i; u.reachingDistance = 7 * i
            }
        }
        g.forEachIndexed { i, it -> it.num = i }
        a.data.itemSet.forEachIndexed { i, it -> it.num = 11L * i }
        val before = snap(a)
        // Pausing is what writes the preferences; the fresh start below must then load them back.
        c.pause()
        assertEquals(before, snap(Phone.start().get()))
    }

    // Absent keys keep the defaults; a stored key still loads.
    @Test
    fun defaults() {
        Phone.prepare(0)
        // The key is committed before the start, because loading happens when the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("LiveIce", 0).edit().putInt("killNum", 3).commit()
        val a = Phone.start().get()
        assertEquals(3, a.data.killNum)
        assertEquals(100L, a.data.money)
        // Defaults hold one of each level-1 gem, one of each item priced 100, and 0 of the rest.
        assertTrue(a.data.gemSet.all { it.num == if (it.gem.level == 1) 1 else 0 })
        assertTrue(a.data.itemSet.all { it.num == if (it.item.price == 100) 1L else 0L })
    }
}
